// Stand-in for the Pgyer SDK's update check. Whether a newer build exists comes from the setting
// System.getProperty("seltalia.update", ""), which holds the JSON of that build
// ({"releaseNote":"…","downloadURL":"…"}); empty means the app is up to date.
package com.pgyersdk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.pgyersdk.javabean.AppBean;

public class PgyUpdateManager {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static boolean forced;
    private static Runnable check;

    /**
     * A forced update's dialog cannot be dismissed.
     */
    public static void setIsForced(boolean isForced) {
        forced = isForced;
    }

    /**
     * Checks with the default answer: a dialog offering the newer build, nothing when up to date.
     */
    public static void register(Activity activity, String appId) {
        register(activity, appId, null);
    }

    /**
     * The answer comes on the main thread after this call returns.
     */
    public static void register(final Activity activity, String appId, final UpdateManagerListener listener) {
        unregister();
        check = new Runnable() {
            @Override
            public void run() {
                check = null;
                String build = System.getProperty("seltalia.update", "");
                if (listener == null) {
                    if (!build.isEmpty()) {
                        showDialog(activity, UpdateManagerListener.getAppBeanFromString(build));
                    }
                } else if (build.isEmpty()) {
                    listener.onNoUpdateAvailable();
                } else {
                    listener.onUpdateAvailable(build);
                }
            }
        };
        handler.post(check);
    }

    /**
     * Drops a check that has not answered yet.
     */
    public static void unregister() {
        if (check != null) {
            handler.removeCallbacks(check);
            check = null;
        }
    }

    private static void showDialog(final Activity activity, final AppBean appBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("更新")
                .setMessage(appBean.getReleaseNote())
                .setCancelable(!forced)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateManagerListener.startDownloadTask(activity, appBean.getDownloadURL());
                    }
                });
        if (!forced) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }
}
