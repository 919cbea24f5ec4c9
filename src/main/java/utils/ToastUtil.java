package utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import obj.CApplication;

public class ToastUtil {
    public static void makeShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void makeShortToast(String text) {
        makeShortToast(CApplication.appContext, text);
    }

    public static void makeLongToast(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    /**
     * There is no design library, so the snackbar is a long toast from the view's context.
     */
    public static void makeLongSnackbar(View view, String text) {
        Toast.makeText(view.getContext(), text, Toast.LENGTH_LONG).show();
    }
}
