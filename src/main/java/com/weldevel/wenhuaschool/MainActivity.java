/*
 * Hosts the Flutter UI and bridges it to native code. On creation it hands the launch intent to
 * the push manager, registers the generated plugins, and then wires method channels for the
 * device-ID query, the IM SDK and the camera plugin. The device-ID handler stores the pending call
 * and its result in fields. If a runtime permission must be requested first,
 * onRequestPermissionsResult can then answer that same result later. Lifecycle callbacks pass
 * foreground and background changes to the shared IM instance, and pass activity and permission
 * results on to the camera and push code.
 */
package com.weldevel.wenhuaschool;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.weldevel.wenhuaschool.plugins.zkcamera.CameroVideoActivity;
import com.weldevel.wenhuaschool.push.ZKPushManager;
import com.weldevel.wenhuaschool.utils.IDFAPluginUtils;

import io.flutter.Log;
import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class MainActivity extends FlutterActivity {

    /**
     * Set in onCreate, and read by the channel handler as the activity that asks for permissions.
     */
    public static MainActivity instance;
    private Context context;
    /**
     * Result of the latest device-ID call, which plugin_result answers either straight from the
     * handler or after the permission dialog returns; a newer call overwrites it.
     */
    private MethodChannel.Result result;
    private MethodCall methodCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 启动后解析消息跳转界面
        ZKPushManager.getInstance().onNewIntent(getIntent());

        GeneratedPluginRegistrant.registerWith(this);


        instance = this;
        context = this.getApplicationContext();
        initMethod();
    }

    /**
     * Called once from onCreate after instance and context are set, since the device-ID handler
     * reads both.
     */
    private void initMethod() {
        MethodChannel methodChannel = new MethodChannel(getFlutterView(), IDFAPluginUtils.PLUGIN_IDFA);

        methodChannel.setMethodCallHandler(
                new MethodChannel.MethodCallHandler() {
                    @Override
                    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                        methodCall = call;
                        MainActivity.this.result = result;
                        if (IDFAPluginUtils.PLUGIN_IDFA_METHOD_getIDFAFromOriginal.equals(call.method)) {
                            // Below API 23, permissions are granted at install time, so the ID is
                            // read at once.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                plugin_result();
                            } else {
                                if (IDFAPluginUtils.hasRights(context)) {
                                    plugin_result();
                                } else {
                                    // The request code must match the check in
                                    // onRequestPermissionsResult.
                                    IDFAPluginUtils.requestPermissions(MainActivity.instance, IDFAPluginUtils.PLUGIN_IDFA_REQUESTCODE_PERMISSION);
                                }
                            }
                        }
                    }
                });

        AppApplication.im.registeChannel(getFlutterView());

        CameroVideoActivity.registeChannel(getFlutterView(), this);

    }

    /**
     * Always replies with a string, and with an empty one when getID returns null or empty, so
     * Flutter never receives null.
     */
    private void plugin_result() {
        String id = IDFAPluginUtils.getID(context);
        Log.i("PLUGIN_IDFA", "getIDFAFromOriginal:::" + (TextUtils.isEmpty(id) ? "null" : id));
        result.success(TextUtils.isEmpty(id) ? "" : id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CameroVideoActivity._startActivityForResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ZKPushManager.getInstance().onNewIntent(intent)) {
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The pending device-ID call is answered whatever the grant outcome; all other request
        // codes go to the push manager.
        if (requestCode == IDFAPluginUtils.PLUGIN_IDFA_REQUESTCODE_PERMISSION) {// 权限返回
            plugin_result();
            return;
        }
        ZKPushManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppApplication.im.appToForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppApplication.im.appToBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppApplication.im.dispose();
        AppApplication.im.appToBackground();
    }
}
