/*
 * Shows the customer-bill screen: three tabs of WorkCustomerBillListFgm plus a search box that
 * looks up customers by name. All three tabs are handed one shared FilterEntity, so a tab switch
 * (which sets type) and a customer pick (which sets otherId) both change the filter every tab
 * reads. Typing calls userSearch, whose results fill a drop-down PopMenu. Picking an entry writes
 * the customer id into the filter and broadcasts it to the list fragments under NOTIFY_FILTER.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.CustomerEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.fragment.base.BaseTabFilterFgm3;
import com.seltalia.net.Api_Customer_Search;
import com.seltalia.view.PopMenu;

import interfaces.INetConnection;

import java.util.List;

import manager.notify.NotifyManager;

import obj.CellView;

import view.CTextView;

/**客户账单的搜索筛选器界面*/
public class WorkCustomerBillListFilterFgm extends BaseTabFilterFgm3 {

    /**
     * Tag the list fragments receive with the updated FilterEntity as payload when a customer is
     * picked.
     */
    public static final String NOTIFY_FILTER = "notify_filter";

    protected PopMenu<CustomerEntity> popUser;//搜索客户pop
    private CustomerEntity customerEntity;//搜索后选中的客户对象
    private FilterEntity filterEntity;
    /**
     * Mirrors the time code of the current tab; it starts at 1 because page 0 is the time-1 tab.
     */
    int type = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initFragment() {
        this.setTitle("客户账单");
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_bar_search);
        mBtnRightIc1.setOnClickListener(clickListener);
        mBtnRightIc1.setVisibility(View.VISIBLE);

        // One filter instance for all tabs; bossId comes from the logged-in user's roleid.
        filterEntity = new FilterEntity();
        filterEntity.bossId = UserEntity.getEntity().roleid;
        // Tabs are added in page order 0, 1, 2 with time codes 1, 2, 0, so the last page uses time
        // 0.
        fgm1 = new WorkCustomerBillListFgm();
        ((WorkCustomerBillListFgm)fgm1).setTime(1);
        ((WorkCustomerBillListFgm)fgm1).setmFilter(filterEntity);
        adapter.add(fgm1);
        fgm2 = new WorkCustomerBillListFgm();
        ((WorkCustomerBillListFgm)fgm2).setTime(2);
        ((WorkCustomerBillListFgm)fgm2).setmFilter(filterEntity);
        adapter.add(fgm2);
        fgm3 = new WorkCustomerBillListFgm();
        ((WorkCustomerBillListFgm)fgm3).setTime(0);
        ((WorkCustomerBillListFgm)fgm3).setmFilter(filterEntity);
        adapter.add(fgm3);

        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Maps page to the same time code given at creation, e.g. page 2 maps to 0. Any
                // other index leaves type unchanged.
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
                }
                // Only the shared filter object is updated here; no notify is sent, so lists see
                // the new type when they next read the filter.
                filterEntity.type = type;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Searches only when the cursor is not at position 0, so text changes that leave
                // the cursor at the start do not start a query.
                if (mEtSearch.getSelectionStart() != 0) {
                    //联系人
                    userSearch(editable.toString());
                }
            }
        });

        //联系人
        popUser = new PopMenu<CustomerEntity>(getActivity(), R.layout.cell_text) {
            @Override
            public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
                ((CTextView) convertView.findViewById(R.id.tv_pop)).setText(getItems(position).getName());
            }
        };
        popUser.setOnItemClickListener(new PopMenu.OnPopItemClickListener() {
            @Override
            public void onItemClick(Object entity, View view, int position) {
                closeSoftInput();
                // The picked customer is kept so its id can be written into the shared filter.
                customerEntity = (CustomerEntity) entity;//最终选中用户
                // Shows the chosen name in the box; this is itself a text change and so passes
                // through afterTextChanged above.
                mEtSearch.setText(customerEntity.getName());
                filterEntity.otherId = customerEntity.customerid;
                // Sends the filter object itself, carrying the new otherId and whatever type the
                // last tab switch set.
                NotifyManager.sendNotify(WorkCustomerBillListFgm.class, NOTIFY_FILTER,filterEntity);
                popUser.dismiss();
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.iv_app_top_right_ic1:
                // The search icon swaps itself for the search field; nothing here hides the field
                // again.
                mEtSearch.setVisibility(View.VISIBLE);
                mBtnRightIc1.setVisibility(View.GONE);
                break;
        }
    }

    /**联系人搜索*/
    private void userSearch(String name) {
        new Api_Customer_Search(name, new INetConnection.iConnectListener() {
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
                    List<CustomerEntity> entities = (List<CustomerEntity>) result.entityData;
                    // A null or empty result counts as "not found" (未找到客户): the toast is shown and
                    // the box is cleared instead of opening an empty drop-down.
                    if (entities != null && entities.size() > 0) {
                        popUser.setList(entities);
                        popUser.showAsDropDown(mEtSearch);
                    } else {
                        makeShortToast("未找到客户");
                        mEtSearch.setText("");
                    }
                } catch (Exception e) {
                    // A failed cast of entityData or a pop-up error lands here instead of crashing
                    // the callback.
                    throwEx(e);
                }
            }

            @Override
            public void onFail(net.Result result) {
                makeShortToast("搜索失败");
            }
        });
    }

}
