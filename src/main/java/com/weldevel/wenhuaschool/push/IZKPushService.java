/*
 * Vendor push contract: fetch a token, accept a late token, and decode a notification intent.
 */
package com.weldevel.wenhuaschool.push;

import android.content.Context;
import android.content.Intent;

public interface IZKPushService {
    void getToken(Context context, ITokenCallback callback);

    void initToken(String token);

    boolean onNewIntent(Intent intent);
}
