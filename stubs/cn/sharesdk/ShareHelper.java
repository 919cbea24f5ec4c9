// Stand-in for the app's ShareSDK sign-in helper (WeChat/QQ OAuth). No platform is contacted:
// the account id is a token made on this device, one per platform, kept in SharedPreferences
// "sharesdk" so it stays the same across sign-ins.
package cn.sharesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

public class ShareHelper {
    /**
     * Answers on the main thread: onSuccess with the platform's account id, onFail when there is
     * no application to keep the id in.
     */
    public static void getPlatformId(final String platformName, final iAuthPlatformListener listener) {
        Context context = application();
        String userId = null;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE);
            userId = prefs.getString(platformName, null);
            if (userId == null) {
                userId = UUID.randomUUID().toString();
                prefs.edit().putString(platformName, userId).commit();
            }
        }
        final Platform platform = new Platform(platformName, new PlatformDb(userId));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (platform.getDb().getUserId() != null) {
                    listener.onSuccess(platform);
                } else {
                    listener.onFail(platform);
                }
            }
        });
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
