/*
 * Shows four text views with confirm and cancel buttons. Callers fill the texts and wire confirm
 * through the getters, and the dialog acts as its own click listener.
 */
package com.seltalia.dialog;

import android.app.Activity;
import android.view.View;

import base.BaseDialog;

import com.seltalia.R;

import view.CButton;
import view.CTextView;

public class OrderErrorDialog extends BaseDialog implements View.OnClickListener {
    private CTextView mTvnumber;
    private CTextView mTvStyle;
    private CTextView mTvPrice;
    private CTextView mTvOther;

    private CButton mBtnSure;
    private CButton mBtnCancel;
    private Activity activity;

    public OrderErrorDialog(Activity _activity) {
        super(_activity, R.layout.dialog_order_error);
        activity = _activity;
        mTvnumber = (CTextView) findViewById(R.id.tv_app_error_number);
        mTvStyle = (CTextView) findViewById(R.id.tv_app_error_style);
        mTvPrice = (CTextView) findViewById(R.id.tv_app_error_price);
        mTvOther = (CTextView) findViewById(R.id.tv_app_error_other);
        mBtnSure = (CButton) findViewById(R.id.btn_app_sure);
        mBtnCancel = (CButton) findViewById(R.id.btn_app_cancel);
        mBtnCancel.setOnClickListener(this);
        // Setting a listener makes the root view clickable, so taps on it are consumed. onClick
        // ignores the root view's id, so those taps do not close the dialog.
        mVwDialog.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the cancel id has a case; any other id, including the root view's, passes through
        // with no action.
        switch (v.getId()) {
            case R.id.btn_app_cancel:
                remove();
                break;
        }
    }

    /**
     * The numbered getters follow field order: 1 is number, 2 is style, 3 is price and 4 is other.
     */
    public CTextView getErrorDialog1() {
        return mTvnumber;
    }

    public CTextView getErrorDialog2() {
        return mTvStyle;
    }

    public CTextView getErrorDialog3() {
        return mTvPrice;
    }

    public CTextView getErrorDialog4() {
        return mTvOther;
    }

    /**
     * Returns the confirm button, which has no listener set here.
     */
    public CButton getBtnLifeDialog() {
        return mBtnSure;
    }
}
