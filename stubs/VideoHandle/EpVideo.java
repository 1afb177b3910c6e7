// Stand-in for the EpMedia video editor (package VideoHandle), which is not served: it hands the
// work to Debian's ffmpeg.
package VideoHandle;

/**
 * This stub holds only the path, unlike EpMedia's EpVideo, which also takes clip, crop, rotation
 * and filter settings.
 */
public class EpVideo {
    private final String videoPath;

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
