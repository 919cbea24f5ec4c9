/*
 * Drives the countdown on a verification-code button. sendRegisterCode and sendResetCode each
 * create an API object whose listener, in onStart, sets the count to 60 and posts a
 * notify_time_change message to this fragment. onNotifyUpdate then counts down by one per message,
 * reposting itself with 1000 until the count runs out. onFail zeroes the count so that the next
 * tick ends the countdown.
 */
package com.seltalia.fragment.base;

import android.os.Bundle;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.net.Api_Send_Register_Code;
import com.seltalia.net.Api_Send_Reset_Code;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import view.CButton;
import view.CEditText;

public abstract class BaseVCodeFgm extends BaseFragment {
    protected CEditText mEtVCode;
    protected CButton mBtnVCode;
    /**
     * Holds the seconds left. It is volatile so that writes made in the listener callbacks are
     * seen by whichever thread handles the tick.
     */
    protected volatile int intSecond = 0;

    private final String NOTIFY_TIME_CHANGE = "notify_time_change";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first and no layout is set here, so the layout already in place must
        // contain et_app_vcode and btn_app_vcode.
        super.onCreate(savedInstanceState);
        mEtVCode = (CEditText) findViewById(R.id.et_app_vcode);
        mBtnVCode = (CButton) findViewById(R.id.btn_app_vcode);
        mBtnVCode.setOnClickListener(clickListener);
    }

    protected String getVCode() {
        // Leading and trailing whitespace is dropped from the entered code.
        return mEtVCode.getText().toString().trim();
    }

    protected void sendRegisterCode(String account) {
        new Api_Send_Register_Code(account, new INetConnection.iConnectListener() {
            @Override
            public void onStart() {
                intSecond = 60;
                sendNotifyUpdateThis(NOTIFY_TIME_CHANGE, null, 0L);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(net.Result result) {

            }

            @Override
            public void onFail(net.Result result) {
                // Zeroing the count makes the next tick take the else branch and restore the idle
                // label.
                intSecond = 0;
            }

        });
    }


    protected void sendResetCode(String account) {
        new Api_Send_Reset_Code(account, new INetConnection.iConnectListener() {
            @Override
            public void onStart() {
                intSecond = 60;
                sendNotifyUpdateThis(NOTIFY_TIME_CHANGE, null, 0L);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(net.Result result) {

            }

            @Override
            public void onFail(net.Result result) {
                intSecond = 0;
            }

        });
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case NOTIFY_TIME_CHANGE:
                    if (mBtnVCode != null) {
                        // Trace: onStart sets 60, and the first tick shows 59. Each later tick
                        // shows one less, and the tick that sees 2 shows 1. The tick that sees 1
                        // deselects the button and shows str_app_text4.
                        if (intSecond > 1) {
                            mBtnVCode.setSelected(true);
                            mBtnVCode.setText(getString(R.string.str_app_text3, "" + (--intSecond)));
                            sendNotifyUpdateThis(NOTIFY_TIME_CHANGE, null, 1000L);
                        } else {
                            mBtnVCode.setSelected(false);
                            mBtnVCode.setText(R.string.str_app_text4);
                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
