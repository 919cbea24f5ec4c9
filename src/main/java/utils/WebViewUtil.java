package utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.WindowManager;
import android.webkit.WebSettings;

import view.CWebView;

public class WebViewUtil {

    /**
     * Settings for showing web pages in the app: JavaScript and DOM storage on, pages fitted to
     * the screen, hardware-accelerated window.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initWV(CWebView wv, Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
    }
}
