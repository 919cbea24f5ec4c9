/*
 * Shows the current role's messages as a paged list and marks a message read when its row is
 * tapped. loadNet requests one page using the list's page size and index, resetting the adapter
 * first on refresh. The base class's ConnectListener handles the reply. Boss users also jump to
 * the purchase, tailor or shipment detail screen that the message points to.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.PurchaseEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.ShipmentEntity;
import com.seltalia.entity.TailorEntity;
import com.seltalia.entity.TipsEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_ReadTips;
import com.seltalia.net.Api_Tips_List;

import java.util.UUID;

import obj.CellView;

/**
 * 消息
 */
public class TipsFgm extends BaseListFgm2<TipsEntity> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_list);
        super.onCreate(savedInstanceState);

        init();
    }

    @Override
    protected int setListConvertView() {
        // Registers TipsEntity as the row type before returning the cell layout.
        setEntity(TipsEntity.class);
        return R.layout.cell_app_tips;
    }

    @Override
    protected void loadNet(boolean refresh) {
        // A refresh resets the adapter before the page is requested.
        if (refresh)
            initAdapter();

        new Api_Tips_List(mLvList.pageSize, mLvList.pageIndex,
                UserEntity.getEntity().roleid.toString(),
                new ConnectListener(refresh));
    }

    private void init() {
        setTitle(getString(R.string.str_app_message));
        loadNet();
    }

    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
        final TipsEntity tipsEntity = adapter.getItem(position);
        // The click listener is set on every bind because rows are recycled, so each listener
        // captures the entity at the current position.
        if (UserEntity.getEntity().isBoss()) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //标记为已经读过
                    readTips(tipsEntity.tipsid);
                    // The read flag is sent to the server without a listener and also set locally
                    // at once, so the row redraws as read whatever the request's outcome.
                    tipsEntity.isread = true;

                    // Type 1 opens purchase details, 2 tailor details and 3 shipment details, each
                    // built from targetid alone. The tailor and shipment screens also get a
                    // contact made from the message's avatar and name. Any other type opens
                    // nothing but is still marked read.
                    switch (tipsEntity.type) {
                        case 1:
                            PurchaseDetailsFgm purchaseDetailsFgm = new PurchaseDetailsFgm();
                            PurchaseEntity purchaseEntity = new PurchaseEntity();
                            purchaseEntity.purchaseid = tipsEntity.targetid;
                            purchaseDetailsFgm.setPurchaseEnity(purchaseEntity);
                            purchaseDetailsFgm.setEntry(TipsFgm.class);
                            startFragmentActivity(purchaseDetailsFgm);
                            break;
                        case 2:
                            TailorDetailsFgm tailorDetailsFgm = new TailorDetailsFgm();
                            TailorEntity tailorEntity = new TailorEntity();
                            tailorEntity.tailorid = tipsEntity.targetid;
                            RelationShipEntity entity = new RelationShipEntity();
                            entity.setFriend_avatar(tipsEntity.avatar);
                            entity.setFriend_name(tipsEntity.getTruename());
                            tailorDetailsFgm.setTailorEntity(tailorEntity);
                            tailorDetailsFgm.setRelationShipEnity(entity);
                            tailorDetailsFgm.setEntry(TipsFgm.class);
                            startFragmentActivity(tailorDetailsFgm);
                            break;
                        case 3:
                            ShipmentDetailsFgm shipmentDetailsFgm = new ShipmentDetailsFgm();
                            ShipmentEntity shipmentEntity = new ShipmentEntity();
                            shipmentEntity.shipmentid = tipsEntity.targetid;
                            RelationShipEntity entity1 = new RelationShipEntity();
                            entity1.setFriend_avatar(tipsEntity.avatar);
                            entity1.setFriend_name(tipsEntity.getTruename());
                            shipmentDetailsFgm.setRelationShipEnity(entity1);
                            shipmentDetailsFgm.setShipmentEntity(shipmentEntity);
                            shipmentDetailsFgm.setEntry(TipsFgm.class);
                            startFragmentActivity(shipmentDetailsFgm);
                            break;
                    }

                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            // Non-boss users only mark the message read; no detail screen opens.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //标记为已经读过
                    readTips(tipsEntity.tipsid);
                    tipsEntity.isread = true;

                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void readTips(UUID tipsId) {
        // Fire-and-forget call with no listener; tipsId must not be null, or toString throws.
        new Api_ReadTips(tipsId.toString(), null);
    }
}
