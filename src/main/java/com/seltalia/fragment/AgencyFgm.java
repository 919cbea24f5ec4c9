/*
 * Lists pending agency items for the signed-in account and lets the user act on each row. loadNet
 * fetches the list with Api_Message_List, and onSetData binds each row. A row shows a label for
 * its numeric type and has two buttons: the audit button sends an approval or confirmation request
 * chosen by that type, and the other button deletes the message. Tapping the row opens a detail
 * screen for types 1 to 3. Every request uses MyConnectListener, which removes the affected row
 * from the adapter once the request succeeds.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.AgencyEntity;
import com.seltalia.entity.PurchaseEntity;
import com.seltalia.entity.ShipmentEntity;
import com.seltalia.entity.TailorEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Bill_Affirm;
import com.seltalia.net.Api_Customer_Auth;
import com.seltalia.net.Api_Message_Delete;
import com.seltalia.net.Api_Message_List;
import com.seltalia.net.Api_Purchase_Approved;
import com.seltalia.net.Api_Shipment_Approved;
import com.seltalia.net.Api_Tailor_Approved;

import entities.NotifyUpdateEntity;

import exception.ParamException;

import interfaces.INetConnection;

import obj.CellView;

import view.CTextView;

public class AgencyFgm extends BaseListFgm2<AgencyEntity> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate, so it is already in place when the base
        // class starts.
        setContentView(R.layout.lyo_app_xlist);
        super.onCreate(savedInstanceState);
        try {
            init();
            // Posts "notify_create" to this fragment itself. onNotifyUpdate answers it by calling
            // loadNet(), so the first load goes through the same path as later notifications.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        setTitle(getString(R.string.str_app_agency));
    }

    @Override
    protected int setListConvertView() {
        // Sets AgencyEntity as the row entity class, alongside returning the cell layout the
        // adapter inflates for each row.
        setEntity(AgencyEntity.class);
        return R.layout.cell_app_agency_lv;
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
        AgencyEntity agencyEntity = adapter.getItem(position);

        CTextView tvType = (CTextView) cell.getView(R.id.tv_app_type);
        StringBuilder sb = new StringBuilder();
        CTextView tvAudit = (CTextView) cell.getView(R.id.tv_app_audit);
        tvAudit.setClickable(true);
        // All three listeners are set again on every bind and capture the current position.
        // Because cells are recycled, a reused cell then acts on the row it now shows.
        tvAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approved(position);
            }
        });

        CTextView tvUnAudit = (CTextView) cell.getView(R.id.tv_app_unaudit);
        // The button's text from the layout is cached in a tag on the first bind and restored on
        // every later bind. Type 13 overwrites this text, and without the restore a recycled cell
        // would keep that label for other types.
        CharSequence auditText = (CharSequence) tvAudit.getTag(R.id.tv_app_audit);
        if (auditText == null) {
            auditText = tvAudit.getText();
            tvAudit.setTag(R.id.tv_app_audit, auditText);
        }
        tvAudit.setText(auditText);
        // The delete button is made visible on each bind for the same reason: a cell last used for
        // a type 13 row still has it hidden.
        tvUnAudit.setVisibility(View.VISIBLE);
        tvUnAudit.setClickable(true);
        tvUnAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messAgeDelete(position);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(position);
            }
        });
        // Maps the type code to the row label. Types 1, 2, 3, 6, 7 and 13 each get text, and any
        // other type, including 4, gets an empty label. Type 13 also changes the audit button's
        // text and hides the delete button.
        switch (agencyEntity.getType()) {
            case 1:
                sb.append("采购订单");
                break;
            case 2:
                sb.append("裁货订单");
                break;
            case 3:
                sb.append("出货订单");
                break;
            case 6:
                sb.append("销售订单");
                break;
            case 7:
                sb.append("退货订单");
                break;
            case 13:
                sb.append("转账");
                tvAudit.setText("确定");
                tvUnAudit.setVisibility(View.GONE);
                break;
        }
        tvType.setText(sb.toString());
    }

    private void messAgeDelete(int position) {
        AgencyEntity agencyEntity = adapter.getItem(position);
        // Deletes by message id, not by target id. The listener removes the row on success.
        new Api_Message_Delete(agencyEntity.getMessageid(), new MyConnectListener(position));
    }

    private void approved(int position) {
        AgencyEntity agencyEntity = adapter.getItem(position);
        // Chooses the API by type, always passing the target id: 1, 2 and 3 call their own
        // approval APIs, 4 calls customer auth, and 13 calls bill affirm. Types 6 and 7 have a
        // label but send no request from here.
        switch (agencyEntity.getType()) {
            case 1:
                new Api_Purchase_Approved(agencyEntity.getTagetid(), new MyConnectListener(position));
                break;
            case 2:
                new Api_Tailor_Approved(agencyEntity.getTagetid(), new MyConnectListener(position));
                break;
            case 3:
                new Api_Shipment_Approved(agencyEntity.getTagetid(), new MyConnectListener(position));
                break;
            case 4:
                new Api_Customer_Auth(agencyEntity.getTagetid(), new MyConnectListener(position));
                break;
            case 13:
                new Api_Bill_Affirm(agencyEntity.getTagetid(), new MyConnectListener(position));
                break;
        }
    }

    public void startFragment(int position) {
        AgencyEntity agencyEntity = adapter.getItem(position);
        // Only types 1 to 3 open a detail screen. Each builds a new entity holding just the target
        // id and leaves the detail fragment to load the rest.
        switch (agencyEntity.getType()) {
            case 1:
                PurchaseDetailsFgm purchaseDetailsFgm = new PurchaseDetailsFgm();
                PurchaseEntity purchaseEntity = new PurchaseEntity();
                purchaseEntity.setPurchaseid(agencyEntity.getTagetid());
                // Records AgencyFgm as the entry, so the detail fragment knows which screen opened
                // it.
                purchaseDetailsFgm.setEntry(AgencyFgm.class);
                purchaseDetailsFgm.setPurchaseEnity(purchaseEntity);
                startFragmentActivity(purchaseDetailsFgm);
                break;
            case 2:
                TailorDetailsFgm tailorDetailsFgm = new TailorDetailsFgm();
                TailorEntity tailorEntity = new TailorEntity();
                tailorEntity.setTailorid(agencyEntity.getTagetid());
                tailorDetailsFgm.setEntry(AgencyFgm.class);
                tailorDetailsFgm.setTailorEntity(tailorEntity);
                startFragmentActivity(tailorDetailsFgm);
                break;
            case 3:
                ShipmentDetailsFgm shipmentDetailsFgm = new ShipmentDetailsFgm();
                ShipmentEntity shipmentEntity = new ShipmentEntity();
                shipmentEntity.setShipmentid(agencyEntity.getTagetid());
                shipmentDetailsFgm.setEntry(AgencyFgm.class);
                shipmentDetailsFgm.setShipmentEntity(shipmentEntity);
                startFragmentActivity(shipmentDetailsFgm);
                break;
        }
    }

    @Override
    protected void loadNet(boolean refresh) {
        // While the base loadingNet flag is set, the call does nothing.
        if (!loadingNet) {
            if (refresh) {
                // A refresh resets the adapter before the request, so the fetched items replace
                // the old rows instead of being added to them.
                initAdapter();
            }
            new Api_Message_List(UserEntity.getEntity().getAccountid(),
                    new ConnectListener(false));
        }
    }

    /**
     * Shared by the approve, confirm and delete actions. It toggles the loading indicator around
     * the request and stores the item at construction time, so the row removed later does not
     * depend on the position when the response arrives.
     */
    class MyConnectListener implements INetConnection.iConnectListener {

        int position;
        AgencyEntity entity;

        MyConnectListener(int position) {
            this.position = position;
            this.entity = adapter.getItem(position);
        }

        @Override
        public void onStart() {
            setLoading(true);
        }

        @Override
        public void onFinish() {
            setLoading(false);
        }

        @Override
        public void onSuccess(net.Result result) {
            try {
                makeShortToast("操作成功");
                // Removes the row whose item was captured when the request started.
                adapter.remove(entity);
                adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                throwEx(ex);
            }
        }

        @Override
        public void onFail(net.Result result) {

        }
    }


    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            // The two top-right header icons only show a snackbar message.
            switch (v.getId()) {
                case R.id.iv_app_top_right_ic2:
                    makeShortSnackbar("点击了头布局的修改按钮");
                    break;
                case R.id.iv_app_top_right_ic1:
                    makeShortSnackbar("点击了头布局的搜索按钮");
                    break;
            }
        } catch (ParamException pe) {
            makeShortSnackbar(pe.getMessage());
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            // Only "notify_create" triggers a reload. Other tags are left to the base handler.
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    loadNet();
                    break;
            }

        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
