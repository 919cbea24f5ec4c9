/*
 * Builds a three-tab shipment list for the current user. Each tab is a ShipmentListFgm with its
 * own FilterEntity, and the tabs carry filter types 1, 2 and 0 in that order. The filter's boss
 * and other ids come from the user's role and from an optional relationship set before
 * initFragment runs. A page listener keeps the type field matched to the selected tab. The filter
 * icon passes that type and the shared filterEntity to ListFiltrateFgm. In parallel, a count
 * request writes the shipment total and amount into the static ShipmentEntity.contentLabel.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.seltalia.R;
import com.seltalia.entity.ProductListEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.ShipmentEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.fragment.base.BaseTabFilterFgm;
import com.seltalia.net.Api_Shipment_Count;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONObject;

import utils.EntityUtil;

/**
 * Title: 小工厂 - 出货列表
 */
public class SmallFactoryListFilterFgm extends BaseTabFilterFgm {
    /**
     * The base filter. It is also the third tab's filter and the object handed to ListFiltrateFgm
     * when the filter icon is tapped.
     */
    private FilterEntity filterEntity;
    /**
     * Used only if it is set before initFragment runs; after that the filters have already been
     * built.
     */
    private RelationShipEntity mRelationShipEnity;

    public void setRelationShipEnity(RelationShipEntity relationShipEnity) {
        this.mRelationShipEnity = relationShipEnity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initFragment() {
        setTitle("出货列表");
        // Starts the asynchronous count request. Its result only updates a static label and does
        // not touch the tabs built below.
        getShipmentCount();
        if (UserEntity.getEntity().isFactoryOrSmall()) {
            // 工厂隐藏返回按钮
            mBtnLeft.setVisibility(View.GONE);
        }
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_screen);
        mBtnRightIc1.setOnClickListener(clickListener);
        mBtnRightIc1.setVisibility(View.VISIBLE);

        filterEntity = new FilterEntity();
        // The ids are mirrored by role. A boss puts its own roleid in bossId and the friend's in
        // otherId; any other user puts its own roleid in otherId and the friend's in bossId.
        if (UserEntity.getEntity().isBoss()) {
            filterEntity.bossId = UserEntity.getEntity().roleid;
            if (mRelationShipEnity != null) {
                filterEntity.relationShipEntity = mRelationShipEnity;
                filterEntity.otherId = mRelationShipEnity.friend_roleid;
            }
        } else {
            filterEntity.otherId = UserEntity.getEntity().roleid;

            if (mRelationShipEnity != null) {
                filterEntity.relationShipEntity = mRelationShipEnity;
                filterEntity.bossId = mRelationShipEnity.friend_roleid;
            }
        }
        // The filter is serialized once so that the first two tabs each get an independent copy
        // built from the JSON, while the third tab uses filterEntity itself.
        JSONObject jsonObject = filterEntity.getJSON(false);

        fgm1 = new ShipmentListFgm();
        FilterEntity entity = EntityUtil.createEntity(jsonObject, FilterEntity.class);
        entity.type = 1;
        ((ShipmentListFgm) fgm1).setmFilter(entity);
        fgm1.setEntry(entry);
        adapter.add(fgm1);
        fgm2 = new ShipmentListFgm();
        FilterEntity entity1 = EntityUtil.createEntity(jsonObject, FilterEntity.class);
        entity1.type = 2;
        ((ShipmentListFgm) fgm2).setmFilter(entity1);
        fgm2.setEntry(entry);
        adapter.add(fgm2);
        fgm3 = new ShipmentListFgm();
        // The type is set after the JSON snapshot was taken, so the copies keep types 1 and 2.
        filterEntity.type = 0;
        ((ShipmentListFgm) fgm3).setmFilter(filterEntity);
        fgm3.setEntry(entry);
        adapter.add(fgm3);

        // Maps page position to filter type to match the tabs: 0 gives 1, 1 gives 2, 2 gives 0.
        // For example, selecting the third tab sets type to 0.
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        type = 1;
                        break;
                    case 1:
                        type = 2;
                        break;
                    case 2:
                        type = 0;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 获取出货单总次数和总金额
     */
    private void getShipmentCount() {
        // Exactly one id is sent: a small factory sends its roleid as the factory id, and every
        // other user sends it as the store id.
        UUID factoryRoleid = null;
        UUID storeRoleid = null;
        if (UserEntity.getEntity().isSmallFactory()) {
            factoryRoleid = UserEntity.getEntity().getRoleid();
        } else {
            storeRoleid = UserEntity.getEntity().getRoleid();
        }
        new Api_Shipment_Count(factoryRoleid,
                storeRoleid,
                new INetConnection.iConnectListener() {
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
                            // A payload of another type throws ClassCastException here, which goes
                            // to throwEx. With count 3 and amount 150, the label becomes "总次数：3
                            // 总金额:150元".
                            ProductListEntity productListEntity = (ProductListEntity) result.entityData;
                            if (productListEntity != null) {
                                ShipmentEntity.contentLabel = "总次数：" + productListEntity.getCount() + "  总金额:" + productListEntity.getAmount() + "元";
                            }
                        } catch (Exception e) {
                            throwEx(e);
                        }

                    }

                    @Override
                    public void onFail(net.Result error) {
                    }
                });
    }

    /**
     * Starts at 1 to match the first tab; the page listener updates it.
     */
    int type = 1;

    @Override
    protected void onViewClick(View v) {
        // Unlike the switch below, an exception from super here is not routed to throwEx.
        super.onViewClick(v);
        try {
            switch (v.getId()) {
                // 筛选
                case R.id.iv_app_top_right_ic1: {
                    ListFiltrateFgm fgm = new ListFiltrateFgm();
                    fgm.setmFilterEntity(filterEntity);
                    fgm.setType(type);
                    // Tells the filter screen it serves the shipment list.
                    fgm.setEntry(ShipmentListFgm.class);
                    startFragmentActivity(fgm);
                    break;
                }
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }
}
