/*
 * Shows a transfer dialog with a title, an optional message, an amount field and a remark field.
 * Only cancel is handled here: it clears the remark and closes the dialog. Callers read both
 * fields and attach their confirm logic through the getters, and can reset the fields with
 * clear().
 */
package com.seltalia.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import base.BaseDialog;

import com.seltalia.R;

import view.CButton;
import view.CEditText;
import view.CTextView;

/**
 * 转账dialog
 */

public class TransferDialog extends BaseDialog {

    private CTextView mTvTitle;
    private CTextView mTvContent;
    private CEditText mEtMoney;
    private CEditText mEtContent;
    private CButton mBtnSure;
    private CButton mBtnCancel;
    private Activity activity;

    public TransferDialog(Activity activity) {
        super(activity, R.layout.lyo_transfer_dialog);
        this.activity = activity;
        mTvTitle = (CTextView) findViewById(R.id.tv_app_title);
        mTvContent = (CTextView) findViewById(R.id.tv_app_content);
        mEtMoney = (CEditText) findViewById(R.id.et_app_money);
        mEtContent = (CEditText) findViewById(R.id.et_app_content);
        mBtnSure = (CButton) findViewById(R.id.btn_app_sure);
        mBtnCancel = (CButton) findViewById(R.id.btn_app_cancel);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel empties only the remark. The amount stays until clear() is called.
                if (!TextUtils.isEmpty(mEtContent.getText().toString().trim())) {
                    mEtContent.getText().clear();
                }
                remove();
            }
        });
    }

    public void clear() {
        mEtContent.setText("");
        mEtMoney.setText("");
    }

    public void setTitleDialog(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Null or empty content hides the message view instead of showing it blank.
     */
    public void setContentDialog(String content) {
        if (TextUtils.isEmpty(content)) {
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent.setText(content);
            mTvContent.setVisibility(View.VISIBLE);
        }
    }

    public CEditText getEtContentDialog() {
        return mEtContent;
    }

    public CEditText getEtMoneyDialog() {
        return mEtMoney;
    }

    /**
     * Returns the confirm button. No click handler is set on it here.
     */
    public CButton getBtnLifeDialog() {
        return mBtnSure;
    }

}
