/*
 * Hosts the purchase market as three tabs, each a PurchaseListFgm, and opens a filter screen for
 * the visible tab. initFragment first requests purchase totals, which land in the static
 * PurchaseEntity.contentLabel. It then builds one FilterEntity from the current user and the
 * optional relationship and hands it to the tabs. A page listener keeps type equal to the type of
 * the visible tab, and the right icon passes that type and the shared filterEntity to
 * ListFiltrateFgm. setRelationShipEnity must be called before initFragment for the relationship to
 * reach the filter and the tabs.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.seltalia.R;
import com.seltalia.entity.ProductListEntity;
import com.seltalia.entity.PurchaseEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.fragment.base.BaseTabFilterFgm;
import com.seltalia.net.Api_Purchase_Count;

import exception.ParamException;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONObject;

import utils.EntityUtil;

/**
 * 采购市场外层
 **/
public class PurchaseListFilterFgm extends BaseTabFilterFgm {
    private static final String TAG = PurchaseListFilterFgm.class.getSimpleName();
    /**
     * Type of the visible tab; it starts at 1, the type of the first tab, and the page listener
     * updates it.
     */
    int type = 1;
    private FilterEntity filterEntity;
    /**
     * Optional; when it is null, the filter carries only the current user's own id.
     */
    private RelationShipEntity mRelationShipEnity;

    public void setRelationShipEnity(RelationShipEntity mRelationShipEnity) {
        this.mRelationShipEnity = mRelationShipEnity;
    }

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
    }

    @Override
    protected void initFragment() {
        // Fires the totals request first; its result arrives later through the callback and only
        // sets the label.
        getPurchaseCount();
        if (HomeFgm.class.equals(entry)) {
            mBtnLeft.setVisibility(View.GONE);
        }
        setTitle(getString(R.string.str_app_home_bottom_list_buy));
        mTvRightTxt.setVisibility(View.GONE);
        mBtnRightIc1.setVisibility(View.VISIBLE);
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_screen);
        mBtnRightIc1.setOnClickListener(clickListener);

        filterEntity = new FilterEntity();
        // A boss is stored as bossId with the partner's friendid as otherId, and anyone else is
        // stored as otherId with the partner's friend_roleid as bossId, so both sides of a
        // relationship fill the same two fields.
        if (UserEntity.getEntity().isBoss()) {
            filterEntity.bossId = UserEntity.getEntity().roleid;
            if (mRelationShipEnity != null) {
                filterEntity.relationShipEntity = mRelationShipEnity;
                filterEntity.otherId = mRelationShipEnity.friendid;
            }
        } else {
            filterEntity.otherId = UserEntity.getEntity().accountid;
            if (mRelationShipEnity != null) {
                filterEntity.relationShipEntity = mRelationShipEnity;
                filterEntity.bossId = mRelationShipEnity.friend_roleid;
            }
        }
        // The first two tabs get filters built from this JSON, while the third tab gets
        // filterEntity itself, the same object the filter screen later receives.
        JSONObject jsonObject = filterEntity.getJSON(false);
        // Tab order sets types 1, 2 and 0, the same mapping the page listener uses.
        fgm1 = new PurchaseListFgm();
        ((PurchaseListFgm) fgm1).setRelationShipEnity(mRelationShipEnity);
        ((PurchaseListFgm) fgm1).setType(1);
        fgm1.setEntry(entry);
        ((PurchaseListFgm) fgm1).setmFilter(EntityUtil.createEntity(jsonObject, FilterEntity.class));
        adapter.add(fgm1);

        fgm2 = new PurchaseListFgm();
        ((PurchaseListFgm) fgm2).setRelationShipEnity(mRelationShipEnity);
        ((PurchaseListFgm) fgm2).setType(2);
        fgm2.setEntry(entry);
        ((PurchaseListFgm) fgm2).setmFilter(EntityUtil.createEntity(jsonObject, FilterEntity.class));
        adapter.add(fgm2);

        fgm3 = new PurchaseListFgm();
        ((PurchaseListFgm) fgm3).setRelationShipEnity(mRelationShipEnity);
        ((PurchaseListFgm) fgm3).setType(0);
        fgm3.setEntry(entry);
        ((PurchaseListFgm) fgm3).setmFilter(filterEntity);
        adapter.add(fgm3);
        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Maps page index to tab type: page 0 gives 1, page 1 gives 2, page 2 gives 0, and
                // any other index leaves type unchanged.
                switch (i) {
                    case 0:
                        type = 1;
                        break;
                    case 1:
                        type = 2;
                        break;
                    case 2:
                        type = 0;
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    private void getPurchaseCount() {
        UUID mAccountId = null;
        UUID mRoleId = null;
        // Buyers are queried by account id and everyone else by role id; the unused id stays null.
        if (UserEntity.getEntity().isBuyer()) {
            mAccountId = UserEntity.getEntity().getAccountid();
        } else {
            mRoleId = UserEntity.getEntity().getRoleid();
        }
        new Api_Purchase_Count(mAccountId, mRoleId, new INetConnection.iConnectListener() {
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
                    ProductListEntity entity = (ProductListEntity) result.entityData;
                    // Builds a label from the response's amount and count, falling back to 0.0 and
                    // 0 when no entity came back; for example, amount 12.5 and count 3 put 12.5
                    // and 3 into the label.
                    PurchaseEntity.contentLabel = "总金额:"
                            + (entity == null ? 0.0F : entity.getAmount().floatValue())
                            + "元  总采购次数:"
                            + (entity == null ? 0 : entity.getCount().intValue())
                            + "次";
                } catch (Exception ex) {
                    throwEx(ex);
                }
            }

            @Override
            public void onFail(net.Result result) {

            }
        });
    }


    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                // Opens the filter screen with the visible tab's type and the shared filterEntity,
                // and marks PurchaseListFgm as its entry.
                case R.id.iv_app_top_right_ic1:
                    ListFiltrateFgm fgm = new ListFiltrateFgm();
                    fgm.setType(type);
                    fgm.setmFilterEntity(filterEntity);
                    fgm.setEntry(PurchaseListFgm.class);
                    startFragmentActivity(fgm);
                    break;
            }
        } catch (ParamException ex) {
            // ParamException messages are shown as a snackbar; any other exception goes to
            // throwEx.
            makeShortSnackbar(ex.getMessage());
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

}
