/*
 * Builds an order filter screen with a light background and a title. Both the confirm and the
 * cancel button just close it, and neither passes a result back.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;

import utils.ResourceUtil;

/**
 * 订单筛选界面
 */
public class WorkOrderScreenFgm extends BaseFragment {

    /**
     * The click annotation registers the confirm and cancel buttons so that their taps reach
     * onViewClick.
     */
    @Override
    @ViewAnnotation.ClickAnnotation(id = {R.id.btn_app_confirm, R.id.btn_app_cancel})
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_word_order_screen);
        super.onCreate(savedInstanceState);
        try {
            init();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.color_FBFBFB));
        setTitle("订单筛选");
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.btn_app_confirm:
                finish();
                break;
            case R.id.btn_app_cancel:
                finish();
                break;
        }
    }
}
