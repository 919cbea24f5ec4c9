/*
 * Second tab of the pending-audit container: a list of shipments awaiting audit. The top bar is
 * hidden because the host fragment supplies the title. Loading follows the package's notify
 * pattern: onCreate sends "notify_create" to itself, and onNotifyUpdate calls loadNet(). loadNet
 * then requests one page through Api_Shipment_Auth_List, passing mLvList's page index and size.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.ShipmentEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Shipment_Auth_List;

import entities.NotifyUpdateEntity;

import exception.ParamException;

import obj.CellView;

/**
 * Description： 待处理审核两个界面共享的第二个fgm， 出货的
 */
public class WorkFactoryShipmentPendingAuditFgm extends BaseListFgm2<ShipmentEntity> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_xlist);
        // The layout is set before super.onCreate, as in the sibling list fragments.
        super.onCreate(savedInstanceState);
        try {
            init();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        // Needed because this list is shown inside the tab container, which draws its own title.
        hideTop(); //隐藏title与title包含的一些控件
    }


    @Override
    protected int setListConvertView() {
        // ShipmentEntity is the row type, and the return value is the pending-audit cell layout.
        setEntity(ShipmentEntity.class);
        return R.layout.cell_app_work_pending_audit_lv;
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
    }

    @Override
    protected void loadNet(boolean refresh) {
        // The guard prevents overlapping requests, and a refresh resets the adapter first so the
        // new page replaces the old rows.
        if (!loadingNet) {
            if (refresh) {
                initAdapter();
            }
            // Paging comes from mLvList, null is passed for the three middle arguments, and the
            // results go to the base ConnectListener.
            new Api_Shipment_Auth_List(mLvList.pageIndex, mLvList.pageSize, null, null, null, new ConnectListener(false));
        }
    }

    @Override
    protected void onViewClick(View v) {
        try {
            // The base class handles the click first. ParamException becomes a snackbar message,
            // and other exceptions go to throwEx.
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
            // The "notify_create" tag sent from onCreate leads here, to loadNet().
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
