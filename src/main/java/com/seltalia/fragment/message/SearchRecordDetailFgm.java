/*
 * Shows a fixed title and a fixed summary line above a chat-record list, and shows a short toast
 * when any item is tapped. No adapter is set here, so the list's contents come from elsewhere.
 */
package com.seltalia.fragment.message;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;

import utils.ToastUtil;

import view.CListView;
import view.CTextView;

/**
 * 搜索界面
 */

public class SearchRecordDetailFgm extends BaseFragment implements AdapterView.OnItemClickListener {

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_relevant_record)
    CTextView mTvRecordContent;
    @ViewAnnotation.FindAnnotation(id = R.id.lv_app)
    CListView mLv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_message_search_record_detail);
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setTitle("陈晨");
        mTvRecordContent.setText("共6条与“陈”相关的聊天记录");
        mLv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The toast is the same for every position, and no screen is opened.
        ToastUtil.makeShortToast(getAppContext(), "跳转到聊天界面");
    }
}
