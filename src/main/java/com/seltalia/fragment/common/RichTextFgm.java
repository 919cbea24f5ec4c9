/*
 * Shows a title and an HTML text in a CWebView. The caller sets both through setters before
 * creation. onCreate inflates the layout, finds the web view and posts "notify_create" to itself.
 * onNotifyUpdate then applies the title and loads the unescaped text as UTF-8.
 */
package com.seltalia.fragment.common;

import android.os.Bundle;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;

import entities.NotifyUpdateEntity;

import org.apache.commons.lang3.StringEscapeUtils;

import view.CWebView;

public class RichTextFgm extends BaseFragment {

    private CWebView webView;

    private String titleStr;
    private String richText;

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public void setRichText(String richText) {
        this.richText = richText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_webview);
        super.onCreate(savedInstanceState);
        try {
            initView();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception e) {
            throwEx(e);
        }
    }

    private void initView() {
        webView = (CWebView) findViewById(R.id.wv_app);
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            String notifyTag = notifyUpdateEntity.getNotifyTag();
            switch (notifyTag) {
                case "notify_create":
                    // titleStr is applied only at this point, so setting it after creation has no
                    // effect.
                    setTitle(titleStr);
                    // richText arrives entity-escaped, e.g. "&lt;p&gt;" becomes "<p>" before
                    // loading. A null richText stays null.
                    webView.loadRichText(StringEscapeUtils.unescapeHtml4(richText), "utf-8");
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

}
