// Stand-in for the Meizu push SDK, which is not served and whose servers can't be had: a small
// working replacement in the process.
package com.meizu.cloud.pushsdk.platform.message;

/**
 * Only the push id; the SDK class also carries a status code.
 */
public class RegisterStatus {
    private final String pushId;

    public RegisterStatus(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
