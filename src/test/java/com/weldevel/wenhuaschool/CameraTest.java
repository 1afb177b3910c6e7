/*
 * Drives the video-recording screen end to end. Setup opens it from the Dart filePath call; the
 * tests then press its buttons, advance the main looper's clock and check the timer, the progress
 * ring, the result code and the path sent back to Dart. The camera cannot write files here, so
 * segment places real MP4s made by ffmpeg into the session folder and registers their durations
 * with the shadow metadata retriever. finishedPath waits for the screen to finish and feeds its
 * result to MainActivity; ffprobe and ffmpeg then check the output's length and colours. The tests
 * need ffmpeg and ffprobe on the PATH.
 */
package com.weldevel.wenhuaschool;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.weldevel.wenhuaschool.plugins.zkcamera.CameroVideoActivity;
import com.welrarix.camera.zkcamera.AppPath;
import com.welrarix.camera.zkcamera.views.CircleProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private MainActivity main;
    private ShadowActivity.IntentForResult started;
    private final Object[] reply = new Object[1];
    private CameroVideoActivity screen;
    private File folder;

    @Before
    public void openTheRecordingScreenFromDart() {
        // Registers facing 0 and 1, back and front, so the screen can switch cameras.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getFlutterView().invokeMethod("get.flutter.distribute/filePath", "getFilePathFromOriginal", null, new Dart.Reply(reply));
        started = shadowOf(main).getNextStartedActivityForResult();
        // 103 is the request code MainActivity must use; receiveResult later matches the result
        // through this intent.
        assertEquals(103, started.requestCode);
        assertEquals(CameroVideoActivity.class.getName(), started.intent.getComponent().getClassName());

        screen = Robolectric.buildActivity(CameroVideoActivity.class, started.intent).setup().get();
        File[] sessions = new File(new AppPath(screen).getVideoPath()).listFiles();
        // Takes the last entry listed in the movies folder as this session's folder, where the
        // screen looks for segments.
        folder = sessions[sessions.length - 1];
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        Dart.idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String timer() {
        return ((TextView) screen.findViewById(R.id.tv_pro)).getText().toString();
    }

    /** A real MP4 of one colour in the session folder, standing for a segment that the camera wrote. */
    private void segment(String name, double seconds, String colour) throws Exception {
        File file = new File(folder, name);
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "color=c=" + colour + ":duration=" + seconds + ":size=160x120:rate=10", "-pix_fmt", "yuv420p", file.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        // the screen reads each segment at its folder path + "/" + name
        ShadowMediaMetadataRetriever.addMetadata(folder.getPath() + "//" + name,
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(Math.round(seconds * 1000)));
    }

    /** Waits for the screen to finish, then hands its result to MainActivity; answers the path. */
    private String finishedPath() throws Exception {
        // Polls up to 600 times, every 100 ms (about a minute), idling the looper so the work the
        // screen posts back from its processing can run; the loop ends early once the screen is
        // finishing.
        for (int i = 0; i < 600 && !screen.isFinishing(); i++) {
            Thread.sleep(100);
            Dart.idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent data = shadowOf(screen).getResultIntent();
        // The shadow does not deliver results between activities by itself, so the screen's result
        // is passed to MainActivity by hand.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, data);
        assertEquals(data.getStringExtra("videoPath"), reply[0]);
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_progressTip);
        // The progress dialog's tip must read 视频处理 followed by a whole percentage.
        assertTrue(tip.getText().toString(), tip.getText().toString().matches("视频处理\\d+%"));
        return (String) reply[0];
    }

    private static double ffprobeSeconds(String path) throws Exception {
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start();
        String seconds = new BufferedReader(new InputStreamReader(ffprobe.getInputStream())).readLine();
        assertEquals(0, ffprobe.waitFor());
        return Double.parseDouble(seconds);
    }

    /** The colour of the video's frame at the given second, averaged to one RGB pixel. */
    private static int[] rgbAt(String path, double second) throws Exception {
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(second), "-i", path,
                "-frames:v", "1", "-vf", "scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] pixel = ffmpeg.getInputStream().readAllBytes();
        assertEquals(0, ffmpeg.waitFor());
        // Scaling to one pixel averages the frame, and & 0xFF turns Java's signed bytes into
        // values from 0 to 255.
        return new int[]{pixel[0] & 0xFF, pixel[1] & 0xFF, pixel[2] & 0xFF};
    }

    @Test
    public void recordingRunsTheTimerAndRingSwitchesCameraGoingOnAndCloseCancels() {
        click(R.id.iv_start);
        // 2.5 s of looper time shows as 00:02s and keeps the next button hidden.
        idleFor(2500);
        assertEquals("00:02s", timer());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_next).getVisibility());

        click(R.id.tv_change);
        // Switching while recording opens camera 1, and the timer keeps counting: 2.5 s plus 1.6 s
        // shows 00:03s, and the next button now appears.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        idleFor(1600);
        assertEquals("00:03s", timer());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_next).getVisibility());
        assertTrue(((CircleProgress) screen.findViewById(R.id.progress)).getProgress() > 0);

        click(R.id.iv_start);
        // The second press pauses the recording: two more seconds leave the timer at 00:03s.
        idleFor(2000);
        assertEquals("00:03s", timer());

        click(R.id.iv_close);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // A marker value that the cancel must overwrite with null, which proves Dart's call was
        // completed.
        reply[0] = "unanswered";
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // Dart's call completes, with no path
        assertNull(reply[0]);
    }

    @Test
    public void segmentsMergeInRecordingOrderIntoResultMp4AndThePathReachesDart() throws Exception {
        // named, as the camera names them, by the millisecond time their recording started
        int[][] colours = {{255, 0, 0}, {0, 255, 0}, {0, 0, 255}, {255, 255, 255}};
        for (int i = 0; i < colours.length; i++) {
            click(R.id.iv_start);
            idleFor(2000);
            click(R.id.iv_start);
            // Each pair of presses only runs the timer; ffmpeg then makes the file, with names
            // 2500 apart in increasing order and each colour written as hex, such as 0xFF0000.
            segment((1765000000000L + i * 2500) + ".mp4", 2, String.format("0x%02X%02X%02X", colours[i][0], colours[i][1], colours[i][2]));
        }
        click(R.id.tv_next);

        String path = finishedPath();
        assertTrue(path, path.endsWith("/result.mp4"));
        assertEquals(8, ffprobeSeconds(path), 0.5);
        for (int i = 0; i < colours.length; i++) {
            // Samples the middle of each part, at seconds 1, 3, 5 and 7, allowing 40 per channel
            // for encoding loss.
            int[] rgb = rgbAt(path, 2 * i + 1);
            for (int c = 0; c < 3; c++) {
                assertEquals("part " + i, colours[i][c], rgb[c], 40);
            }
        }
        assertFalse(new File(folder, "1765000000000.mp4").exists());
    }

    @Test
    public void atFifteenSecondsTheRecordingFinishesByItselfAndOneSegmentIsCompressed() throws Exception {
        // The 15-second file is placed before recording, so it is already there when the cap ends
        // the recording.
        segment("1.mp4", 15, "gray");
        click(R.id.iv_start);
        idleFor(15000);
        assertEquals("00:15s", timer());

        String path = finishedPath();
        // A single segment comes back as new.mp4, whereas merged parts come back as result.mp4.
        assertTrue(path, path.endsWith("/new.mp4"));
        assertEquals(15, ffprobeSeconds(path), 0.5);
    }

    @Test
    public void aLoneSegmentUnderOneSecondResetsTheTimerAndReturnsNothing() throws Exception {
        click(R.id.iv_start);
        idleFor(2000);
        click(R.id.iv_start);
        segment("1.mp4", 0.5, "gray");
        click(R.id.tv_next);

        // Half a second is too short to keep: the timer returns to 00:00s, the screen stays open
        // and no processing dialog appears.
        assertEquals("00:00s", timer());
        assertFalse(screen.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // recording again after the reset starts the ring from nothing
        click(R.id.iv_start);
        idleFor(500);
        assertEquals(0, ((CircleProgress) screen.findViewById(R.id.progress)).getProgress(), 0);
    }
}
