/*
 * Hosts two tabs, a shipment list and a tailor list, inside the base tab-filter screen.
 * initFragment builds one FilterEntity from the user's role and the optional relationship, then
 * hands that same instance to both tabs. It also starts a count request whose formatted result is
 * stored in the static ShipmentEntity.contentLabel. A page listener keeps the current tab index in
 * type. The screen icon opens ListFiltrateFgm with the same filter, and its entry is chosen by
 * that index.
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
import com.seltalia.hx.ChatFragment;
import com.seltalia.net.Api_Shipment_Count;

import interfaces.INetConnection;

import java.io.Serializable;
import java.util.UUID;

public class BigFactoryShipmentListFilterFgm extends BaseTabFilterFgm implements Serializable {

    private final static String TAG = BigFactoryShipmentListFilterFgm.class.getSimpleName();
    private FilterEntity filterEntity;
    private RelationShipEntity mRelationShipEnity;

    /**
     * Must be called before initFragment runs, because the filter's ids are read from this
     * relationship there.
     */
    public void setRelationShipEnity(RelationShipEntity relationShipEnity) {
        mRelationShipEnity = relationShipEnity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initFragment() {
        setTitle(getString(R.string.str_app_big_factory_list));
        getShipmentCount();

        // The left button is hidden for any entry except ChatFragment, where it keeps whatever the
        // base set, and it is shown again when the entry is WorkHomeFgm.
        if (!ChatFragment.class.equals(entry))
            mBtnLeft.setVisibility(View.GONE);
        if (WorkHomeFgm.class.equals(entry))
            mBtnLeft.setVisibility(View.VISIBLE);
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_screen);
        mBtnRightIc1.setOnClickListener(clickListener);
        mBtnRightIc1.setVisibility(View.VISIBLE);
        mTvRightTxt.setVisibility(View.GONE);
        mBtnFilter1.setText(getString(R.string.str_app_home_bottom_list_factory));
        mBtnFilter2.setText(getString(R.string.str_app_home_bottom_list_cut));
        mBtnFilter3.setVisibility(View.GONE);
        filterEntity = new FilterEntity();
        // The filter ids are set by role. For a boss, bossId is their own role id and otherId is
        // the friend's. Otherwise the two are swapped: otherId is their own and bossId comes from
        // the relationship. Without a relationship, only the user's own id is filled.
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
        // Tab order sets the meaning of type: index 0 is ShipmentListFgm and index 1 is
        // TailorListFgm.
        fgm1 = new ShipmentListFgm();
        fgm1.setEntry(entry);
        ((ShipmentListFgm) fgm1).setmFilter(filterEntity);
        adapter.add(fgm1);
        fgm2 = new TailorListFgm();
        ((TailorListFgm) fgm2).setmFilter(filterEntity);
        fgm2.setEntry(entry);
        adapter.add(fgm2);

        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                type = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Starts at 0 to match the first page, which is shown before any page-selected event fires.
     */
    int type = 0;

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.iv_app_top_right_ic1:
                ListFiltrateFgm listFiltrateFgm = new ListFiltrateFgm();
                listFiltrateFgm.setmFilterEntity(filterEntity);
                // Index 1 opens the filter for the tailor list, and any other index opens it for
                // the shipment list.
                if (type == 1) {
                    listFiltrateFgm.setEntry(TailorListFgm.class);
                } else {
                    listFiltrateFgm.setEntry(ShipmentListFgm.class);
                }
                startFragmentActivity(listFiltrateFgm);
                break;
            default:
                break;
        }
    }


    /**
     * Exactly one of the two ids is sent. A factory user sends their role id as roleid, and anyone
     * else sends it as storeid, with the other id left null.
     */
    private void getShipmentCount() {
        UUID roleid=null,storeid=null;
        if(UserEntity.getEntity().isFactory()){
            roleid = UserEntity.getEntity().getRoleid();
        }else {
            storeid = UserEntity.getEntity().getRoleid();
        }
        new Api_Shipment_Count(roleid,storeid, new INetConnection.iConnectListener() {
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
                    ProductListEntity productListEntity = (ProductListEntity) result.entityData;
                    // With no entity in the result, the text uses 0 for the count and 0.0 for the
                    // amount instead of reading the getters.
                    StringBuilder sb = new StringBuilder()
                            .append("总次数：").append(productListEntity == null ? 0 : productListEntity.getCount().intValue())
                            .append("  总金额:").append(productListEntity == null ? 0.0F : productListEntity.getAmount().floatValue())
                            .append("元");
                    // Stored in a static field instead of on a view, so any code reading
                    // ShipmentEntity.contentLabel sees the latest totals.
                    ShipmentEntity.contentLabel = sb.toString();
                } catch (Exception ex) {
                    throwEx(ex);
                }
            }

            @Override
            public void onFail(net.Result result) {

            }
        });
    }

}
