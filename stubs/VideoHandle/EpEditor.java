// Stand-in for the EpMedia video editor (package VideoHandle), which is not served: it hands the
// work to Debian's ffmpeg.
package VideoHandle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EpEditor {
    private static final Pattern TIME = Pattern.compile("(Duration: |time=)(\\d+):(\\d+):(\\d+(\\.\\d+)?)");

    /** Where the merged video goes, and its size. */
    public static class OutputOption {
        private final String outPath;
        private int width;
        private int height;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * Runs ffmpeg with the command's arguments. duration is the output's length in ms; with 0 it
     * is the length of the inputs that ffmpeg reports.
     */
    public static void execCmd(String cmd, long duration, OnEditorListener listener) {
        // Runs an ffmpeg program found on the PATH as a child process, unlike EpMedia, which runs
        // the ffmpeg library it bundles inside the app.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y"));
        command.addAll(Arrays.asList(cmd.trim().split("\\s+")));
        run(command, duration, listener);
    }

    /**
     * Joins the videos in order into the option's path at its width and height, rounded to even
     * numbers for H.264; their sound too where each of them has it.
     */
    public static void merge(List<EpVideo> videos, OutputOption option, OnEditorListener listener) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y"));
        boolean audio = true;
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < videos.size(); i++) {
            command.add("-i");
            command.add(videos.get(i).getVideoPath());
            audio &= hasAudio(videos.get(i).getVideoPath());
            filter.append(String.format("[%d:v]scale=%d:%d,setsar=1[v%d];", i, even(option.width), even(option.height), i));
        }
        for (int i = 0; i < videos.size(); i++) {
            filter.append("[v").append(i).append("]").append(audio ? "[" + i + ":a]" : "");
        }
        filter.append(String.format("concat=n=%d:v=1:a=%d[v]", videos.size(), audio ? 1 : 0)).append(audio ? "[a]" : "");
        command.addAll(Arrays.asList("-filter_complex", filter.toString(), "-map", "[v]"));
        if (audio) {
            command.addAll(Arrays.asList("-map", "[a]"));
        }
        command.addAll(Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p", option.outPath));
        run(command, 0, listener);
    }

    private static int even(int size) {
        return (int) Math.round(size / 2.0) * 2;
    }

    private static boolean hasAudio(String path) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a",
                    "-show_entries", "stream=codec_type", "-of", "csv=p=0", path).start();
            String streams = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            return process.waitFor() == 0 && streams != null && !streams.isEmpty();
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }

    /** Reports progress as ffmpeg reports its time, then success on a zero exit. */
    private static void run(List<String> command, long duration, OnEditorListener listener) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            double total = duration / 1000.0;
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = TIME.matcher(line);
                if (!m.find()) {
                    continue;
                }
                double seconds = Integer.parseInt(m.group(2)) * 3600 + Integer.parseInt(m.group(3)) * 60 + Double.parseDouble(m.group(4));
                if (m.group(1).startsWith("Duration")) {
                    total += duration == 0 ? seconds : 0;
                } else if (total > 0) {
                    listener.onProgress((float) (seconds / total));
                }
            }
            if (process.waitFor() == 0) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        } catch (IOException | InterruptedException e) {
            listener.onFailure();
        }
    }
}
