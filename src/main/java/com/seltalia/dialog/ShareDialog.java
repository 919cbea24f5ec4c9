/*
 * Shows a dialog with old-phone and new-phone options and a cancel button that closes it with
 * remove(). Callers get the two option views through the getters and attach their own handlers,
 * because none are set here.
 */
package com.seltalia.dialog;

import android.app.Activity;
import android.view.View;

import base.BaseDialog;

import com.seltalia.R;

import view.CTextView;

/**
 * 更换绑定手机号码分享 dialog
 */
public class ShareDialog extends BaseDialog {

    private Activity activity;
    private CTextView mBtnOldPhone;
    private CTextView mBtnNewPhone;
    private CTextView mBtnCancel;

    public ShareDialog(Activity activity) {
        super(activity, R.layout.dialog_share);
        this.activity = activity;
        mBtnOldPhone = (CTextView) findViewById(R.id.tv_app_old_phone);
        mBtnNewPhone = (CTextView) findViewById(R.id.tv_app_new_phone);
        mBtnCancel = (CTextView) findViewById(R.id.btn_app_share_cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
    }

    /**
     * Returns the view itself, so a caller can set its click listener.
     */
    public CTextView getBtnOldPhone() {
        return mBtnOldPhone;
    }

    public CTextView getBtnNewPhone() {
        return mBtnNewPhone;
    }

}
