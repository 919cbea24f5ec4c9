/*
 * Shows a fixed menu of eight work shortcuts, each a label with a small icon, in a list backed by
 * WordAddBtnAdapter. initDatas fills the list once before the adapter is built. After setup, a
 * "notify_create" update is sent through the base class.
 */
package com.seltalia.fragment;

import android.os.Bundle;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.adapter.WordAddBtnAdapter;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.BtnStyle;

import java.util.ArrayList;
import java.util.List;

import view.CListView;

public class WorkAddBtnFgm extends BaseFragment {

    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_listview)
    private CListView mLv;

    private List<BtnStyle> datas = new ArrayList<>();
    private WordAddBtnAdapter wordAddBtnAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_word_add_btn);
        super.onCreate(savedInstanceState);

        try {
            init();
            // Runs only when init succeeds; an exception in init skips it and goes to throwEx.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        setTitle("添加更多");
        initDatas();
        wordAddBtnAdapter = new WordAddBtnAdapter(getAppContext(), datas);
        mLv.setAdapter(wordAddBtnAdapter);
    }

    /**
     * Entries appear in the order they are added. datas is never cleared, so a second call would
     * duplicate every entry.
     */
    private void initDatas() {
        BtnStyle btnStyle1 = new BtnStyle("退款统计", R.mipmap.ic_app_refund_count_small);
        BtnStyle btnStyle2 = new BtnStyle("入库", R.mipmap.ic_app_storage_small);
        BtnStyle btnStyle3 = new BtnStyle("调库", R.mipmap.ic_app_call_library_small);
        BtnStyle btnStyle4 = new BtnStyle("客户管理", R.mipmap.ic_app_custom_manage_small);
        BtnStyle btnStyle5 = new BtnStyle("客户账单", R.mipmap.ic_app_custom_bill_small);
        BtnStyle btnStyle6 = new BtnStyle("修改记录", R.mipmap.ic_app_modify_record_small);
        BtnStyle btnStyle7 = new BtnStyle("出入库明细", R.mipmap.ic_app_inventory_detail_small);
        BtnStyle btnStyle8 = new BtnStyle("仓库管理", R.mipmap.ic_app_store_manage_small);

        datas.add(btnStyle1);
        datas.add(btnStyle2);
        datas.add(btnStyle3);
        datas.add(btnStyle4);
        datas.add(btnStyle5);
        datas.add(btnStyle6);
        datas.add(btnStyle7);
        datas.add(btnStyle8);
    }

}
