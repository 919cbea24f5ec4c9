/*
 * First step of rebinding a phone number: shows the account's current number partly masked, sends
 * a verification code to it and checks the entered code with Api_Auth_Code. Only a successful
 * check moves on to MineSetBindNewPhoneFgm. The Next button is enabled only while the code field
 * has text; the etChange watcher re-evaluates this on every edit.
 */
package com.seltalia.fragment.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseVCodeFgm;
import com.seltalia.net.Api_Auth_Code;

import interfaces.INetConnection;

import view.CButton;
import view.CTextView;

public class MineBindPhoneCodeFgm extends BaseVCodeFgm {
    private static final String TAG = MineBindPhoneCodeFgm.class.getSimpleName();

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_bind_phone)
    CTextView mTvBindPhone;
    @ViewAnnotation.FindAnnotation(id = R.id.btn_app_next, click = true)
    CButton mBtnNext;
    private String strPhone = "";
    private etChange mEtCodeChange;
    private boolean mEtCodeFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_mine_set_bind_phone_code);
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        setTitle("绑定手机号");
        UserEntity userEntity = UserEntity.getEntity();
        // The account string is used as the phone number both for display and for sending and
        // checking the code.
        strPhone = userEntity.getAccount();
        // Mask the middle digits of the phone number
        String strMasked = strPhone.substring(0, 3) + "****" +
                strPhone.substring(7, strPhone.length());

        // The mask keeps the first three characters and everything from index 7 on, so the
        // 11-digit account 12345678901 shows as 123****8901; an account shorter than seven
        // characters makes substring throw.
        mTvBindPhone.setText(strMasked);
        mEtCodeChange = new etChange();
        mEtVCode.addTextChangedListener(mEtCodeChange);
        // Sets the initial button state, because the watcher only runs once the text changes.
        displayViewByStatus();
    }


    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.btn_app_vcode:
                // The code is sent to the account's own number, the same strPhone later checked in
                // checkCode.
                sendResetCode(strPhone);
                break;
            case R.id.btn_app_next:
                checkCode();
                break;
            default:
                break;
        }
    }

    private void checkCode() {
        // On success the flow continues to the new-number screen; on failure the result is only
        // logged and the user stays here.
        new Api_Auth_Code(strPhone, getVCode(), new INetConnection.iConnectListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(net.Result result) {
                Log.i(TAG, "onSuccess   " + result);
                startFragment(new MineSetBindNewPhoneFgm());
            }

            @Override
            public void onFail(net.Result result) {
                Log.i(TAG, "onFail....." + result);
            }
        });
    }


    private void displayViewByStatus() {
        // Enabled and selected both follow one flag, so the button looks active only when it can
        // be pressed.
        mEtCodeFlag = mEtVCode.getText().length() > 0;

        mBtnNext.setEnabled(mEtCodeFlag);
        mBtnNext.setSelected(mEtCodeFlag);
    }

    class etChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit, so clearing the field disables Next again.
            displayViewByStatus();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
