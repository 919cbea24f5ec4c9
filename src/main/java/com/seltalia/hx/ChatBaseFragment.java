/*
 * Base chat fragment that extends EaseChatFragment with a shared top bar: on create it looks up
 * the top-bar views by id, wires the back button and the search field, and makes the status bar
 * translucent with the top bar padded below it. The nested network listeners drive the top-bar
 * spinner through setLoading. checkUpdate asks for storage permission before registering with
 * PgyUpdateManager. Exceptions caught in lifecycle callbacks go to throwEx, which logs them and
 * then shows a toast or reports them according to the application's debug mode. Subclasses fill
 * the bar through the protected setters, most of which ignore views their layout lacks.
 */
package com.seltalia.hx;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.hugh.baselibrary.base.BaseFragment;
import com.hugh.baselibrary.util.PgyHelper;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.seltalia.R;
import com.seltalia.YApplication;
import com.seltalia.dialog.ProgressDialog;

import interfaces.INetConnection;

import java.io.Serializable;
import java.util.List;

import net.Result;

import obj.CApplication;

import tools.SystemBarTintManager;

import utils.LogUtil;
import utils.ResourceUtil;
import utils.ToastUtil;

import view.CEditText;
import view.CImageView;
import view.CLinearLayout;
import view.CProgressBar;
import view.CTextView;

public class ChatBaseFragment extends EaseChatFragment implements Serializable{
    protected View mVwTopbar;
    protected CImageView mBtnRightIc1, mIvLeft, mBtnRightIc2, mBtnRightIc3;
    /**
     * Defaults to the runtime subclass, so loge tags messages with the concrete fragment's simple
     * name unless setEntry replaces it.
     */
    protected Class entry = getClass();
    protected CTextView mTvLeftTxt;
    // 上层布局
    protected CTextView mTvTitle;
    protected View mBtnLeft;
    // 上层布局
    private CProgressBar mPbLoading;
    protected CTextView mTvRightTxt;
    // 顶层
    protected CTextView mTvMiddleLeft, mTvMiddleRight;
    protected CImageView mIvType, mIvClose;
    protected CEditText mEtContent;
    protected CTextView mTvAddress;
    protected CLinearLayout mLyoMiddle;
    protected CImageView mIvSign;
    private ProgressDialog mPbProgress;
    protected CImageView mIvTriangle;



    public void setEntry(Class entry) {
        this.entry = entry;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before addTintBarTranslucent, because the status-bar padding is applied to
        // mVwTopbar, which init assigns. Any exception from either call goes to throwEx instead of
        // escaping onCreate.
        try {
            init();
            addTintBarTranslucent();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    @Override
    protected void onViewClick(View v) {
        // Hides the keyboard before the base class handles the click.
        closeSoftInput();
        super.onViewClick(v);
    }

    /**
     * 手机状态栏的颜色控制
     */
    protected void addTintBarTranslucent() {
        // Translucent status bars need API 19 (KITKAT), so older devices keep the default bar and
        // the top bar gets no padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager
                    (getActivity());
            // From API 23 the light-status-bar flag switches the status icons to a dark style, so
            // they stay readable over a light top bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View
                        .SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_transparent);
            tintManager.setStatusBarAlpha(1f);
            // Pushes the top bar's content down by exactly the status bar height, so it is not
            // drawn under the now translucent status bar. This is skipped when the layout has no
            // top bar.
            if (mVwTopbar != null)
                mVwTopbar.setPadding(0, tintManager.getConfig()
                        .getStatusBarHeight(), 0, 0);
        }
    }

    /**
     * Reverses the translucent flag and the top padding set by addTintBarTranslucent, using the
     * same API 19 guard.
     */
    protected void clearTintBarTranslucent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
            if (mVwTopbar != null)
                mVwTopbar.setPadding(0, 0, 0, 0);
        }
    }

    protected void setFullScreen() {
        if (Build.VERSION.SDK_INT >= 19) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    /**
     * Inner, non-static listener, so it needs a fragment instance. It shows the spinner in onStart
     * and hides it in onFinish; onFail does nothing unless a subclass overrides it.
     */
    public abstract class BaseConnectListener implements INetConnection.iConnectListener {

        @Override
        public void onStart() {
            setLoading(true);
        }

        @Override
        public void onFinish() {
            setLoading(false);
        }

        @Override
        public void onFail(Result result) {

        }
    }

    /**
     * Same callbacks as BaseConnectListener but with no loading indicator, for requests that
     * should run silently.
     */
    public abstract class NonePConnectListener implements INetConnection.iConnectListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }
        @Override
        public void onFail(Result result) {

        }
    }
    @Override
    public void showSoftInput(View view) {
        // The view takes focus first so that the base class opens the keyboard for this view.
        view.requestFocus();
        super.showSoftInput(view);
    }


    private TextWatcher edWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each non-empty change shows the clear icon and gives it a listener that empties
            // mEtContent. The clear itself fires onTextChanged with empty text, which reaches the
            // else branch and hides the icon again.
            if (!TextUtils.isEmpty(s)) {
                if (mIvClose != null) {
                    mIvClose.setVisibility(View.VISIBLE);
                    mIvClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mEtContent!=null)
                                mEtContent.getText().clear();
                        }
                    });
                }
            } else {
                if (mIvClose!=null)
                mIvClose.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * findViewById returns null for any id missing from the subclass layout, which is why the
     * fields below are null-checked before use.
     */
    private void init() {
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(),R.color.colorRoot));
        mVwTopbar = findViewById(R.id.lyo_app_top);
        mTvLeftTxt = (CTextView) findViewById(R.id.tv_app_top_left_txt);
        mTvTitle = (CTextView) findViewById(R.id.tv_app_top_name);
        mBtnLeft = findViewById(R.id.btn_app_top_left);
        mIvLeft = (CImageView) findViewById(R.id.iv_app_top_left);
        mBtnRightIc1 = (CImageView) findViewById(R.id.iv_app_top_right_ic1);
        mBtnRightIc2 = (CImageView) findViewById(R.id.iv_app_top_right_ic2);
        mPbProgress = new ProgressDialog(getActivity());
        mPbLoading = (CProgressBar) findViewById(R.id.pb_app_top_loading);
        mTvRightTxt = (CTextView) findViewById(R.id.tv_app_top_right_txt);
        mTvMiddleLeft = (CTextView) findViewById(R.id.tv_app_top_middle_left);
        mTvMiddleRight = (CTextView) findViewById(R.id.tv_app_top_middle_right);
        mIvType = (CImageView) findViewById(R.id.iv_app_top_search_type);
        mEtContent = (CEditText) findViewById(R.id.et_app_top_search_content);
        mIvClose = (CImageView) findViewById(R.id.iv_app_top_search_close);
        mTvAddress = (CTextView) findViewById(R.id.tv_app_top_search_address);
        mLyoMiddle = (CLinearLayout) findViewById(R.id.lyo_app_top_middle);
        mIvSign = (CImageView) findViewById(R.id.iv_app_top_sign);
        mIvTriangle = (CImageView) findViewById(R.id.iv_app_triangle);

        // A click on the left button finishes the screen unless a subclass replaces the listener
        // with setBtnLeftOnClickListener.
        if (mBtnLeft != null)
            mBtnLeft.setOnClickListener(btnReturnClickListener);
        if (mEtContent!=null)
            mEtContent.addTextChangedListener(edWatcher);
    }


    private View.OnClickListener btnReturnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Returns the static application context held by YApplication, not the hosting activity.
     */
    public Context getAppContext() {
        return YApplication.appContext;
    }

    public void loadNet() {

    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Resets the cancel and starting-activity flags declared in the superclass each time
            // the fragment comes back to the foreground.
            cancelAction = false;
            startingActivity = false;
        } catch (Exception ex) {
            throwEx(ex);
        }

    }



    /**
     * The update check runs only after WRITE_EXTERNAL_STORAGE is granted. If it is denied, the
     * user gets a snackbar and no update check is made.
     */
    public void checkUpdate() {
        checkRequestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BaseFragment.OnRequestPermissionsListener() {
            @Override
            public void fail(List<String> permissions) {
                makeShortSnackbar("权限被禁止，部分功能受限");
            }

            @Override
            public void success() {
                try {
                    // The forced flag is set before register, so it applies to this registration.
                    PgyUpdateManager.setIsForced(true);
                    PgyUpdateManager.register(getActivity(),
                            YApplication.appContext.getPackageName(),
                            new UpdateManagerListener() {
                                @Override
                                public void onUpdateAvailable(final String result) {
                                    // The update payload string is parsed into an AppBean. The
                                    // dialog shows its release note, and its single button, placed
                                    // in the negative slot, downloads from the bean's URL.
                                    final AppBean appBean = getAppBeanFromString(result);
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("更新")
                                            .setMessage(appBean.getReleaseNote())
                                            .setNegativeButton(
                                                    "确定",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            startDownloadTask(
                                                                    getActivity(),
                                                                    appBean.getDownloadURL());
                                                        }
                                                    }).show();
                                }

                                @Override
                                public void onNoUpdateAvailable() {
                                    // Shown when the update server reports no newer build.
                                    makeShortSnackbar("已是最新版本");
                                }
                            });
                } catch (Exception e) {
                    throwEx(e);
                }
            }
        });
    }

    /**
     * Logs at error level under the tag taken from entry.
     */
    public void loge(String msg) {
        Log.e(entry.getSimpleName(), msg);
    }


    /**
     * Synchronized so that concurrent callers set loadingNet and the spinner visibility together.
     * The field is declared in the superclass.
     */
    public synchronized void setLoading(boolean loadingNet) {
        this.loadingNet = loadingNet;
        if (loadingNet) {
            showLoading();
        } else {
            hideLoading();
        }
    }


    public void showLoading() {
        if (mPbLoading != null) {
            mPbLoading.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (mPbLoading != null) {
            mPbLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the text setters this has no null check, so the layout must contain the top bar.
     */
    public void hideTop() {
        mVwTopbar.setVisibility(View.GONE);
    }


    /**
     * Replaces the default finish-on-click listener. mBtnLeft must exist in the layout.
     */
    protected void setBtnLeftOnClickListener(
            android.view.View.OnClickListener onClickListener) {
        mBtnLeft.setOnClickListener(onClickListener);
    }


    /**
     * Attaches the listener to the right-hand text view, not to the right icons, and requires that
     * view to exist.
     */
    protected void setBtnRightOnClickListener(
            android.view.View.OnClickListener onClickListener) {
        mTvRightTxt.setOnClickListener(onClickListener);
    }

    /**
     * Like the other text setters, this silently does nothing when the view is absent.
     */
    protected void setLeftText(String str) {
        if (mTvLeftTxt == null)
            return;
        mTvLeftTxt.setText(str);
    }

    protected void setTitle(String str) {
        if (mTvTitle == null)
            return;
        mTvTitle.setText(str);
    }

    protected String getTitle() {
        // Concatenating with an empty string turns the CharSequence into a String; the result is
        // an empty string when there is no title view.
        return mTvTitle != null ? mTvTitle.getText() + "" : "";
    }

    protected void setTitleMiddleLeft(String str) {
        if (mTvMiddleLeft == null)
            return;
        mTvMiddleLeft.setText(str);
    }

    protected void setTitleMiddleRight(String str) {
        if (mTvMiddleRight == null)
            return;
        mTvMiddleRight.setText(str);
    }

    protected void setRightTitle(String str) {
        if (mTvRightTxt == null)
            return;
        mTvRightTxt.setText(str);
    }

    /**
     * Every exception is logged first. Debug, Test and OutTest builds then show a short crash
     * toast, Release builds send it through PgyHelper.reportError, and any other mode only logs.
     */
    @Override
    public void throwEx(Exception ex) {
        LogUtil.loge(getClass(), ex);
        switch (CApplication.getDebugMode()) {
            case Debug:
            case Test:
            case OutTest:
                ToastUtil.makeShortToast(CApplication.appContext,"crash");
                break;
            case Release:
                PgyHelper.reportError(ex);
                break;
        }
    }


}
