/*
 * Shows the progress layout unchanged and wires no views; closing it is left to callers.
 */
package com.seltalia.dialog;

import android.app.Activity;

import base.BaseDialog;

import com.seltalia.R;

public class ProgressDialog extends BaseDialog {
    private Activity activity;

    public ProgressDialog(Activity _activity) {
        super(_activity, R.layout.dialog_progress);
        activity = _activity;
    }
}
