package obj;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import interfaces.IView;

import system.DisplayScreen;

/**
 * Display settings of a custom view: how bound data hides it (hideMode), and a text size given
 * as a share of the screen width.
 */
public class CustomAttrs {
    private View view;
    private int hideMode = View.GONE;
    private float textSizeRatio = 0;

    public CustomAttrs(View view) {
        this.view = view;
    }

    /**
     * Creates the settings of v and hands them to it.
     */
    public static CustomAttrs init(Context context, AttributeSet attrs, IView.ICustomAttrs v) {
        CustomAttrs customAttrs = new CustomAttrs((View) v);
        v.setCustomAttrs(customAttrs);
        return customAttrs;
    }

    /**
     * View.GONE or View.INVISIBLE: what a false bind_visible value does.
     */
    public int getHideMode() {
        return hideMode;
    }

    public void setHideMode(int hideMode) {
        this.hideMode = hideMode;
    }

    /**
     * Text size as a percentage of the screen width, e.g. "3.47%".
     */
    public void setTextSizeRatio(String ratio) {
        textSizeRatio = Float.parseFloat(ratio.replace("%", "").trim()) / 100f;
        loadScreenArr();
    }

    /**
     * Applies the settings to the view.
     */
    public void loadCustomAttrs() {
        loadScreenArr();
    }

    /**
     * Applies the sizes that depend on the screen.
     */
    public void loadScreenArr() {
        if (textSizeRatio > 0 && view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayScreen.screenWidth * textSizeRatio);
        }
    }
}
