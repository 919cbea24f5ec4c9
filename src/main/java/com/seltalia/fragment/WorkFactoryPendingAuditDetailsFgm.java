/*
 * Pending-audit list screen for BillEntity rows, with a search icon and a filter icon in the
 * header. As in the other bill lists, onCreate posts notify_create and onNotifyUpdate answers it
 * with the inherited loadNet. The loadNet override only rebuilds the adapter on a refresh when no
 * load is running; it sends no request. Both header icons only show a snackbar.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.BillEntity;
import com.seltalia.fragment.base.BaseListFgm2;

import entities.NotifyUpdateEntity;

import exception.ParamException;

import obj.CellView;

/**
 * 待审核  详情
 */
public class WorkFactoryPendingAuditDetailsFgm extends BaseListFgm2<BillEntity> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_work_pending_audit_details);
        super.onCreate(savedInstanceState);
        try {
            // init runs after super.onCreate because it uses the inherited header views. The
            // notify_create posted next is what starts loading.
            init();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        setTitle("待审核");
        // The right text is hidden, and both icons route through clickListener to onViewClick.
        mTvRightTxt.setVisibility(View.GONE);
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_bar_search);
        mBtnRightIc1.setVisibility(View.VISIBLE);
        mBtnRightIc1.setOnClickListener(clickListener);
        mBtnRightIc2.setImageResource(R.mipmap.ic_app_screen);
        mBtnRightIc2.setOnClickListener(clickListener);
        mBtnRightIc2.setVisibility(View.VISIBLE);
    }

    @Override
    protected int setListConvertView() {
        // Registers BillEntity as the item type before the row layout id is returned.
        setEntity(BillEntity.class);
        return R.layout.cell_app_work_pending_audit_lv;
    }

    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
    }

    @Override
    protected void loadNet(boolean refresh) {
        // While loadingNet is true nothing happens. A non-refresh call does nothing either, so
        // only a refresh calls initAdapter.
        if (!loadingNet) {
            if (refresh)
                initAdapter();
        }
    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.iv_app_top_right_ic2:
                    makeShortSnackbar("点击了头布局的修改按钮");
                    break;
                case R.id.iv_app_top_right_ic1:
                    makeShortSnackbar("点击了头布局的搜索按钮");
                    break;
            }
        } catch (ParamException ex) {
            makeShortSnackbar(ex.getMessage());
        } catch (Exception e) {
            throwEx(e);
        }
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity obj) {
        try {
            super.onNotifyUpdate(obj);
            switch (obj.getNotifyTag()) {
                // Other tags are handled only by the base class.
                case "notify_create":
                    loadNet();
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }


}
