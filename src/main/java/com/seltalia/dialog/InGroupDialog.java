/*
 * Shows a list view with confirm and cancel buttons; callers reach the list and the confirm button
 * through getters and wire them, while cancel is wired here to call remove().
 */
package com.seltalia.dialog;

import android.app.Activity;
import android.view.View;

import base.BaseDialog;

import com.seltalia.R;

import view.CButton;
import view.CListView;

public class InGroupDialog extends BaseDialog {
    private CListView LyoGroup;
    private CButton mBtnSure;
    private CButton mBtnCancel;
    private Activity activity;

    public InGroupDialog(Activity _activity) {
        super(_activity, R.layout.lyo_in_group_dialog);
        activity = _activity;
        LyoGroup = (CListView) findViewById(R.id.lv_app_group);
        mBtnSure = (CButton) findViewById(R.id.btn_app_ingroup_sure);
        mBtnCancel = (CButton) findViewById(R.id.btn_app_cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
    }
    public CListView getLyoGroup() {
        return LyoGroup;
    }

    /**
     * Returns the confirm button; no listener is set on it here, so the caller supplies the
     * confirm action.
     */
    public CButton getBtnLifeDialog() {
        return mBtnSure;
    }
}
