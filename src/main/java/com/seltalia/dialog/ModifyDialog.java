/*
 * Shows the cancel-modify layout as it is; it wires no views and keeps only the activity
 * reference.
 */
package com.seltalia.dialog;

import android.app.Activity;

import base.BaseDialog;

import com.seltalia.R;

public class ModifyDialog extends BaseDialog {
    private Activity activity;
    public ModifyDialog(Activity _activity) {
        super(_activity, R.layout.dialog_cancel_modify);
        activity = _activity;
    }
}
