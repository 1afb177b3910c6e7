// Stand-in for the EpMedia video editor (package VideoHandle), which is not served: it hands the
// work to Debian's ffmpeg.
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /** The share of the work done, 0 to 1. */
    void onProgress(float progress);
}
