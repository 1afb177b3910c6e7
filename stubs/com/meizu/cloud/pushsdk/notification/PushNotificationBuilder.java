// Stand-in for the Meizu push SDK, which is not served and whose servers can't be had: a small
// working replacement in the process.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
    private int statusbarIcon;

    /**
     * Stored only; nothing shows it, unlike the SDK.
     */
    public void setmStatusbarIcon(int statusbarIcon) {
        this.statusbarIcon = statusbarIcon;
    }
}
