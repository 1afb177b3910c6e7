/*
 * Checks that the app boots with its expected application and activity singletons and answers the
 * device-id call on the IDFA channel with the wlan0 MAC. It covers the case where the permission
 * is already granted and the case where the activity must first request it. A third case checks
 * AppConfig's Gson mapping.
 */
package com.weldevel.wenhuaschool;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.weldevel.wenhuaschool.plugins.zkimsdk.ZKIMSDKv2;

import net.valdenor.flutterinstallappplugin.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.NetworkInterface;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final String IDFA = "get.flutter.distribute/IDFA";

    /** What the app must answer: this machine's wlan0 MAC in lowercase hex, "" without one. */
    private static String wlan0() throws Exception {
        NetworkInterface wlan0 = NetworkInterface.getByName("wlan0");
        byte[] mac = wlan0 == null ? null : wlan0.getHardwareAddress();
        StringBuilder hex = new StringBuilder();
        // Formats each byte as two lowercase hex digits; a negative byte wraps to its unsigned
        // value, so {0x0a, -1} gives "0aff".
        for (int i = 0; mac != null && i < mac.length; i++) {
            hex.append(String.format("%02x", mac[i]));
        }
        return hex.toString();
    }

    @Test
    public void appStartsAndAnswersTheDeviceId() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        // The application field and the singleton accessor must hold the same SDK instance, not
        // two separate objects.
        assertSame(ZKIMSDKv2.instance(), AppApplication.im);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity, MainActivity.instance);

        // Dart.call idles the looper, so the reply is already in place when it returns.
        assertEquals(wlan0(), new Dart(activity.getFlutterView()).call(IDFA, "getIDFAFromOriginal", null));
    }

    @Test
    public void deviceIdAsksForChangeWifiStateFirstAndAnswersOnceTheRequestReturns() throws Exception {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Robolectric grants the app each permission that it requests: here it requests this one no more.
        info.requestedPermissions[Arrays.asList(info.requestedPermissions).indexOf(Manifest.permission.CHANGE_WIFI_STATE)] = "";
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Object[] reply = new Object[1];

        activity.getFlutterView().invokeMethod(IDFA, "getIDFAFromOriginal", null, new Dart.Reply(reply));
        // Without the permission the call must wait: no reply arrives until the request returns.
        assertNull(reply[0]);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The activity must ask with request code 1000, for exactly this one permission.
        assertEquals(1000, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CHANGE_WIFI_STATE}, request.requestedPermissions);

        // Even a denial completes the pending reply, with the same MAC.
        activity.onRequestPermissionsResult(1000, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(wlan0(), reply[0]);
    }

    @Test
    public void appConfigReadsItsPackageNameThroughGson() {
        // The JSON key androidPackageName must map to the getter's value.
        assertEquals("x", new Gson().fromJson("{\"androidPackageName\": \"x\"}", AppConfig.class).getAndroidPackageName());
    }
}
