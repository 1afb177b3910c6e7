/*
 * Lets a Flutter app record a short video and get back the path of a processed file. A method
 * channel handler saves the pending Flutter reply in a static field and starts this activity for a
 * result. The host activity then passes its activity result to _startActivityForResult, which
 * answers that reply with the returned path, or with null on cancel. Inside the activity,
 * JCameraView writes clips into a new directory for each session. When recording ends, the clips
 * are merged if there are several, or re-encoded if there is one, on a background thread. The
 * handler then returns the output path on the UI thread.
 */
package com.weldevel.wenhuaschool.plugins.zkcamera;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrarix.camera.JCameraView;
import com.welrarix.camera.util.FileUtil;
import com.welrarix.camera.zkcamera.AppPath;
import com.welrarix.camera.zkcamera.CommonUtils;
import com.welrarix.camera.zkcamera.views.CircleProgress;
import com.welrarix.camera.zkcamera.views.LoadingProgress;
import com.weldevel.wenhuaschool.R;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 调取摄像头录制视频
 */
public class CameroVideoActivity extends FlutterActivity implements View.OnClickListener {
    /**
     * Recording limit in milliseconds (15 s). It is both the camera's maximum duration and the
     * progress ring's full scale, so the ring fills exactly when recording is cut off.
     */
    private final long TIME = 15 * 1000;

    private static final String CAMERO_PLUGIN = "get.flutter.distribute/filePath";

    private static int CAMERO_PERMISS = 102;
    private static int CAMERO_RECORD = 103;

    private static final String CAMERO_PLUGIN_METHED_FILEPATH = "getFilePathFromOriginal";

    /**
     * Host activity given at registration. It starts the recorder and shows the failure toast; it
     * must be set before either is used.
     */
    private static Activity activity;

    public static final String TYPE="TYPE";
    public static final int PRIVEW = 102;
    JCameraView jCameraView;
    LinearLayout layoutTitle;
    ImageView iv_start, iv_close;
    TextView tv_next, tv_change, tv_pro;
    CircleProgress progress;
    private LoadingProgress loadingProgress;
    private String videoPath;

    /**
     * True while the start button has recording running; the done and switch-camera branches read
     * it to decide whether to stop or restart.
     */
    private boolean isStart = false;


    /**
     * Pending Flutter reply. It is overwritten by every call on the channel, so only the latest
     * call is answered when a recording returns.
     */
    private static MethodChannel.Result cameroResult;

    /**
     * 注册调起录制视频页面的通道
     */
    public static void registeChannel(BinaryMessenger binaryMessenger, final Activity activity) {
        // The static host reference and reply are shared by every call, so registering again
        // replaces both.
        CameroVideoActivity.activity = activity;
        MethodChannel methodChannel = new MethodChannel(binaryMessenger, CAMERO_PLUGIN);
        methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
                // Stored before the method name is checked, so a call with any other name also
                // becomes the pending reply, and that reply never receives an answer.
                cameroResult = result;

                if (CAMERO_PLUGIN_METHED_FILEPATH.equals(methodCall.method)) {
                    //打开录制视频页面
                    Intent pickIntent = new Intent(activity.getApplicationContext(), CameroVideoActivity.class);
                    activity.startActivityForResult(pickIntent, CAMERO_RECORD);
                }
            }
        });
    }

    /**
     * 处理录制页面返回的视频路径
     */
    public static boolean _startActivityForResult(int requestCode, int resultCode, Intent data) {
        // Returning true tells the caller this request code was consumed; any other code returns
        // false so the caller can handle it.
        if (requestCode == CAMERO_RECORD) {
            if (resultCode == RESULT_OK) {
                //获取录制页面的返回值
                if (cameroResult != null && data != null) {
                    // The key must match the extra put by the handler on success.
                    String path = data.getStringExtra("videoPath");
                    io.flutter.Log.e("onActivityResult", "onActivityResult: " + path);
                    cameroResult.success(path);
                } else {
                    Toast.makeText(activity.getApplicationContext(), "获取视频失败", Toast.LENGTH_SHORT).show();
                    if (cameroResult != null) {
                        cameroResult.notImplemented();
                    }
                }
            } else if (cameroResult != null) {
                // 取消录制，没有视频路径
                cameroResult.success(null);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camero_video);
        jCameraView = findViewById(R.id.jcameraview);
        layoutTitle = findViewById(R.id.layoutTitle);
        progress = findViewById(R.id.progress);
        tv_pro = findViewById(R.id.tv_pro);
        tv_next = findViewById(R.id.tv_next);
        tv_change = findViewById(R.id.tv_change);
        iv_close = findViewById(R.id.iv_close);
        iv_start = findViewById(R.id.iv_start);
        tv_next.setOnClickListener(this);
        iv_start.setOnClickListener(this);
        tv_change.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        // The done button stays hidden until three seconds have been recorded.
        tv_next.setVisibility(View.GONE);
        init();
    }


    private void init() {
        // Each session gets its own directory named by the current time and ending in a slash, so
        // "result.mp4" and "new.mp4" can be appended directly.
        videoPath = new AppPath(this).getVideoPath()
                + System.currentTimeMillis() + "/";
        jCameraView.setMediaQuality(1600000);
        // The camera is given the same directory without its trailing slash.
        jCameraView.setSaveVideoPath(videoPath.substring(0, videoPath.length() - 1));
        jCameraView.setDuration(TIME);
        progress.setAllPro(TIME);

        jCameraView.setOnRecordTime(new JCameraView.OnRecordTime() {
            @Override
            public void onRecord(long time) {
                progress.setProgress(time);
                // Elapsed milliseconds become whole seconds, then mm:ss; for example 75000 ms
                // gives 75 s, shown as "01:15s".
                long mm = time / 1000;
                String mf = String.format("%02d", mm / 60);
                String sf = String.format("%02d", mm % 60);
                tv_pro.setText(mf + ":" + sf + "s");

                //录制时长达到3秒，完成按钮显示
                if (mm >= 3) {
                    tv_next.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRecordFinished() {
                // Reaching the duration limit runs the same path as tapping the done button.
                onClick(tv_next);
            }
        });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                jCameraView.stopRecord();
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.iv_start:
                Log.e("", "onClick: " + isStart);
                // Start button toggles: the first tap starts recording, the next stops it; each
                // start can produce a new clip file in the session directory.
                if (!isStart) {
                    jCameraView.startRecord();
                    isStart = true;
                } else {
                    jCameraView.stopRecord();
                    isStart = false;
                }
                break;
            case R.id.tv_change:
                jCameraView.changeCamera();
                // If recording was running, it is started again after switching cameras.
                if (isStart) {
                    jCameraView.startRecord();
                }
                break;
            case R.id.tv_next:
                if (isStart) {
                    jCameraView.stopRecord();
                    isStart = false;
                }
                // Nothing happens when the view reports a recorded length of 1 or less.
                if (jCameraView.getRecordTimeLength() <= 1) {
                    return;
                }

                File file = new File(videoPath);
                String newpath = videoPath + "result.mp4";
                //录制的视频片段路径
                List<String> epVideoList = new ArrayList<>();
                // File names are sorted so clips are processed in name order.
                String[] list = file.list();
                Arrays.sort(list);
                for (int i = 0; i < list.length; i++) {
                    epVideoList.add(videoPath + "/" + list[i]);
                }

                // With more than one file, clips shorter than one second are dropped before
                // merging.
                if (epVideoList.size() > 1) {
                    //多个视频需要合并,时长小于1秒的片段不参与拼接
                    ArrayList<EpVideo> epVideos = new ArrayList<>();
                    for (int i = 0; i < list.length; i++) {
                        if (verifyVideo(videoPath + "/" + list[i]) >= 1) {
                            epVideos.add(new EpVideo(videoPath + "/" + list[i]));
                        }
                    }
                    // Two or more usable clips are merged; exactly one is re-encoded; with none,
                    // neither branch runs and the screen is left as it is.
                    if (epVideos.size() > 1) {
                        megerVideoSDK(newpath, epVideos);
                    } else if (epVideos.size() == 1) {
                        long duration = verifyVideo(epVideos.get(0).getVideoPath());
                        Log.e("", "duration = " + duration);
                        if (duration >= 1) {
                            yaSuo(epVideos.get(0).getVideoPath());
                        } else {
                            // Resetting the recorded length and label to zero makes the user
                            // record again.
                            jCameraView.setRecordTimeLength(0);
                            tv_pro.setText("00:00s");
                        }
                    }
                } else {//只有一个视频时需要验证时长
                    //结果是大于等于1说明正确
                    long duration = verifyVideo(epVideoList.get(0));
                    Log.e("", "else duration = " + duration);
                    if (duration >= 1) {
                        yaSuo(epVideoList.get(0));
                    } else {
                        //小于1秒的视频时长不合适，
                        //设置为0，让页面重新录制
                        jCameraView.setRecordTimeLength(0);
                        tv_pro.setText("00:00s");
                    }
                }
                // Runs straight after processing starts, without waiting for the background work
                // to end.
                jCameraView.confirm();
                break;
        }
    }

    /**
     * Returns the duration in whole seconds, rounded down from milliseconds. If reading the
     * metadata throws, it returns 0, so callers treat unreadable files like clips shorter than one
     * second.
     */
    private long verifyVideo(String path) {
        int duration;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            duration = CommonUtils.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            duration = 0;
        } finally {
            // The retriever is released even after a failure; an error during release is only
            // printed.
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //压缩
    private void yaSuo(final String path) {
        // A dialog that cannot be cancelled blocks the screen until the handler dismisses it.
        loadingProgress = new LoadingProgress(this);
        loadingProgress.setCancelable(false);
        loadingProgress.show();
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Encoder arguments: three threads, 512k bitrate, 30 frames per second, libx264 at
                // the superfast preset. The output is new.mp4 in the session directory.
                String cmd = "-i " + path + " -threads 3 -b 512k -r 30 -vcodec libx264 -preset superfast " + videoPath + "new.mp4";
                EpEditor.execCmd(cmd, 0, new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        // Callbacks only post messages: 0 carries the output path, -1 means
                        // failure, 1 carries the progress fraction. This keeps all UI work on the
                        // handler's thread.
                        Message message = handler.obtainMessage();
                        message.obj = videoPath + "new.mp4";
                        message.what = 0;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailure() {
                        Message message = handler.obtainMessage();
                        message.what = -1;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onProgress(float v) {
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = v;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    /**
     * 多个视频拼接
     */
    public void megerVideoSDK(final String newpath, final ArrayList<EpVideo> list) {
        loadingProgress = new LoadingProgress(this);
        loadingProgress.setCancelable(false);
        loadingProgress.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                EpEditor.OutputOption outputOption = new EpEditor.OutputOption(newpath);
                // Output is a quarter of the screen size in each dimension; for example, a
                // 1080x2340 screen gives 270x585.
                outputOption.setWidth(CommonUtils.getScreenWidth(CameroVideoActivity.this) / 4);
                outputOption.setHeight(CommonUtils.getScreenHeight(CameroVideoActivity.this) / 4);
                EpEditor.merge(list, outputOption, new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        Log.e("", "和并成功");
                        //删除本地文件
                        for (EpVideo epVideo : list) {
                            FileUtil.deleteFile(epVideo.getVideoPath());
                        }
                        Message message = handler.obtainMessage();
                        message.obj = newpath;
                        message.what = 0;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailure() {
                        Log.e("", "和并失败");
                        // On failure every file in the session directory is removed before the
                        // screen is reset.
                        del();
                        Message message = handler.obtainMessage();
                        message.what = -1;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onProgress(float v) {
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = v;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }

    /**
     * Deletes the files directly inside the session directory but keeps the directory itself.
     */
    private void del() {
        File[] listFiles = new File(videoPath).listFiles();
        for (int i = 0; i < listFiles.length; i++) {
            File file = listFiles[i];
            file.delete();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Success returns the path under the "videoPath" key read by _startActivityForResult
            // and closes the activity with RESULT_OK.
            if (msg.what == 0) {
                if (loadingProgress != null) {
                    loadingProgress.dismiss();
                }
                Intent intent = new Intent();
                intent.putExtra("videoPath", msg.obj.toString());
                Log.e("videoPath", "handleMessage: "+msg.obj.toString() );
                setResult(RESULT_OK, intent);
                finish();
            }else if(msg.what == -1){
                if (loadingProgress != null) {
                    loadingProgress.dismiss();
                }
                jCameraView.setRecordTimeLength(0);
                tv_pro.setText("00:00s");
            }else if(msg.what == 1){
                // The fraction is scaled to a whole percent and capped at 100; for example, 0.456
                // shows "视频处理45%".
                int pro = (int) ((float)msg.obj * 100);
                if (pro > 100) {
                    pro = 100;
                }
                if (loadingProgress != null) {
                    loadingProgress.setProgressTip("视频处理"+pro+"%");
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Camera state follows the activity lifecycle: the view is paused here and resumed in
        // onResume.
        jCameraView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jCameraView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages still queued, so no background callback updates or finishes an activity
        // that has already been destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
