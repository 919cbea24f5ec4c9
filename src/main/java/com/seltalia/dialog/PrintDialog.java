/*
 * Shows a text field with confirm and cancel buttons. Callers read the field and wire confirm
 * through getters, while clicks on the outer layout or on cancel both call remove().
 */
package com.seltalia.dialog;

import android.app.Activity;
import android.view.View;

import com.seltalia.R;
import com.seltalia.dialog.base.BaseDialog;

import view.CButton;
import view.CEditText;
import view.CRelativeLayout;

public class PrintDialog extends BaseDialog {
    private CEditText mEtName;
    private CButton mBtnSure;
    private CButton mBtnCancel;
    private Activity activity;
    private CRelativeLayout dialog;

    public PrintDialog(Activity _activity) {
        super(_activity, R.layout.dialog_print);
        activity = _activity;
        dialog = (CRelativeLayout) findViewById(R.id.lyo_app_dialog);
        // This view is looked up by an id named for a password but is exposed as the name field
        // through getEtNameDialog.
        mEtName = (CEditText) findViewById(R.id.et_app_user_password);
        mBtnSure = (CButton) findViewById(R.id.btn_app_sure);
        mBtnCancel = (CButton) findViewById(R.id.btn_app_cancel);
       dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
    }

    public CEditText getEtNameDialog() {
        return mEtName;
    }

    /**
     * No listener is set on confirm here; the caller must add one and close the dialog itself if
     * needed.
     */
    public CButton getSureDialog() {
        return mBtnSure;

    }
}
