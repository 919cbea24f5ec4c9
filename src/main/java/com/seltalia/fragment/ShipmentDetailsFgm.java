/*
 * Shows one shipment read-only. loadNet fetches it by id, fills the header and a list footer from
 * the entity's view mapping, and lists its products in the inherited adapter. The load starts when
 * onCreate posts 'notify_create', which onNotifyUpdate turns into loadNet. Tapping a product opens
 * its details. The top-right edit button is hidden when the screen was opened from the agency or
 * tips screen or the user is a boss; otherwise it opens ShipmentModifyFgm with the same entity and
 * a relation built from the shipment's name and avatar.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.entity.ProductListEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.ShipmentEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseListFgm3;
import com.seltalia.net.Api_Shipment_Details;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import obj.CellView;

import view.CImageView;
import view.CListView;
import view.CProgressBar;
import view.CTextView;

public class ShipmentDetailsFgm extends BaseListFgm3<ProductListEntity> {
    private static final String TAG = ShipmentDetailsFgm.class.getSimpleName();
    /**
     * 出货单对象
     */
    public ShipmentEntity mShipmentEntity;
    /**
     * 关系对象
     */
    public RelationShipEntity mRelationShipEnity;
    @ViewAnnotation.FindAnnotation(id = R.id.lv_app)
    private CListView mLvList;
    @ViewAnnotation.FindAnnotation(id = R.id.pb_app_loading)
    private CProgressBar mPbLoading;
    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_photo_change)
    private CImageView mIvPhotoChange;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_boss)
    private CTextView mTvBoss;
    /**
     * 脚布局
     */
    private View mFooterView;

    /**
     * Must be set before loading; loadNet requests nothing while it is null.
     */
    public void setShipmentEntity(ShipmentEntity shipmentEntity) {
        mShipmentEntity = shipmentEntity;
    }

    public void setRelationShipEnity(RelationShipEntity relationShipEnity) {
        mRelationShipEnity = relationShipEnity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The layout must be in place before init, which uses mLvList and the title-bar buttons.
        setContentView(R.layout.lyo_app_shipment_details);
        super.onCreate(bundle);
        try {
            init();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        setTitle(getString(R.string.str_app_shipment_details));
        // 从代办、提示页进入或老板身份时隐藏编辑按钮
        if (AgencyFgm.class.equals(entry) || TipsFgm.class.equals(entry) || UserEntity.getEntity().isBoss()) {
            mBtnRightIc1.setVisibility(View.GONE);
        } else {
            mBtnRightIc1.setVisibility(View.VISIBLE);
        }
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_workbench_sideslip_edit);
        mBtnRightIc1.setOnClickListener(clickListener);
        mTvRightTxt.setVisibility(View.GONE);
        // 脚布局
        mFooterView = LayoutInflater.from(getActivity()).inflate(
                R.layout.cell_app_shipment_details_footview, mLvList,
                false);
        mFooterView.findViewById(R.id.et_app_remark).setEnabled(false);
        mLvList.addFooterView(mFooterView);
    }

    /**
     * 设置CellView中的数据
     */
    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
        // 隐藏删除按钮
        CImageView iv_delete = (CImageView) cell
                .getView(R.id.iv_app_delete);
        // The shared row layout carries a delete button, which is hidden here because details are
        // read-only.
        iv_delete.setVisibility(View.GONE);
        // The listener is set again on every bind, so a recycled view always opens the product at
        // its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShipmentStyleDetailsFgm shipmentStyleDetailsFgm = new ShipmentStyleDetailsFgm();
                shipmentStyleDetailsFgm.setProductListEntity((ProductListEntity) adapter.getItem(position));
                RelationShipEntity relationShipEntity = new RelationShipEntity();
                shipmentStyleDetailsFgm
                        .setEntry(ShipmentDetailsFgm.class);
                startFragment(shipmentStyleDetailsFgm);
            }
        });
    }

    /**
     * 设置每个CellView的布局
     */
    @Override
    protected int setListConvertView() {
        // Registers ProductListEntity as the row type and reuses the create screen's row layout.
        setEntity(ProductListEntity.class);
        return R.layout.cell_app_shipment_style;
    }

    @Override
    public void loadNet() {
        // Without a shipment nothing is requested and the list stays empty.
        if (mShipmentEntity != null) {
            new Api_Shipment_Details(ShipmentDetailsFgm.class,
                    mShipmentEntity.getShipmentid(),
                    new INetConnection.iConnectListener() {

                        @Override
                        public void onStart() {
                            setLoading(true);
                            mPbLoading.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFinish() {
                            setLoading(false);
                            mPbLoading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(net.Result result) {
                            if (mShipmentEntity == null) {
                                mShipmentEntity = (ShipmentEntity) result.entityData;
                            } else {
                                // The existing object is kept and filled from the response text,
                                // so it remains the instance later handed to ShipmentModifyFgm.
                                mShipmentEntity.fill(result.dataStr);
                            }
                            // Header and footer are filled even when the product list is missing.
                            loadData(mShipmentEntity);
                            // A missing product list leaves the adapter unchanged and only shows a
                            // toast.
                            if (mShipmentEntity.productList == null) {
                                makeShortToast("数据已失效");
                            } else {
                                adapter.setList(mShipmentEntity.getProductList());
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFail(net.Result result) {
                            makeShortSnackbar("加载出货详情为空");
                        }
                    });
        }
    }

    /**
     * The same mapping fills both the footer, which sits inside the list, and the main content
     * view.
     */
    private void loadData(ShipmentEntity entity) {
        if (entity != null) {
            entity.getViewMapping().fillObjectToView(
                    mFooterView);
            entity.getViewMapping().fillObjectToView(
                    getContentView());
        }
    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.iv_app_top_right_ic1:
                    if (!hasOperateConflict()) {
                        ShipmentModifyFgm shipmentFgm = new ShipmentModifyFgm();
                        // A new relation replaces the field, carrying only the friend's name and
                        // avatar taken from the shipment.
                        mRelationShipEnity = new RelationShipEntity();
                        mRelationShipEnity.friend_name = mShipmentEntity.getName();
                        mRelationShipEnity.friend_avatar = mShipmentEntity.getAvatar();
                        shipmentFgm.setRelationShipEnity(mRelationShipEnity);
                        // The modify screen gets this same entity, so its form prefills from the
                        // loaded product list.
                        shipmentFgm.setShipmentEntity(mShipmentEntity);
                        startFragment(shipmentFgm);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    loadNet();
                    break;
                // Returning to this screen does not reload it; only the create tag triggers
                // loadNet.
                case "notify_resume":
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
