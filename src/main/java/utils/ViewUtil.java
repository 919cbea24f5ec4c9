package utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import obj.CApplication;

public class ViewUtil {

    /**
     * Inflates with the application context; with a parent the view is also attached to it.
     */
    public static View inflate(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(CApplication.appContext).inflate(layoutResId, parent);
    }

    /**
     * The given fraction of the screen width, in pixels.
     */
    public static int getWidthRatio(float ratio) {
        return (int) (CApplication.appContext.getResources().getDisplayMetrics().widthPixels * ratio);
    }
}
