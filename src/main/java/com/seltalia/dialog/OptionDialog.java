/*
 * Shows the option layout and calls remove() when its outer layout is clicked. Nothing else in the
 * layout is wired here, and the activity reference is its only other state.
 */
package com.seltalia.dialog;

import android.app.Activity;
import android.view.View;

import base.BaseDialog;

import com.seltalia.R;

import view.CRelativeLayout;

public class OptionDialog extends BaseDialog {
    private CRelativeLayout mDialog;
    private Activity activity;

    public OptionDialog(Activity _activity) {
        super(_activity, R.layout.lyo_option_dialog);
        activity = _activity;
        mDialog = (CRelativeLayout) findViewById(R.id.lyo_app_dialog);
        mDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });

    }
}
