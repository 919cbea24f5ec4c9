package base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Overlay "dialog": a layout laid over the activity's content.
 */
public class BaseDialog {

    protected Activity activity;

    /**
     * Root view of the dialog layout.
     */
    protected View mVwDialog;

    /**
     * Removes the dialog.
     */
    protected View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            remove();
        }
    };

    public BaseDialog(Activity activity, int layoutResId) {
        this.activity = activity;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        mVwDialog = LayoutInflater.from(activity).inflate(layoutResId, content, false);
    }

    /**
     * Dialog whose view is built in code.
     */
    protected BaseDialog(Activity activity, View dialogView) {
        this.activity = activity;
        mVwDialog = dialogView;
    }

    public View findViewById(int id) {
        return mVwDialog.findViewById(id);
    }

    /**
     * Lays the dialog over the content, or shows it again after hide().
     */
    public void show() {
        if (mVwDialog.getParent() == null) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(mVwDialog);
        }
        mVwDialog.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the dialog but keeps it over the content until remove().
     */
    public void hide() {
        mVwDialog.setVisibility(View.GONE);
    }

    /**
     * Takes the dialog off the content.
     */
    public void remove() {
        ViewGroup parent = (ViewGroup) mVwDialog.getParent();
        if (parent != null) {
            parent.removeView(mVwDialog);
        }
    }
}
