/*
 * Shows a camera preview in a child SurfaceView and records video in segments with MediaRecorder,
 * keeping a running total of recorded time. The preview starts only once both the camera is open
 * and the surface exists, whichever comes second. startRecord unlocks the camera for the recorder
 * and posts tick, which reports the total each second and stops at the cap; stopRecord adds the
 * segment's time, stops the recorder and relocks the camera. The host must call onResume and
 * onPause so the camera is opened and released with its lifecycle.
 */
package com.welrarix.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;

/**
 * 摄像头预览与分段录像
 *
 * Each startRecord writes a new .mp4 segment into the save folder and stopRecord ends it. The
 * total time of the segments is capped at the duration: reaching it stops the recording and calls
 * onRecordFinished.
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "JCameraView";
    // onRecord 回调间隔(ms)
    private static final long TICK = 1000;

    public interface OnRecordTime {
        void onRecord(long time);

        void onRecordFinished();
    }

    private SurfaceView surfaceView;
    private boolean surfaceReady = false;
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int mediaQuality;
    private String saveVideoPath;
    /**
     * Stays at Long.MAX_VALUE until setDuration is called, so by default tick never reaches the
     * cap.
     */
    private long duration = Long.MAX_VALUE;
    private OnRecordTime onRecordTime;
    /**
     * Time of the finished segments in ms; a running segment adds the time since segmentStart.
     */
    private long recordTimeLength;
    private long segmentStart;
    private boolean recording = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            long time = getRecordTimeLength();
            if (onRecordTime != null) {
                onRecordTime.onRecord(time);
            }
            if (time < duration) {
                // Waits at most the time left, so the last tick lands on the cap: with duration
                // 15000 and 14300 recorded, the next tick comes after 700 ms instead of 1000.
                handler.postDelayed(this, Math.min(TICK, duration - time));
                return;
            }
            // Stopping before onRecordFinished means the listener already sees the full time
            // folded into recordTimeLength, with no recorder running.
            stopRecord();
            if (onRecordTime != null) {
                onRecordTime.onRecordFinished();
            }
        }
    };

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // 视频码率
    public void setMediaQuality(int mediaQuality) {
        this.mediaQuality = mediaQuality;
    }

    // 视频保存目录，不存在时创建
    public void setSaveVideoPath(String saveVideoPath) {
        this.saveVideoPath = saveVideoPath;
        new File(saveVideoPath).mkdirs();
    }

    // 最长录制时间(ms)
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnRecordTime(OnRecordTime onRecordTime) {
        this.onRecordTime = onRecordTime;
    }

    public long getRecordTimeLength() {
        // Adds the running segment live: with 3000 ms finished and a segment started 1200 ms ago,
        // this answers 4200; when not recording it is just the stored total.
        return recordTimeLength + (recording ? SystemClock.uptimeMillis() - segmentStart : 0);
    }

    public void setRecordTimeLength(long recordTimeLength) {
        this.recordTimeLength = recordTimeLength;
    }

    public void startRecord() {
        // Ignored while a segment is running or before the camera opens, so a double tap cannot
        // start two recorders.
        if (recording || camera == null) {
            return;
        }
        // Each segment is named by the wall-clock millisecond it starts, so the names sort in
        // recording order.
        File file = new File(saveVideoPath, System.currentTimeMillis() + ".mp4");
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoSize(size.width, size.height);
            mediaRecorder.setVideoEncodingBitRate(mediaQuality);
            mediaRecorder.setOrientationHint(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            mediaRecorder.setOutputFile(file.getPath());
            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startRecord failed", e);
            // Any failure in setup or start releases the half-built recorder and relocks the
            // camera, leaving recording false and no tick posted.
            releaseRecorder();
            return;
        }
        recording = true;
        segmentStart = SystemClock.uptimeMillis();
        // Posting at once makes onRecord fire immediately with the current total, before the first
        // one-second wait.
        handler.post(tick);
    }

    public void stopRecord() {
        if (!recording) {
            return;
        }
        // State and time are updated before stop is called, so a segment whose stop throws still
        // counts its time and the view never stays marked as recording.
        recording = false;
        handler.removeCallbacks(tick);
        recordTimeLength += SystemClock.uptimeMillis() - segmentStart;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // 片段太短时没有数据
            Log.e(TAG, "stopRecord failed", e);
        }
        releaseRecorder();
    }

    // 切换前后摄像头，正在录制的片段先结束
    public void changeCamera() {
        int facing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // Checks that the other camera exists before touching anything, so on a one-camera device
        // nothing stops or reopens.
        if (cameraId(facing) < 0) {
            return;
        }
        // The recorder holds the current camera, so the segment must end before that camera is
        // closed.
        stopRecord();
        closeCamera();
        cameraFacing = facing;
        openCamera();
    }

    // 确认已录制的片段：结束正在录制的片段
    public void confirm() {
        stopRecord();
    }

    public void onResume() {
        if (camera == null) {
            openCamera();
        }
    }

    public void onPause() {
        stopRecord();
        closeCamera();
    }

    private static int cameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    private void openCamera() {
        try {
            // When no camera faces the wanted way, cameraId gives -1 and camera 0 is opened
            // instead.
            camera = Camera.open(Math.max(cameraId(cameraFacing), 0));
            camera.setDisplayOrientation(90);
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera failed", e);
            camera = null;
            return;
        }
        // The preview only starts here if the surface already exists; otherwise surfaceCreated
        // starts it.
        startPreview();
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "start preview failed", e);
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            // reset then release frees the recorder, and the camera is relocked so the preview and
            // the next segment can use it again.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
