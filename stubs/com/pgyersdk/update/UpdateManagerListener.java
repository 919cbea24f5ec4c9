// Stand-in for the Pgyer SDK: answer of an update check (see PgyUpdateManager).
package com.pgyersdk.update;

import android.app.Activity;
import android.util.Log;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {
    /**
     * result is the JSON of the newer build, e.g. {"releaseNote":"…","downloadURL":"…"}.
     */
    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject json = new JSONObject(result);
            return new AppBean(json.optString("releaseNote"), json.optString("downloadURL"));
        } catch (JSONException e) {
            throw new IllegalArgumentException("not the JSON of a build: " + result, e);
        }
    }

    /**
     * The stand-in downloads nothing; it only logs the address.
     */
    public static void startDownloadTask(Activity activity, String downloadURL) {
        Log.i("PgyUpdateManager", "download not started: " + downloadURL);
    }
}
