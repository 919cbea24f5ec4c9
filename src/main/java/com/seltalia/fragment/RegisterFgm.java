/*
 * First step of registration, the bound flow and password reset: the user enters a phone number
 * and a verification code, and both are passed on to SetPasswordFgm. typeFgm picks the flow, and
 * it must be set before onCreate. The values register and bound use the registration title and
 * code request, and any other value uses the reset ones. A shared text watcher re-runs
 * displayViewByStatus on every edit, so the next button, the logo and the indicator lights follow
 * which fields hold text. Next checks the code with Api_Auth_Code, and only a successful check
 * opens SetPasswordFgm.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.fragment.base.BaseVCodeFgm;
import com.seltalia.net.Api_Auth_Code;

import interfaces.INetConnection;

import utils.ToastUtil;

import view.CButton;
import view.CEditText;
import view.CImageView;

/**
 * 用户注册/忘记密码    ->SetPasswordFgm
 *
 * @描述 目前是将其作为注册以及忘记密码的第一步骤
 */
public class RegisterFgm extends BaseVCodeFgm {
    @ViewAnnotation.FindAnnotation(id = R.id.ic_app_logo_none)
    CImageView mIvLogo;
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_user_phone)
    CEditText mEtPhone;
    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_phone_off)
    CImageView mIvPhone;
    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_code_off)
    CImageView mIvCode;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.btn_app_next)
    CButton mBtnNext;
    private boolean mEtPhoneFlag, mEtCodeFlag;
    /**
     * Holds register, bound or any other value for reset; initView reads it, so a null value there
     * would fail at the first equals call.
     */
    private String typeFgm;
    /**
     * Forwarded to SetPasswordFgm only in the bound flow, together with tokenType.
     */
    private String platid = "";
    private int tokenType;

    public void setPlatid(String platid) {
        this.platid = platid;
    }

    public void setTokenType(int tokenType) {
        this.tokenType = tokenType;
    }

    public void setTypeFgm(String typeFgm) {
        this.typeFgm = typeFgm;
    }

    private etChange mEtChange;

    @Override
    public void onCreate(Bundle instance) {
        // The layout is set before super.onCreate, and initView runs after it because it uses the
        // annotated views.
        setContentView(R.layout.lyo_app_register);
        super.onCreate(instance);
        try {
            initView();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void initView() {
        if (typeFgm.equals("register") || typeFgm.equals("bound")) {
            setTitle("注册");
            mEtPhone.setHint(R.string.str_app_input_register_phone);
        } else {
            setTitle("忘记密码");
            mEtPhone.setHint(R.string.str_app_input_phone);
        }
        mEtChange = new etChange();
        mEtPhone.addTextChangedListener(mEtChange);
        mEtVCode.addTextChangedListener(mEtChange);
        displayViewByStatus();
    }

    @Override
    protected void onViewClick(View v) {
        try {
            String mStrPhone = mEtPhone.getText().toString().trim();
            switch (v.getId()) {
                case R.id.btn_app_vcode:
                    // Ignores taps while intSecond is above 1 or another operation is in progress.
                    if (intSecond > 1 || hasOperateConflict()) {
                        break;
                    }
                    // The phone must be 11 digits, starting with 1 and then a digit from 3 to 9:
                    // 13812345678 passes, and 12812345678 is rejected with a toast.
                    if (!mStrPhone.matches("^1[3-9]\\d{9}$")) {
                        ToastUtil.makeShortToast(getAppContext(), getString(R.string.str_app_text5));
                        break;
                    }
                    // hasOperateConflict is checked again before the keyboard closes and the code
                    // for the chosen flow is requested.
                    if (!hasOperateConflict()) {
                        closeSoftInput();
                        if (typeFgm.equals("register") || typeFgm.equals("bound"))
                            sendRegisterCode(mStrPhone);
                        else
                            sendResetCode(mStrPhone);
                    }
                    break;
                //下一步
                case R.id.btn_app_next:
                    if (hasOperateConflict()) {
                        break;
                    }
                    // The keyboard closes before validation, so a rejected number still dismisses
                    // it.
                    closeSoftInput();
                    if (!mStrPhone.matches("^1[3-9]\\d{9}$")) {
                        ToastUtil.makeShortToast(getAppContext(), getString(R.string.str_app_text5));
                        break;
                    }
                    // The code is not checked locally; Api_Auth_Code decides, and only its success
                    // moves on.
                    checkCode(getVCode());
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void checkCode(final String mStrCode) {
        // The phone and the code are both fixed at request time, so SetPasswordFgm receives the
        // values that were checked.
        final String mStrPhone = mEtPhone.getText().toString().trim();
        new Api_Auth_Code(mStrPhone, mStrCode, new INetConnection.iConnectListener() {
            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onFinish() {
                setLoading(false);
            }

            @Override
            public void onSuccess(net.Result result) {
                SetPasswordFgm fgm = new SetPasswordFgm();
                fgm.setPhone(mStrPhone);
                fgm.setCode(mStrCode);
                fgm.setTypeFgm(typeFgm);
                // Only the bound flow carries platid and tokenType onward.
                if (typeFgm.equals("bound")) {
                    fgm.setPlatid(platid);
                    fgm.setTokenType(tokenType);
                }
                startFragmentActivity(fgm);
            }

            @Override
            public void onFail(net.Result result) {

            }
        });
    }

    /**
     * View root动画作用
     **/
    private void displayViewByStatus() {
        // Each flag is true when its field holds at least one character.
        mEtPhoneFlag = mEtPhone.getText().length() > 0;
        mEtCodeFlag = mEtVCode.getText().length() > 0;
        //设置 button的状态/动画
        mBtnNext.setEnabled((mEtPhoneFlag && mEtCodeFlag));
        mBtnNext.setSelected(mEtPhoneFlag && mEtCodeFlag);
        //控制 LOGO
        mIvLogo.setSelected(mEtPhoneFlag && mEtCodeFlag ? mEtPhoneFlag && mEtCodeFlag : mEtPhoneFlag || mEtCodeFlag);
        mIvLogo.setEnabled((mEtPhoneFlag || mEtCodeFlag));
        //设置灯关闭
        mIvPhone.setSelected(mEtPhoneFlag);
        mIvCode.setSelected(mEtCodeFlag);
    }

    /**
     * EditText 变化监听
     **/
    class etChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            displayViewByStatus();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

}
