/*
 * Reads a color resource through the Resources call that takes no theme.
 */
package utils;

import android.content.Context;

public class ResourceUtil {
    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int colorId) {
        return context.getResources().getColor(colorId);
    }
}
