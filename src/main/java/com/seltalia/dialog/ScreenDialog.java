/*
 * Shows a filter text, start and end time views, and confirm and cancel buttons. Callers set the
 * filter text with setContentDialog, reach the time views and the confirm button through getters,
 * and wire their own actions. Only cancel is wired here, to remove().
 */
package com.seltalia.dialog;

import android.app.Activity;
import android.view.View;

import base.BaseDialog;

import com.seltalia.R;

import view.CButton;
import view.CRelativeLayout;
import view.CTextView;

public class ScreenDialog extends BaseDialog {
    private CTextView mFilterContent;
    private CTextView mStartTime;
    private CTextView sEndTime;
    private CButton mBtnSure;
    private CButton mBtnCancel;
    private Activity activity;
    private CRelativeLayout dialog;

    public ScreenDialog(Activity _activity) {
        super(_activity, R.layout.dialog_screen_time);
        activity = _activity;
        // The outer layout is looked up but given no listener here, unlike the cancel button.
        dialog = (CRelativeLayout) findViewById(R.id.lyo_app_dialog);
        mFilterContent = (CTextView) findViewById(R.id.tv_app_screen_content);
        mStartTime = (CTextView) findViewById(R.id.tv_app_start_time);
        sEndTime = (CTextView) findViewById(R.id.tv_app_end_time);
        mBtnSure = (CButton) findViewById(R.id.btn_app_sure);
        mBtnCancel = (CButton) findViewById(R.id.btn_app_cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
    }
    public void setContentDialog(String str) {
        mFilterContent.setText(str);
    }

    /**
     * The time views are returned rather than set through text setters, so callers can both write
     * and read their text and attach any listeners.
     */
    public CTextView getStartTimeDialog() {
        return mStartTime;
    }

    public CTextView getEndTimeDialog() {
        return sEndTime;
    }


    public CButton getSureDialog() {
        return mBtnSure;
    }
}
