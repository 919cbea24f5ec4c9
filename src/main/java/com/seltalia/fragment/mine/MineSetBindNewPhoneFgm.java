/*
 * Screen for entering a new phone number, a verification code and a third field; its confirm
 * button turns on only when all three hold text. Each field has its own etChange watcher that
 * re-runs displayViewByStatus on every edit, and init runs it once for the first state. The
 * send-code button starts a reused 60-second MyTimer that locks the button and counts down on it
 * until the timer finishes or the fragment is destroyed. Confirming, or a "notify_create"
 * notification, opens MineSetFgm.
 */
package com.seltalia.fragment.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;

import entities.NotifyUpdateEntity;

import view.CButton;
import view.CEditText;

/**
 * @Description 个人管理 - 设置 - 重新绑定手机号-填写新手机号页
 */
public class MineSetBindNewPhoneFgm extends BaseFragment {

    @ViewAnnotation.FindAnnotation(id = R.id.et_app_bind_input_phone)
    CEditText mEtInputPhone;
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_bind_input_code)
    CEditText mEtInputCode;
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_input_site)
    CEditText mEtInputPassword;

    @ViewAnnotation.FindAnnotation(id = R.id.btn_app_send_code, click = true)
    CButton mBtnSendCode;
    @ViewAnnotation.FindAnnotation(id = R.id.btn_app_sure, click = true)
    CButton mBtnSure;

    private boolean mEtPhoneFlag = false;
    private boolean mEtCodeFlag = false;
    private boolean mEtPasswordFlag = false;
    private MyTimer mTimer;
    private etChange mEtPhoneChange;
    private etChange mEtCodeChange;
    private etChange mEtPassworrdChange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_mine_set_bind_new_phone);
        // The layout is set before super.onCreate, and init runs after it because init reads the
        // annotated view fields.
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setTitle("绑定手机号");
        mEtPhoneChange = new etChange();
        mEtCodeChange = new etChange();
        mEtPassworrdChange = new etChange();
        mEtInputPhone.addTextChangedListener(mEtPhoneChange);
        mEtInputCode.addTextChangedListener(mEtCodeChange);
        mEtInputPassword.addTextChangedListener(mEtPassworrdChange);
        // Runs once so the button starts disabled when the fields are empty, before any watcher
        // fires.
        displayViewByStatus();
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.btn_app_sure:
                startFragment(new MineSetFgm());
                break;
            case R.id.btn_app_send_code:
                startCodeTimer();
                break;
        }
    }

    /**
     * 根据状态显示馆
     */
    private void displayViewByStatus() {
        mEtPhoneFlag = mEtInputPhone.getText().length() > 0;
        mEtCodeFlag = mEtInputCode.getText().length() > 0;
        mEtPasswordFlag = mEtInputPassword.getText().length() > 0;
        // Enabled and selected both need every field to be non-empty; for example, a filled phone
        // and code with an empty third field leave the button disabled and unselected.
        mBtnSure.setEnabled(mEtPhoneFlag && mEtCodeFlag && mEtPasswordFlag);
        mBtnSure.setSelected(mEtPhoneFlag && mEtCodeFlag && mEtPasswordFlag);
    }

    /**
     * 启动计时器
     */
    private void startCodeTimer() {
        // The timer is made once and reused; calling start on an existing timer begins a fresh
        // 60000 ms count with 1000 ms ticks.
        if (mTimer == null) {
            mTimer = new MyTimer(60000, 1000);
        }
        mTimer.start();
    }

    /**
     * 停止计时器
     */
    private void stopCodeTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from reaching the button after the fragment is destroyed.
        stopCodeTimer();
    }

    /**
     * @Description 倒计时功能的实现
     */
    private class MyTimer extends CountDownTimer {

        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mBtnSendCode != null) {
                mBtnSendCode.setClickable(false);
                mBtnSendCode.setSelected(true);
                // Integer division drops the fraction, so 42500 ms left shows as 42s.
                mBtnSendCode.setText(millisUntilFinished / 1000 + "s后重新获取");
            }
        }

        @Override
        public void onFinish() {
            if (mBtnSendCode != null) {
                // Restores the button so that a new code can be requested.
                mBtnSendCode.setClickable(true);
                mBtnSendCode.setSelected(false);
                mBtnSendCode.setText("发送验证码");
                stopCodeTimer();
            }
        }
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            // A null tag would throw in the string switch; the catch passes that to throwEx like
            // any other exception.
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    startFragment(new MineSetFgm());
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    class etChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            displayViewByStatus();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
