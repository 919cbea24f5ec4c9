/*
 * Shows the same ranked customer screen by return count, but handles the reply itself instead of
 * through the base listener. loadNet requests a page with code 3 and the dates from
 * DataHomeFgm.filterEntity. On success, the first page's top three entries are written into the
 * header view and removed from the list before it is appended to the adapter. The adapter
 * therefore holds only rank 4 onward, so onSetData fills every row it binds and never touches the
 * header. A pull removes the old header, inflates and adds a new one, and calls initAdapter both
 * before the request and again when the reply arrives.
 */
package com.seltalia.fragment.data;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.StatisticsCapitalEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Statistics_Customer;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import java.util.List;

import obj.CellView;

import view.CImageView;
import view.CRelativeLayout;
import view.CTextView;

/**
 * 数据中心  退货之王
 */

public class DataCustomerListFgm3 extends BaseListFgm2<StatisticsCapitalEntity> {
    /*--------------UI控件------------*/
    private CRelativeLayout mLyoTopBg;
    private CTextView mTvFirstName, mTvFirstNumber, mTvFirstPhone, mTvFirstMore, mTvSecondName, mTvSecondNumber, mTvSecondPhone, mTvThirdName, mTvThirdNumber
            , mTvThirdPhone;
    private CImageView mIvFirstPhone, mIvSecondPhone, mIvThirdPhone;
    private List<StatisticsCapitalEntity> entityList;

    /**
     * The header currently attached to mLvList. loadNet removes this view before init replaces it.
     */
    View headerView;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        // The layout is set before the base onCreate runs; init follows because it adds the header
        // to mLvList.
        setContentView(R.layout.lyo_app_data_crown_list);
        super.onCreate(saveInstanceState);
        try {
            init();
            // The tag sent here returns through onNotifyUpdate, which takes no extra action for
            // it.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception e) {
            throwEx(e);
        }
    }

    private void init() {
        // Inflated with no parent because it is attached with addHeaderView rather than to a
        // container.
        headerView = LayoutInflater.from(getAppContext()).inflate(R.layout.cell_app_data_crown_head, null);
        mLyoTopBg = (CRelativeLayout) headerView.findViewById(R.id.lyo_app_data_crown_bg);
        mTvFirstName = (CTextView) headerView.findViewById(R.id.tv_app_first_name);
        mTvFirstNumber = (CTextView) headerView.findViewById(R.id.tv_app_first_number);
        mIvFirstPhone = (CImageView) headerView.findViewById(R.id.iv_app_first_phone);
        mTvFirstPhone = (CTextView) headerView.findViewById(R.id.tv_app_first_phone);
        mTvFirstMore = (CTextView) headerView.findViewById(R.id.tv_app_first_more);

        mTvSecondName = (CTextView) headerView.findViewById(R.id.tv_app_second_name);
        mTvSecondNumber = (CTextView) headerView.findViewById(R.id.tv_app_second_number);
        mIvSecondPhone = (CImageView) headerView.findViewById(R.id.iv_app_second_phone);
        mTvSecondPhone = (CTextView) headerView.findViewById(R.id.tv_app_second_phone);

        mTvThirdName = (CTextView) headerView.findViewById(R.id.tv_app_third_name);
        mTvThirdNumber = (CTextView) headerView.findViewById(R.id.tv_app_third_number);
        mIvThirdPhone = (CImageView) headerView.findViewById(R.id.iv_app_third_phone);
        mTvThirdPhone = (CTextView) headerView.findViewById(R.id.tv_app_third_phone);

        mTvFirstNumber.setTextColor(getResources().getColor(R.color.color_FD5757));
        mTvSecondNumber.setTextColor(getResources().getColor(R.color.color_FE5757));
        mTvThirdNumber.setTextColor(getResources().getColor(R.color.color_FE5757));

        // Runs on every init, so loadNet removes the previous header first; otherwise headers
        // would stack.
        mLvList.addHeaderView(headerView);
    }

    @Override
    protected int setListConvertView() {
        setEntity(StatisticsCapitalEntity.class);
        return R.layout.cell_app_data_crown_item;
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
        try {
            // No row is hidden here: the adapter never receives the top three, so each bound row
            // is rank 4 or later.
            CTextView name = (CTextView) convertView.findViewById(R.id.iv_app_data_name);
            CTextView id = (CTextView) convertView.findViewById(R.id.tv_app_data_id);
            CTextView number = (CTextView) convertView.findViewById(R.id.iv_app_data_number);
            CTextView style = (CTextView) convertView.findViewById(R.id.iv_app_data_type);
            CImageView phoneBg = (CImageView) convertView.findViewById(R.id.iv_app_phone_bg);
            CTextView phone = (CTextView) convertView.findViewById(R.id.iv_app_data_phone);
            // The phone icon appears only when the phone is non-empty; null also counts as empty.
            if (TextUtils.isEmpty(adapter.getItem(position).getPhone())) {
                phoneBg.setVisibility(View.GONE);
            } else {
                phoneBg.setVisibility(View.VISIBLE);
            }
            phone.setText(adapter.getItem(position).getPhone());
            name.setText(adapter.getItem(position).getName());
            // the top three are shown in the header, so the list starts at rank 4
            id.setText((position + 4) + "");
            // Return count, converted to text; the header uses the same field for ranks one to
            // three.
            number.setText(adapter.getItem(position).getReturn_count() + "");
            style.setText(getString(R.string.str_app_data_customer3_item));
        } catch (Exception e) {
            throwEx(e);
        }
    }

    @Override
    protected void loadNet(final boolean doPull) {
        if (doPull) {
            mLvList.removeHeaderView(headerView);
            init();
            initAdapter();
        }
        // Code 3 goes with the role id, the shared date range, and the list's current page index
        // and size. The reply is handled by the inline listener below.
        new Api_Statistics_Customer(UserEntity.getEntity().getRoleid(), 3, DataHomeFgm.filterEntity.sTime
                , DataHomeFgm.filterEntity.eTime, mLvList.pageIndex, mLvList.pageSize, new INetConnection.iConnectListener() {
            @Override
            public void onFinish() {
                // Runs once the request ends, clearing the loading state and stopping the list's
                // current pull or load operation.
                setLoading(false);
                mLvList.stopOperate();
            }

            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onFail(net.Result result) {
            }

            @Override
            public void onSuccess(net.Result result) {
                try {
                    // On a pull, initAdapter runs again here when the reply arrives, just before
                    // the new rows are added.
                    if (doPull)
                        initAdapter();
                    List<StatisticsCapitalEntity> list = (List<StatisticsCapitalEntity>) result.entityData;
                    // Only the first page supplies the top three; replies for later pages go
                    // straight to the adapter.
                    if (mLvList.pageIndex == 1) {
                        // The loop bound is the smaller of the list size and 3, so a reply with
                        // one or two entries fills only that many header slots. Each case reads
                        // the fixed index matching its slot.
                        for (int i = 0; i < (list.size() > 3 ? 3 : list.size()); i++) {
                            switch (i) {
                                case 0:
                                    // The no-crown background is set only when at least one entry
                                    // came back.
                                    mLyoTopBg.setBackgroundResource(R.mipmap.ic_app_data_nocrown_bg);
                                    mTvFirstName.setText(list.get(0).getName());
                                    mTvFirstNumber.setText(list.get(0).getReturn_count() + "");
                                    mTvFirstPhone.setText(list.get(0).getPhone());
                                    mIvFirstPhone.setVisibility(View.VISIBLE);
                                    mTvFirstMore.setText(getString(R.string.str_app_data_customer3_more));
                                    break;
                                case 1:
                                    mTvSecondName.setText(list.get(1).getName());
                                    mTvSecondNumber.setText(list.get(1).getReturn_count() + "");
                                    mTvSecondPhone.setText(list.get(1).getPhone());
                                    mIvSecondPhone.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    mTvThirdName.setText(list.get(2).getName());
                                    mTvThirdNumber.setText(list.get(2).getReturn_count() + "");
                                    mTvThirdPhone.setText(list.get(2).getPhone());
                                    mIvThirdPhone.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                        // Receives the reply's full size, taken before the top three are removed;
                        // for example, 10 entries pass 10 even though only 7 reach the adapter.
                        mLvList.togglePullLoad(list.size());
                        // Removing index 0 three times drops the first three because each removal
                        // shifts the rest left. With 10 entries, 7 remain and start at rank 4;
                        // with 3 or fewer, every entry is already in the header, so nothing is
                        // added.
                        if (list.size() > 3) {
                            list.remove(0);
                            list.remove(0);
                            list.remove(0);
                        } else {
                            list.clear();
                        }

                    } else {
                        mLvList.togglePullLoad(list.size());
                    }
                    // Appends only the entries after the header's three, so adapter position 0
                    // corresponds to rank 4.
                    adapter.add(list);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    throwEx(e);
                }

            }
        });
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity entity) {
        try {
            super.onNotifyUpdate(entity);
            switch (entity.getNotifyTag()) {
                case "notify_create":
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }
}
