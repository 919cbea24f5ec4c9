package com.seltalia.dialog.base;

import android.app.Activity;
import android.view.View;

import com.seltalia.R;

/**
 * App dialog: a tap on the root layout lyo_app_dialog removes it.
 */
public class BaseDialog extends base.BaseDialog {

    public BaseDialog(Activity activity, int layoutResId) {
        super(activity, layoutResId);
        findViewById(R.id.lyo_app_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
    }
}
