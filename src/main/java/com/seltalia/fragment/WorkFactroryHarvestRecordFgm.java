/*
 * A skeleton fragment with its own single-list layout. Its CListView is bound through
 * ViewAnnotation to R.id.lv_app, while init and the click switch contain no logic of their own.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;

import annotations.ViewAnnotation;

import base.BaseFragment;

import com.seltalia.R;

import view.CListView;

/**
 * Description： 对因为新业务而新建的fgm的一个模板
 */
public class WorkFactroryHarvestRecordFgm extends BaseFragment {
    //列表
    @ViewAnnotation.FindAnnotation(id = R.id.lv_app)
    private CListView mLv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This layout replaces the shared list layout and is set before super.onCreate, like the
        // other fragments here.
        setContentView(R.layout.lyo_app_list);//用于使用者不想用通用layout（单列表）的时候
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {

    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        // The switch has no cases, so every click is handled only by the base class.
        switch (v.getId()) {

        }
    }
}
