/*
 * Adds one hidden view to the activity's decor view, as tall as the status bar and pinned to the
 * top, so the setters can show it and set its background and alpha. SystemBarConfig reads that
 * height once when the manager is built.
 */
package tools;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Paints a view behind a translucent status bar, at the top of the activity's decor view.
 */
public class SystemBarTintManager {

    public static class SystemBarConfig {
        private final int statusBarHeight;

        private SystemBarConfig(Activity activity) {
            Resources res = activity.getResources();
            // Looks up the platform dimension by name; when it is missing the height is 0 and the
            // tint view has no height.
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
        }

        public int getStatusBarHeight() {
            return statusBarHeight;
        }
    }

    private final SystemBarConfig config;
    private final View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        config = new SystemBarConfig(activity);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        statusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        statusBarTintView.setVisibility(View.GONE);
        // Added last, so it is drawn over the decor view's other children; it stays hidden until
        // setStatusBarTintEnabled(true).
        decorView.addView(statusBarTintView);
    }

    public SystemBarConfig getConfig() {
        return config;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int res) {
        statusBarTintView.setBackgroundResource(res);
    }

    public void setStatusBarAlpha(float alpha) {
        statusBarTintView.setAlpha(alpha);
    }
}
