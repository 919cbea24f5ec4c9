/*
 * Password screen with three modes chosen by typeFgm: "register", "bound", and any other value,
 * which resets the password. A shared TextWatcher calls displayViewByStatus on every keystroke to
 * refresh icons and the next button. On next, the input is checked in order (agreement for
 * register and bound, 6 to 20 characters after trimming, both entries equal) before any request.
 * After registration it stores the returned user, also links a third-party account in "bound"
 * mode, and opens role selection. After a reset it caches the credentials and posts a delayed
 * "notify_create", which onNotifyUpdate handles by restarting at the login screen.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.YApplication;
import com.seltalia.base.BaseFragment;
import com.seltalia.config.Config;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.Api_User_Bound;
import com.seltalia.net.Api_User_Register;
import com.seltalia.net.Api_User_Reset;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import java.util.UUID;

import net.Result;

import utils.ToastUtil;

import view.CButton;
import view.CEditText;
import view.CImageView;
import view.CLinearLayout;
import view.CTextView;

/**
 * @描述 设置密码
 */
public class SetPasswordFgm extends BaseFragment {
    private static final String TAG = SetPasswordFgm.class.getSimpleName();
    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_logo_none)
    CImageView mIvLogo;

    @ViewAnnotation.FindAnnotation(id = R.id.lyo_shuoyu_rule)
    private CLinearLayout mLyoRule;

    @ViewAnnotation.FindAnnotation(id = R.id.et_app_input_site)
    CEditText mEtPassword;

    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_input_password)
    CImageView mIvPassword;

    @ViewAnnotation.FindAnnotation(id = R.id.et_app_confirm_password)
    CEditText mEtConfirmPassword;

    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_confirm_password)
    CImageView mIvConfirmPassword;

    //设置成功文本提示
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_change_success)
    CTextView mTvSuccess;
    //是否阅读
    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_have_read, click = true)
    CImageView mIvRead;
    //下一步按钮
    @ViewAnnotation.FindAnnotation(id = R.id.btn_app_next, click = true)
    CButton mBtnNext;

    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_password_see, click = true)
    private CImageView mIvPasswordSee;
    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_password_see_affirm, click = true)
    private CImageView mIvPasswordSeeAffirm;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_user_agreement, click = true)
    CTextView mIvAgreement;

    /**
     * Toggled by the read checkbox; only register and bound modes require it.
     */
    private boolean isRead = false;  //用户阅读协议标志位
    private String mStrFirst;//获取第一次输入的密码
    private String mStrScrond;//获取第二次输入的密码
    private String code = "";//验证码
    private String phone = "";//手机号码
    /**
     * Recomputed in displayViewByStatus: true when the field holds at least one character, spaces
     * included, since the text is not trimmed there.
     */
    private boolean mEtPasswordFlag;
    private boolean mEtConfirmPasswordFlag;
    /**
     * When true, the first field shows plain text; passwordFlag1 does the same for the confirm
     * field.
     */
    private boolean passwordFlag = false;
    private boolean passwordFlag1 = false;
    /**
     * "register" and "bound" lead to registration, any other value to a reset; a null value throws
     * in init and reaches throwEx.
     */
    private String typeFgm;// 区分注册和重置密码标志位
    /**
     * 1 binds the account as "wx", any other value as "qq"; it is used only in bound mode.
     */
    private int tokenType;
    private String platid;

    public void setPlatid(String platid) {
        this.platid = platid;
    }

    public void setTokenType(int tokenType) {
        this.tokenType = tokenType;
    }

    public void setTypeFgm(String typeFgm) {
        this.typeFgm = typeFgm;
    }


    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_set_password);
        super.onCreate(savedInstanceState);
        try {
            init();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        // typeFgm must be set before onCreate.
        if (typeFgm.equals("register") || typeFgm.equals("bound")) {
            setTitle("设置密码");
            mBtnNext.setText(R.string.str_app_register);
            mLyoRule.setVisibility(View.VISIBLE);
        } else {
            setTitle("重设密码");
            mBtnNext.setText(R.string.str_app_finish);
            mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEtConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // One watcher instance serves both fields, so editing either one refreshes the whole
        // screen.
        mEtChange = new etChange();
        mEtPassword.addTextChangedListener(mEtChange);
        mEtConfirmPassword.addTextChangedListener(mEtChange);
        // Applies the start state: with both fields empty the next button is disabled and both
        // fields are masked.
        displayViewByStatus();

    }

    /**
     * 按键响应
     */
    @Override
    protected void onViewClick(View v) {

        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.iv_app_have_read:
                    if (!isRead) {
                        mIvRead.setSelected(true);
                        isRead = true;
                    } else {
                        mIvRead.setSelected(false);
                        isRead = false;
                    }
                    break;
                case R.id.iv_app_password_see:
                    passwordFlag = !passwordFlag;
                    displayViewByStatus();
                    break;
                case R.id.iv_app_password_see_affirm:
                    passwordFlag1 = !passwordFlag1;
                    displayViewByStatus();
                    break;
                case R.id.btn_app_next:
                    // Both entries are trimmed before checking; for example, "  abc123  " becomes
                    // six characters and passes the length check.
                    mStrFirst = mEtPassword.getText().toString().trim();
                    mStrScrond = mEtConfirmPassword.getText().toString().trim();
                    // The agreement check comes before the soft keyboard is closed, so a rejection
                    // leaves the keyboard up.
                    if ((typeFgm.equals("register") || typeFgm.equals("bound")) && !isRead) {
                        makeShortSnackbar("请同意用户协议");
                        return;
                    }
                    closeSoftInput();
                    // Lengths 5 and 21 are rejected, while 6 and 20 are accepted.
                    if (mStrFirst.length() < 6 || mStrFirst.length() > 20) {
                        ToastUtil.makeShortToast(getAppContext(), "请输入6-20位密码");
                        return;
                    }
                    if (!mStrFirst.equals(mStrScrond)) {
                        ToastUtil.makeShortToast(getAppContext(), "两次密码不一致");
                        return;
                    }
                    if (hasOperateConflict()) {
                        return;
                    }
                    // The phone number is sent as the account in both requests.
                    if (typeFgm.equals("register") || typeFgm.equals("bound")) {
                        setRegisterPassword(mStrFirst, phone);
                    } else {
                        setResetPassword(mStrFirst, phone);
                    }
                    break;
                case R.id.tv_app_user_agreement:
                    TextFgm textFgm = new TextFgm();
                    textFgm.setTitleStr("硕小二用户协议");
                    textFgm.setContent(getString(R.string.str_rule));
                    startFragment(textFgm);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }

    }

    private void setRegisterPassword(final String pwd, final String account) {
        new Api_User_Register(pwd, account, code, new INetConnection.iConnectListener() {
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
                // The returned entity data is cast to UserEntity and becomes the current user
                // before binding reads its account id.
                UserEntity.setEntity((UserEntity) result.entityData);
                // The bind request is fired and the role screen opens straight away, without
                // waiting for the bind response.
                if (typeFgm.equals("bound")) {
                    if (tokenType == 1) {
                        setBound(UserEntity.getEntity().getAccountid(), platid, "wx");
                    } else {
                        setBound(UserEntity.getEntity().getAccountid(), platid, "qq");
                    }
                }
                SetInfoRoleFgm setInfoRoleFgm = new SetInfoRoleFgm();
                // Marking the entry as this class sends the role screen down its registration
                // path, where it forwards pwd to the info screen.
                setInfoRoleFgm.setEntry(SetPasswordFgm.class);
                setInfoRoleFgm.setPwd(pwd);
                startFragmentActivity(setInfoRoleFgm);
            }

            @Override
            public void onFail(Result result) {

            }
        });
    }

    /**
     * type is "wx" or "qq", as chosen from tokenType; both result callbacks do nothing.
     */
    private void setBound(UUID accountid, String platid, String type) {
        new Api_User_Bound(accountid, platid, type, new INetConnection.iConnectListener() {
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

    private void setResetPassword(final String pwd, final String account) {
        new Api_User_Reset(pwd, account, code, new INetConnection.iConnectListener() {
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
                mTvSuccess.setVisibility(View.VISIBLE);
                makeShortSnackbar("密码更新成功");
                // The login name and new password are cached for the next login.
                Config.cacheLoginName(YApplication.appContext, account);
                Config.cachePassword(YApplication.appContext, pwd);
                // The restart to the login screen comes about one second later, after the success
                // text and snackbar have been shown.
                sendNotifyUpdateThis("notify_create", null, 1000L);
            }

            @Override
            public void onFail(Result result) {
            }
        });
    }

    //    根据不同的状态改变界面布局元素的状态
    private void displayViewByStatus() {

        mEtPasswordFlag = mEtPassword.getText().length() > 0;
        mEtConfirmPasswordFlag = mEtConfirmPassword.getText().length() > 0;
        // The conditional reduces to "either field non-empty": when both are filled it yields
        // true, otherwise it yields the OR. For example, one filled field selects the logo.
        mIvLogo.setSelected(mEtPasswordFlag && mEtConfirmPasswordFlag ? mEtPasswordFlag && mEtConfirmPasswordFlag : mEtPasswordFlag || mEtConfirmPasswordFlag);
        // The next button is enabled and highlighted only when both fields hold text.
        mBtnNext.setEnabled(mEtPasswordFlag && mEtConfirmPasswordFlag);
        mBtnNext.setSelected(mEtPasswordFlag && mEtConfirmPasswordFlag);
        mIvPasswordSee.setSelected(passwordFlag);
        // HideReturnsTransformationMethod shows the text plainly, while
        // PasswordTransformationMethod masks it.
        mEtPassword.setTransformationMethod(passwordFlag ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        mIvPasswordSeeAffirm.setSelected(passwordFlag1);
        mEtConfirmPassword.setTransformationMethod(passwordFlag1 ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        mIvPassword.setSelected(mEtPasswordFlag);
        mIvConfirmPassword.setSelected(mEtConfirmPasswordFlag);

    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    // Closing every activity before opening login leaves the login screen as the
                    // only one left.
                    finishAllActivity();
                    startFragmentActivity(new LoginFgm());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Built in init and added to both password fields.
     */
    private etChange mEtChange;

    class etChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change to either field, so the button state never lags the text.
            displayViewByStatus();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
