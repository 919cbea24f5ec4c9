/*
 * First tab of the pending-audit container: a list of cutting orders awaiting audit. The top bar
 * is hidden because the host fragment shows the title. onCreate sends "notify_create" to itself,
 * and onNotifyUpdate answers with loadNet(). loadNet requests a page through Api_Tailor_Auth_List
 * with mLvList's page index and size and the current user's role id. Rows are bound by the base
 * class alone.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.TailorEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Tailor_Auth_List;

import entities.NotifyUpdateEntity;

import exception.ParamException;

import obj.CellView;

/**
 * Description： 待处理审核两个界面共享的第一个fgm， 裁床的
 */
public class WorkFactoryTailorPendingAuditFgm extends BaseListFgm2<TailorEntity> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_xlist);
        // The layout is set before super.onCreate, the same order as in the other list fragments
        // here.
        super.onCreate(savedInstanceState);
        try {
            init();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        // The tab host supplies the title, so this fragment's own top bar is hidden.
        hideTop(); //隐藏title与title包含的一些控件

    }


    @Override
    protected int setListConvertView() {
        setEntity(TailorEntity.class);
        // TailorEntity is the row type, and this cell layout differs from the one the shipment tab
        // uses.
        return R.layout.cell_app_work_factory_pending_audit_lv;
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
    }

    @Override
    protected void loadNet(boolean refresh) {
        // The loadingNet guard prevents overlapping requests, and a refresh clears the adapter
        // before the page is fetched.
        if (!loadingNet) {
            if (refresh) {
                initAdapter();
            }
            // Unlike the shipment tab, this request carries the role id of the user from
            // UserEntity.getEntity(), with null for the third argument.
            new Api_Tailor_Auth_List(mLvList.pageIndex, mLvList.pageSize, null, UserEntity.getEntity().getRoleid(),
                    new ConnectListener(false));
        }
    }

    @Override
    protected void onViewClick(View v) {
        try {
            // The base class runs first. ParamException is shown as a snackbar, and other
            // exceptions go to throwEx.
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.iv_app_top_right_ic2:
                    makeShortSnackbar("点击了头布局的修改按钮");
                    break;
                case R.id.iv_app_top_right_ic1:
                    makeShortSnackbar("点击了头布局的搜索按钮");
                    break;
                default:
                    break;
            }
        } catch (ParamException ex) {
            makeShortSnackbar(ex.getMessage());
        } catch (Exception e) {
            throwEx(e);
        }
    }


    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            // Only the "notify_create" tag from onCreate triggers a load; other tags stop at the
            // base class.
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    loadNet();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

}
