/*
 * Shows a web page inside a fragment with a progress bar, and the page's own title goes into the
 * title bar. The address must be given with setUrl before onCreate runs, because initView reads
 * the url field once to decide whether to attach the page clients and start loading. Both the
 * title-bar back button and the system back key go through back(). That method walks back through
 * the WebView's history and closes the screen only when no earlier page is left.
 */
package com.seltalia.fragment.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import base.BaseActivity;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;

import utils.WebViewUtil;

import view.CWebView;

/**
 * Web
 */
public class WebViewFgm extends BaseFragment {
    public CWebView mWv;
    public ProgressBar mProgressBar;
    /**
     * Stays empty unless setUrl is called, and while empty initView skips initWebView, so no page
     * is loaded.
     */
    public String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_webview);
        super.onCreate(savedInstanceState);
        try {
            initView();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * 初始化页面
     */
    private void initView() {
        mBtnLeft.setOnClickListener(mBtnReturnClickListener);
        mWv = (CWebView) findViewById(R.id.wv_app);
        mProgressBar = (ProgressBar) findViewById(R.id.id_progress);
        WebViewUtil.initWV(mWv, getActivity());
        // initWebView is the only place the page and chrome clients are attached, so with an empty
        // url the progress bar and title are never driven.
        if (!TextUtils.isEmpty(url))
            initWebView(url, mWv);
        setBackPressedListener(new BaseActivity.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                back();
            }
        });
    }

    /**
     * 初始化WebView
     */
    private void initWebView(String url, WebView webView) {
        // The progress bar is shown when each page starts and hidden when it finishes, so it
        // covers redirects and every later navigation, not just the first load.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100, so the bar is filled directly with it.
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle(title);
                //更新标题栏
            }
        });

        webView.loadUrl(url);
    }


    /**
     * 视图返回按钮
     */
    private View.OnClickListener mBtnReturnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            back();
        }
    };

    /**
     * 返回事件
     */
    private void back() {
        try {
            // For example, after following two links the first two presses step back one page
            // each, and the third finishes the screen.
            if (mWv.canGoBack())
                mWv.goBack();
            else
                finish();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * 设置url
     */
    public void setUrl(String str) {
        url = str;
    }

}
