/*
 * Runs the app under Robolectric as a phone of a given brand and checks its push set-up end to
 * end: each brand's push service gets a token, and after an IM login that token reaches the IM
 * SDK's offline push config with the brand's business id. Other brands must first grant phone and
 * storage permissions and then register with Mi push. OPPO's notification check opens the settings
 * when notifications are off. Push clicks must reach Dart on the IM notification channel. Each
 * scenario calls startOn first, because it clears the push manager singleton and relaunches the
 * application and activity, while freshTokens clears the static service tokens before every test.
 */
package com.weldevel.wenhuaschool;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.heytap.msp.push.HeytapPushManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.weldevel.wenhuaschool.push.ITokenCallback;
import com.weldevel.wenhuaschool.push.IZKPermissionCallback;
import com.weldevel.wenhuaschool.push.MeizuPushService;
import com.weldevel.wenhuaschool.push.MiPushService;
import com.weldevel.wenhuaschool.push.OPPOPushService;
import com.weldevel.wenhuaschool.push.ZKPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.weldevel.wenhuaschool.Dart.IM;
import static com.weldevel.wenhuaschool.Dart.map;
import static com.weldevel.wenhuaschool.Dart.parse;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The extras a push click carries, with the four fields that assertExt checks.
     */
    private static final String EXT = "{\"second\":\"kim\",\"conType\":\"C2C\",\"secondId\":\"lee\",\"senderNickname\":\"Kim\"}";
    /**
     * The order matters: the request is compared array to array, and the grant results passed to
     * onRequestPermissionsResult line up with it by index.
     */
    private static final String[] REQUIRED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ActivityController<MainActivity> controller;
    private Dart dart;

    @Before
    public void freshTokens() {
        // The services keep their tokens in static fields, so without this a token from an earlier
        // test could be taken as one just issued.
        ReflectionHelpers.setStaticField(MeizuPushService.class, "token", null);
        ReflectionHelpers.setStaticField(MiPushService.class, "token", null);
        ReflectionHelpers.setStaticField(OPPOPushService.class, "token", null);
    }

    /** The app starts again on a device of this brand, with the push manager made afresh. */
    private void startOn(String brand) {
        // Both manufacturer and brand are set so the device looks the same whichever Build field
        // the push code reads.
        ShadowBuild.setManufacturer(brand);
        ShadowBuild.setBrand(brand);
        // Only on OPPO is a package with the stub's push service name installed, so the stub's
        // isSupportPush finds it and returns true. On other brands that lookup fails and it
        // returns false.
        if (brand.equals("OPPO")) {
            PackageInfo service = new PackageInfo();
            service.packageName = HeytapPushManager.PUSH_SERVICE_PACKAGE;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(service);
        }
        // Without this, getInstance would hand back the manager built for the previous brand.
        ReflectionHelpers.setStaticField(ZKPushManager.class, "instance", null);
        // Runs application start-up again, as a fresh launch would, now under the new brand.
        RuntimeEnvironment.getApplication().onCreate();
        Dart.idle();
        // setup drives the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        dart = new Dart(controller.get().getFlutterView());
    }

    private void login(String user) {
        // Logs in through the IM channel's "login" method, with a signature derived from the user
        // name, and requires result code 0.
        assertEquals(0, dart.json(IM, "login", map("account", user, "pwd", user + "-sig")).get("code").getAsInt());
    }

    /** The config that the IM server holds for the user, once a token has come. */
    private static V2TIMOfflinePushConfig configOf(String user) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart, about 5 s in all, because the token and the config
        // arrive asynchronously. It returns null if none comes, so the caller's next call on the
        // config then fails.
        for (int i = 0; i < 250 && V2TIMManager.getOfflinePushManager().getOfflinePushConfig(user) == null; i++) {
            Thread.sleep(20);
            Dart.idle();
        }
        return V2TIMManager.getOfflinePushManager().getOfflinePushConfig(user);
    }

    @Test
    public void onHuaweiTheTokenComesOffTheMainThreadAndGoesToTheImServerAfterLogin() throws Exception {
        startOn("HUAWEI");
        final String[] token = new String[1];
        final Thread[] thread = new Thread[1];
        final CountDownLatch latch = new CountDownLatch(1);
        ZKPushManager.getInstance().getToken(new ITokenCallback() {
            @Override
            public void token(String t) {
                token[0] = t;
                thread[0] = Thread.currentThread();
                latch.countDown();
            }
        });
        // Waits up to 5 s for the token, then checks that the callback did not run on the main
        // looper's thread.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), thread[0]);

        // The token has already come before login, so this checks that it is still sent to the IM
        // server once the user logs in.
        login("u-huawei");
        V2TIMOfflinePushConfig config = configOf("u-huawei");
        assertEquals(10929, config.getBusinessID());
        assertEquals(token[0], config.getToken());
    }

    @Test
    public void meizuXiaomiAndOppoTokensGoToTheImServerWithTheirBizIds() throws Exception {
        String[] brands = {"Meizu", "Xiaomi", "OPPO"};
        // Business ids are matched to brands by index, and the brand is the assertion message, so
        // a failure names the brand.
        long[] bizIds = {10966, 10967, 10981};
        for (int i = 0; i < brands.length; i++) {
            // Each pass relaunches as a new brand and logs in a different user, so one brand's
            // config can't satisfy another's check.
            startOn(brands[i]);
            login("u-" + brands[i]);
            V2TIMOfflinePushConfig config = configOf("u-" + brands[i]);
            assertEquals(brands[i], bizIds[i], config.getBusinessID());
            assertFalse(config.getToken().isEmpty());
        }
    }

    @Test
    public void otherBrandsAskForPhoneAndStorageAndRegisterWithMiOnlyWhenGranted() throws Exception {
        // A brand with no push service of its own, which makes login ask for the permissions.
        startOn("samsung");
        login("u-denied");
        // Login has asked with request code 1020 for exactly the two required permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(1020, request.requestCode);
        assertArrayEquals(REQUIRED, request.requestedPermissions);
        // Phone state is granted but storage denied, so the test expects the failure toast and no
        // config at all.
        controller.get().onRequestPermissionsResult(1020, REQUIRED, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        Dart.idle();
        assertEquals("授权失败，将不能接收到推送的消息", ShadowToast.getTextOfLatestToast());
        // Checked once rather than polled through configOf, since waiting could only end in null.
        assertNull(V2TIMManager.getOfflinePushManager().getOfflinePushConfig("u-denied"));

        // The second login asks again. This time both are granted, so Mi push registers with
        // 10967, the same id as on a Xiaomi phone.
        login("u-granted");
        controller.get().onRequestPermissionsResult(1020, REQUIRED, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(10967, configOf("u-granted").getBusinessID());
    }

    @Test
    public void otherBrandsWithBothPermissionsGrantedRegisterWithMiWithoutAsking() throws Exception {
        startOn("samsung");
        // With both permissions already held before login, no request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(REQUIRED);
        login("ss-again");
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
        V2TIMOfflinePushConfig config = configOf("ss-again");
        assertEquals(10967, config.getBusinessID());
        // The config must carry the very token that MiPushService stored in its static field.
        assertEquals(ReflectionHelpers.getStaticField(MiPushService.class, "token"), config.getToken());
    }

    @Test
    public void onOppoDisabledNotificationsOpenTheSettingsAndDenyWhileEnabledOnesGrant() {
        startOn("OPPO");
        final String[] answer = new String[1];
        IZKPermissionCallback callback = new IZKPermissionCallback() {
            @Override
            public void grant() {
                answer[0] = "grant";
            }

            @Override
            public void deny() {
                answer[0] = "deny";
            }
        };
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).setNotificationsEnabled(false);
        // The assertions that follow run straight after the call, so the deny answer, the toast
        // and the settings activity must all happen synchronously. The stub reports status 1 here
        // because notifications are off.
        ZKPushManager.getInstance().requestNotifyPermission(callback);
        assertEquals("deny", answer[0]);
        assertEquals("请打开\"消息通知\"权限", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity takes the intent the app started, which must open the app's
        // notification settings.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());

        shadowOf(manager).setNotificationsEnabled(true);
        // Once notifications are enabled, the stub reports status 0 and the same callback now
        // hears grant.
        ZKPushManager.getInstance().requestNotifyPermission(callback);
        assertEquals("grant", answer[0]);
    }

    @Test
    public void pushClicksReachDartOnTheNotificationChannelAndAnIntentWithoutExtrasNothing() {
        String[] brands = {"HUAWEI", "Meizu", "Xiaomi", "OPPO"};
        // Each brand's click is shaped differently, matched to the brands by index: HUAWEI and
        // Xiaomi carry "ext" as bytes, Meizu as a string, and OPPO as separate extras for each
        // field.
        Intent[] clicks = {
                new Intent().putExtra("ext", EXT.getBytes()),
                new Intent().putExtra("ext", EXT),
                new Intent().putExtra("ext", EXT.getBytes()),
                new Intent().putExtra("second", "kim").putExtra("conType", "C2C").putExtra("secondId", "lee")
                        .putExtra("senderNickname", "Kim")};
        for (int i = 0; i < brands.length; i++) {
            startOn(brands[i]);
            // The list grows as events arrive, and start-up may already have added some, so new
            // events are counted from its size at this point.
            List<Object> exts = dart.listen(IM + "/notification");
            int before = exts.size();
            // Delivers the click to the running activity through onNewIntent.
            controller.newIntent(clicks[i]);
            Dart.idle();
            assertEquals(brands[i], before + 1, exts.size());
            assertExt(exts.get(before));

            // An intent without extras must add no event, so the count stays at before + 1.
            controller.newIntent(new Intent());
            Dart.idle();
            assertEquals(before + 1, exts.size());
        }

        // a clicked Mi notification message, through MiPushReceiver
        startOn("Xiaomi");
        List<Object> exts = dart.listen(IM + "/notification");
        // The broadcast is limited to the app's own package so that only its receiver gets it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.xiaomi.mipush.sdk.NOTIFICATION_CLICKED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("ext", EXT));
        Dart.idle();
        assertExt(exts.get(exts.size() - 1));

        // a push click that starts the app
        ReflectionHelpers.setStaticField(ZKPushManager.class, "instance", null);
        // Here the extras come in the launch intent, the one the activity is created with, instead
        // of through onNewIntent.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("ext", EXT)).setup();
        exts = new Dart(controller.get().getFlutterView()).listen(IM + "/notification");
        assertExt(exts.get(exts.size() - 1));
    }

    private static void assertExt(Object event) {
        // Parses the event into JSON and checks each field against EXT.
        JsonObject ext = parse(event);
        assertEquals("kim", ext.get("second").getAsString());
        assertEquals("C2C", ext.get("conType").getAsString());
        assertEquals("lee", ext.get("secondId").getAsString());
        assertEquals("Kim", ext.get("senderNickname").getAsString());
    }
}
