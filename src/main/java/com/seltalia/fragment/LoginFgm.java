/*
 * Login screen for phone and password login and for WeChat or QQ login. A shared text watcher
 * recomputes the field and button states on every edit. login(type) sends Api_User_Login with a
 * MyIConnectListener. On success that listener stores the user, starts the auto login and the Hx
 * session, then routes to the next screen in setCheckFgm. A failure with state 210 opens
 * shareDialog. Its old-phone choice sets mBindShare so that a later successful login binds the
 * platform account through setBound. Its new-phone choice opens RegisterFgm with the platform id
 * and token type.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;

import annotations.ViewAnnotation;

import cn.sharesdk.ShareHelper;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.iAuthPlatformListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.seltalia.R;
import com.seltalia.YApplication;
import com.seltalia.base.BaseFragment;
import com.seltalia.config.Config;
import com.seltalia.dialog.ShareDialog;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.Api_User_Bound;
import com.seltalia.net.Api_User_Login;
import com.seltalia.util.BaseUtil;

import exception.ParamException;

import interfaces.INetConnection;

import java.util.UUID;

import net.Result;

import org.json.JSONObject;

import utils.DecodeUtil;

import view.CButton;
import view.CEditText;
import view.CImageView;

/**
 * 登录页
 */
public class LoginFgm extends BaseFragment {

    private static final String TAG = LoginFgm.class.getSimpleName();

    @ViewAnnotation.FindAnnotation(id = R.id.et_app_user_phone)
    private CEditText mEtPhone;

    @ViewAnnotation.FindAnnotation(id = R.id.et_app_user_password)
    private CEditText mEtPassword;

    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_password_see, click = true)
    private CImageView mIvPasswordSee;
    /**
     * 登录
     */
    @ViewAnnotation.FindAnnotation(id = R.id.bt_app_login, click = true)
    private CButton mBtnLogin;

    @ViewAnnotation.FindAnnotation(id = R.id.ic_app_logo_none)
    private CImageView mIvLogo;
    @ViewAnnotation.FindAnnotation(id = R.id.ic_app_phone)
    private CImageView mIvPhone;
    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_password)
    private CImageView mIvPassword;
    /**
     * 可见性标志
     */
    private boolean passwordFlag = false;
    /**
     * 编辑框输入文字标识
     */
    private boolean mEtPhoneFlag, mEtPasswordFlag;
    /**
     * 拦截编辑框文字变化
     */
    private etChange mEtChange;
    /**
     * 将要拆输入的账号密码缓存
     */
    private String phone, pass;

    /**
     * User returned by the last successful login; MyIConnectListener writes it and setCheckFgm
     * reads it.
     */
    private UserEntity entity;

    /**
     * Dialog shown when a login fails with state 210; its two buttons are wired in initDialog.
     */
    private ShareDialog shareDialog;

    @Override
    @ViewAnnotation.ClickAnnotation(id = {R.id.iv_app_login_qq, R.id.iv_app_login_wechat, R.id.tv_app_register, R.id.tv_app_forgot_password})
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_login);
        super.onCreate(savedInstanceState);

        try {
            init();
            initDialog();

        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        mEtChange = new etChange();
        // One watcher serves both fields, since displayViewByStatus reads both of them anyway.
        mEtPhone.addTextChangedListener(mEtChange);
        mEtPassword.addTextChangedListener(mEtChange);
        // Prefills the cached credentials. Each setText passes through the watcher, so the login
        // button can already be enabled.
        mEtPhone.setText(Config.getCacheLoginName(YApplication.getAppContext()));
        mEtPassword.setText(Config.getCachePassword(YApplication.getAppContext()));
        // Applies the initial state explicitly, not only through the watcher.
        displayViewByStatus();
    }

    private void initDialog() {
        shareDialog = new ShareDialog(getActivity());
        shareDialog.getBtnOldPhone().setOnClickListener(clickListener);
        shareDialog.getBtnNewPhone().setOnClickListener(clickListener);
    }

    /**
     * tokenType and platid are recorded on a successful WeChat (1) or QQ (2) authorization and
     * reused for binding or registration. mBindShare is set by the dialog's old-phone choice.
     */
    private int tokenType;
    private String platid;
    private boolean mBindShare = false;

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            // A fresh RegisterFgm is built on every click, but only the register, forgot and
            // new-phone branches use it.
            RegisterFgm fgm = new RegisterFgm();
            switch (v.getId()) {
                case R.id.tv_app_old_phone:
                    // The user chose to attach the platform to an existing phone account. The flag
                    // is read after the next successful login with state 0, which calls setBound.
                    mBindShare = true;
                    shareDialog.remove();

                    break;
                case R.id.tv_app_new_phone:
                    shareDialog.remove();

                    // Opens RegisterFgm in "bound" mode, carrying the platform user id and token
                    // type from the failed third-party login.
                    fgm.setTypeFgm("register");
                    fgm.setPlatid(platid);
                    fgm.setTypeFgm("bound");
                    fgm.setTokenType(tokenType);
                    startFragmentActivity(fgm);
                    break;
                case R.id.iv_app_password_see:
                    passwordFlag = !passwordFlag;
                    displayViewByStatus();
                    break;
                case R.id.bt_app_login:
                    closeSoftInput();
                    // Only the text before the first '#' is checked against the pattern: 11
                    // digits, with a leading 1 and a second digit from 3 to 9. For example,
                    // "13812345678#a" passes and "12812345678" fails.
                    if (!mEtPhone.getText().toString().trim().split("#")[0].matches("^1[3-9]\\d{9}$")) {
                        makeShortSnackbar(getString(R.string.str_app_input_correct_phone_number));
                        return;
                    }
                    if (TextUtils.isEmpty(mEtPassword.getText().toString().trim())) {
                        makeShortSnackbar(getString(R.string.str_app_password_noempty));
                        return;
                    }
                    login(0);
                    break;
                case R.id.tv_app_register:
                    closeSoftInput();
                    fgm.setTypeFgm("register");
                    startFragmentActivity(fgm);
                    break;
                case R.id.tv_app_forgot_password:
                    closeSoftInput();
                    fgm.setTypeFgm("forgot");
                    startFragmentActivity(fgm);
                    break;
                case R.id.iv_app_login_wechat:
                    login(1);
                    break;
                case R.id.iv_app_login_qq:
                    login(2);
                    break;
            }
        } catch (ParamException ex) {
            makeShortSnackbar(ex.getMessage());
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * 根据状态更改界面
     */
    private void displayViewByStatus() {
        // A field counts as filled as soon as it holds one character, spaces included.
        mEtPhoneFlag = mEtPhone.getText().length() > 0;
        mEtPasswordFlag = mEtPassword.getText().length() > 0;
        mIvPasswordSee.setSelected(passwordFlag);
        // HideReturnsTransformationMethod shows the text as typed; PasswordTransformationMethod
        // masks it.
        mEtPassword.setTransformationMethod(passwordFlag ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        // Login stays disabled until both fields are non-empty.
        mBtnLogin.setEnabled(mEtPhoneFlag && mEtPasswordFlag);
        mBtnLogin.setSelected(mEtPhoneFlag && mEtPasswordFlag);
        mIvLogo.setSelected(passwordFlag);
        mIvLogo.setEnabled(mEtPhoneFlag || mEtPasswordFlag);
        mIvPhone.setSelected(mEtPhoneFlag);
        mIvPassword.setSelected(mEtPasswordFlag);
        BaseUtil.setEtCursor(mEtPassword);
    }

    /**
     * 登录
     */
    private void login(int type) {
        try {
            // Nothing is sent while hasOperateConflict reports a conflicting operation.
            if (!hasOperateConflict()) {
                MyIConnectListener listener = new MyIConnectListener(type);
                if (type == 0) {///0为帐号
                    // Trimmed credentials are kept in fields so that onSuccess can pass them to
                    // YApplication.autoLogin.
                    phone = mEtPhone.getText().toString().trim();
                    pass = mEtPassword.getText().toString().trim();
                    listener.setType(0);
                    new Api_User_Login(phone, pass, listener);
                } else if (type == 1) {//微信
                    // Authorizes through ShareHelper first. On success the platform user id is
                    // stored and sent as a type-1 login. On failure only the platform name is
                    // logged.
                    ShareHelper.getPlatformId(Wechat.NAME, new iAuthPlatformListener() {
                        @Override
                        public void onSuccess(Platform platform) {
                            listener.setType(1);
                            tokenType = 1;
                            platid = platform.getDb().getUserId();
                            new Api_User_Login(1, platform.getDb().getUserId(), listener);
                        }

                        @Override
                        public void onFail(Platform platform) {

                            Log.i(TAG, platform.getName());
                        }
                    });
                } else {////QQ
                    // Same flow as WeChat with QQ, sending a type-2 login.
                    ShareHelper.getPlatformId(QQ.NAME, new iAuthPlatformListener() {
                        @Override
                        public void onSuccess(Platform platform) {
                            listener.setType(2);
                            tokenType = 2;
                            platid = platform.getDb().getUserId();

                            new Api_User_Login(2, platform.getDb().getUserId(), listener);
                        }

                        @Override
                        public void onFail(Platform platform) {

                            Log.i(TAG, platform.getName());
                        }
                    });
                }

            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * Binds only when mBindShare is set. Type 1 maps to "wx" and any other value to "qq". The
     * response drives only the loading indicator.
     */
    private void setBound(boolean mBindShare, UUID accountid, String platid, int type) {
        String typeStr;
        if (mBindShare) {
            if (type == 1)
                typeStr = "wx";
            else
                typeStr = "qq";
            new Api_User_Bound(accountid, platid, typeStr, new INetConnection.iConnectListener() {
                @Override
                public void onStart() {
                    setLoading(true);
                }

                @Override
                public void onFinish() {
                    setLoading(false);
                }

                @Override
                public void onSuccess(Result result) {

                }

                @Override
                public void onFail(Result result) {
                }
            });
        }
    }

    /**
     * Shared callback for every login type; type records which login produced the response.
     */
    class MyIConnectListener implements INetConnection.iConnectListener {

        private int type;

        public void setType(int type) {
            this.type = type;
        }

        public MyIConnectListener(int type) {
            this.type = type;
        }

        @Override
        public void onStart() {
            setLoading(true);
        }

        @Override
        public void onFinish() {
            setLoading(false);
        }

        @Override
        public void onSuccess(Result result) {
            try {

                // A null entity is reported as a failed login even though the request succeeded.
                entity = (UserEntity) result.entityData;
                if (entity == null) {
                    makeShortToast("登录失败");
                } else {
                    UserEntity.updateEntity(entity);
                    // The phone and pass fields hold the values from the last account login, which
                    // a WeChat or QQ login leaves unchanged.
                    YApplication.autoLogin(phone, pass);
                    // The chat account name is used for the Hx login, with its MD5 as the
                    // password.
                    YApplication.HxLogin(entity.getEasemob_account(), DecodeUtil.getMD5(entity.getEasemob_account()));
                    setCheckFgm();
                }
            } catch (Exception ex) {
                throwEx(ex);
            }
        }

        /**
         * A user without a role id goes to SetInfoRoleFgm. State 0 binds if requested, clears the
         * activity stack and opens HomeFgm. State 1 only shows a snackbar, and any other state
         * does nothing.
         */
        private void setCheckFgm() {
            if (entity != null && entity.getRoleid() == null) {
                startFragmentActivity(new SetInfoRoleFgm());
            } else if (entity.getState() != null) {
                switch (entity.getState()) {
                    case 0:
                        setBound(mBindShare, entity.getAccountid(), platid, tokenType);
                        finishAllActivity();
                        startFragmentActivity(new HomeFgm());
                        break;
                    case 1:
                        LoginFgm.this.makeShortSnackbar("绑定成功");
                        break;
                }
            }
        }

        @Override
        public void onFail(Result result) {
            // The failure body is read as a JSONObject. Only state 210 has a response (the share
            // dialog); other codes and a null body are silently ignored.
            if (result.resultData != null) {
                JSONObject obj = (JSONObject) (result.resultData);
                int code = obj.optInt("state");

                switch (code) {
                    case 210:
                        shareDialog.show();
                        break;
                }
            }

        }
    }


    /**
     * Text watcher that recomputes the screen state on every change to either field.
     */
    class etChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            displayViewByStatus();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
