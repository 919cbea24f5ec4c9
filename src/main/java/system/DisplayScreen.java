package system;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Size of the screen in pixels, read from the display when the class loads.
 */
public class DisplayScreen {
    public static int screenWidth;
    public static int screenHeight;

    static {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
