/*
 * Shared fragment base that sets up an optional common top bar, status-bar tinting, a loading
 * indicator, update checks and error reporting. On create it looks up the top-bar views by id,
 * then makes the status bar translucent and pads the bar down below it. Most setters skip a view
 * the layout does not contain. Network callbacks can extend BaseConnectListener so setLoading
 * shows and hides the top-bar progress bar around a request. throwEx logs caught exceptions and
 * then shows a toast or sends a crash report, depending on build mode.
 */
package com.seltalia.base;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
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

import com.hugh.baselibrary.util.PgyHelper;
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

import utils.AnimUtil;
import utils.LogUtil;
import utils.ResourceUtil;
import utils.ToastUtil;

import view.CEditText;
import view.CImageView;
import view.CLinearLayout;
import view.CProgressBar;
import view.CTextView;

public class BaseFragment extends com.hugh.baselibrary.base.BaseFragment implements Serializable {

    //顶部
    protected View mVwTopbar; //顶部布局
    protected CImageView mIvLeft; //左边按钮
    protected CTextView mTvTitle; //标题
    protected CLinearLayout mLyoMiddle;//中间布局
    protected CImageView mIvSign; //左边标志
    protected CImageView mBtnRightIc1; //右边按钮1
    protected CImageView mBtnRightIc2; //右边按钮2
    protected CImageView mBtnRightIc3; //右边按钮3
    protected View mBtnLeft; //左边布局
    protected CTextView mTvLeftTxt; //左边文字
    protected CTextView mTvRightTxt; //右边文字
    protected CTextView mTvAddress; //地址
    protected CTextView mTvMiddleLeft; //左边标题
    protected CTextView mTvMiddleRight; //右边标题
    protected CImageView mIvTriangle; //右三角
    protected CImageView mIvType; //搜索类型
    protected CEditText mEtContent; //搜索输入框
    protected CImageView mIvClose; //清空
    private CProgressBar mPbLoading; //加载条
    private ProgressDialog mPbProgress; //进度


    /**
     * 日志标签
     */
    protected Class entry = this.getClass();

    /**
     * Replaces the class whose simple name loge uses as its log tag; by default that is the
     * runtime subclass.
     */
    public void setEntry(Class tag) {
        this.entry = tag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before addTintBarTranslucent, because the padding step reads
        // mVwTopbar, which initView assigns. Any exception from either step goes to throwEx
        // instead of crashing the fragment.
        super.onCreate(savedInstanceState);
        try {
            initView();
            addTintBarTranslucent();
        } catch (Exception ex) {
            this.throwEx(ex);
        }
    }

    @Override
    protected void onViewClick(View v) {
        //关闭键盘
        closeSoftInput();
        // The keyboard is closed before the base click handling runs, so every view click routed
        // here also dismisses soft input.
        super.onViewClick(v);
    }


    /**
     * Set top tint color.
     */
    @SuppressWarnings("unused")
    protected void addTintBarTranslucent() {
        // Translucent status bars need KITKAT or later; on older devices this method does nothing
        // and the top bar keeps its layout padding.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // With this flag the window draws under the status bar, which is why the top bar is
            // padded down further below.
            this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            //设置状态栏透明色
            SystemBarTintManager tintManager = new SystemBarTintManager(this.getActivity());

            //设置statusbar的字体及其图标的颜色是否为深色
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                // On API 23 and above the light-status-bar flag makes the status-bar icons and
                // text dark, so they stay readable over a light background.
                this.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_transparent);
            tintManager.setStatusBarAlpha(1f);

            if (mVwTopbar != null) {
                // Pushes the top-bar content down by exactly the status-bar height, so the title
                // and buttons are not hidden behind the translucent bar.
                mVwTopbar.setPadding(0, tintManager.getConfig().getStatusBarHeight(), 0, 0);
            }
        }
    }

    @SuppressWarnings("unused")
    protected void clearTintBarTranslucent() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Undoes addTintBarTranslucent: removes the translucent flag and the extra top
            // padding. Note that it sets all four paddings to zero.
            this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (mVwTopbar != null) {
                mVwTopbar.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * 设置全屏
     */
    @SuppressWarnings("unused")
    protected void setFullScreen() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            this.getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    @Override
    public void showSoftInput(View view) {
        // Focus is requested first so that the soft keyboard opens for this view.
        view.requestFocus();
        super.showSoftInput(view);
    }

    /**
     * 初始化
     */
    private void initView() {
        // Each lookup may return null when the layout has no such id, which is why most helpers
        // below null-check these fields. The ProgressDialog, however, is always created.
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.colorRoot));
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
        if (mBtnLeft != null) {
            // The left button closes the keyboard and finishes by default;
            // setBtnLeftOnClickListener can replace this behaviour.
            mBtnLeft.setOnClickListener(btnReturnClickListener);
        }
        if (mEtContent != null) {
            // Attaching the watcher is what keeps the clear button's visibility in step with the
            // search text.
            mEtContent.addTextChangedListener(edWatcher);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Both flags are cleared on every resume, so an action cancelled or an activity launch
            // started earlier does not carry over when the screen returns.
            cancelAction = false;
            startingActivity = false;
        } catch (Exception ex) {
            this.throwEx(ex);
        }
    }

    @SuppressWarnings("unused")
    public void checkUpdate() {
        // The update check runs only after write access to external storage is granted; if it is
        // denied, success never runs and a snackbar reports the limit instead.
        checkRequestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new OnRequestPermissionsListener() {
            @Override
            public void success() {
                try {
                    // Forced mode is set before registering, so the update check is made as a
                    // mandatory update.
                    PgyUpdateManager.setIsForced(true);
                    PgyUpdateManager.register(getActivity(), YApplication.appContext.getPackageName(),
                            new UpdateManagerListener() {
                                @Override
                                public void onNoUpdateAvailable() {
                                    makeShortSnackbar("已是最新版本");
                                }

                                @Override
                                public void onUpdateAvailable(String result) {
                                    // The raw update string is parsed into an AppBean. The dialog
                                    // shows its release note and has a single button that starts
                                    // downloading from its URL.
                                    final AppBean appBean = getAppBeanFromString(result);
                                    new AlertDialog.Builder(getActivity()).setTitle("更新")
                                            .setMessage(appBean.getReleaseNote())
                                            .setNegativeButton(
                                                    "确定",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            startDownloadTask(getActivity(), appBean.getDownloadURL());
                                                        }
                                                    }).show();
                                }
                            });
                } catch (Exception ex) {
                    throwEx(ex);
                }
            }

            @Override
            public void fail(List<String> noPermissions) {
                makeShortSnackbar("权限被禁止，部分功能受限");
            }
        });
    }

    /**
     * 监听清空 control close button visibility
     */
    private TextWatcher edWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The close button appears for any non-empty text, and its click listener is set again
            // on each change. Clearing the text fires this method again with empty text, which
            // hides the button.
            if (!TextUtils.isEmpty(s)) {
                if (mIvClose != null) {
                    mIvClose.setVisibility(View.VISIBLE);
                    mIvClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mEtContent != null) {
                                mEtContent.getText().clear();
                            }
                        }
                    });
                }
            } else {
                if (mIvClose != null) {
                    mIvClose.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * left onclick
     **/
    private View.OnClickListener btnReturnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The keyboard is closed before finishing, so it does not stay open over the previous
            // screen.
            closeSoftInput();
            finish();
        }
    };


    /**
     * set state is loading
     * @param loading
     */
    public synchronized void setLoading(boolean loading) {
        // loadingNet is updated together with the indicator so other code can check whether a
        // request is running. synchronized keeps the flag and the visibility change paired when
        // calls overlap.
        loadingNet = loading;
        if (loading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    /**
     * show loading
     */
    public void showLoading() {
        if (mPbLoading != null) {
            mPbLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * hide loading
     */
    public void hideLoading() {
        if (mPbLoading != null) {
            mPbLoading.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unused")
    public void hideTop() {
        mVwTopbar.setVisibility(View.GONE);
    }


    protected void setBtnLeftOnClickListener(View.OnClickListener onClickListener) {
        mBtnLeft.setOnClickListener(onClickListener);
    }


    protected void setBtnRightOnClickListener(View.OnClickListener onClickListener) {
        mTvRightTxt.setOnClickListener(onClickListener);
    }

    protected void setLeftText(String title) {
        if (mTvLeftTxt != null) {
            mTvLeftTxt.setText(title);
        }
    }

    protected void setTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    protected String getTitle() {
        // Concatenating with "" turns the CharSequence into a String. A missing title view gives
        // "".
        return mTvTitle != null ? "" + mTvTitle.getText() : "";
    }

    protected void setTitleMiddleLeft(String title) {
        if (mTvMiddleLeft != null) {
            mTvMiddleLeft.setText(title);
        }
    }

    protected void setTitleMiddleRight(String title) {
        if (mTvMiddleRight != null) {
            mTvMiddleRight.setText(title);
        }
    }

    protected void setRightTitle(String title) {
        if (mTvRightTxt != null) {
            mTvRightTxt.setText(title);
        }
    }

    public Context getAppContext() {
        return YApplication.appContext;
    }

    /**
     * 加载网络
     */
    public void loadNet() {
    }



    /**
     * log
     */
    public void loge(String e) {
        // Tags the entry with the simple name of entry, which setEntry can change.
        Log.e(entry.getSimpleName(), e);
    }


    @Override
    public void throwEx(Exception e) {
        // The exception is always logged. In Debug, Test and OutTest builds a short "crash" toast
        // also appears, and in Release builds the error is reported through PgyHelper.
        LogUtil.loge(this.getClass(), e);
        switch (CApplication.getDebugMode()) {
            case Debug:
            case Test:
            case OutTest:
                ToastUtil.makeShortToast(CApplication.appContext, "crash");
                break;
            case Release:
                PgyHelper.reportError(e);
                break;
        }

    }

    /**
     * Connection listener with no-op start, finish and fail hooks. Use it for requests that should
     * not touch the loading indicator.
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

    /**
     * Connection listener that shows the top-bar loading bar on start and hides it on finish.
     * Subclasses only need to handle the remaining callbacks.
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
     * 向上展开
     */
    public void animateOpen(final View view) {
        view.setVisibility(View.VISIBLE);
        // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredHeight gives the view's natural
        // height. The animation then grows the view from 0 to that height.
        view.measure(0, 0);
        ValueAnimator animator = AnimUtil.createDropAnimator(view, 0, view.getMeasuredHeight());
        animator.start();
    }

    /**
     * 向上收起
     */
    public void animateClose(final View view) {
        // The current laid-out height is the start value. If the view has never been laid out this
        // is 0, and the animation has nothing to shrink.
        int origHeight = view.getHeight();

        ValueAnimator animator = AnimUtil.createDropAnimator(view, origHeight, 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Once the height reaches 0 the view is set to GONE, so it stays hidden after the
                // animation ends.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

}
