/*
 * Shows the overall customer ranking as a paged list under a header of the top three. init
 * inflates the header, binds its views, takes the filter from the shared DataHomeFgm.filterEntity
 * and adds the header to the list. Each request asks Api_Statistics_Customer for type 1 with the
 * filter's date range and the list's current page index and size. When onSetData is called for
 * positions 0 to 2, it copies those items into the header slots and hides their own rows. From
 * position 3 on, each row shows the customer's rank, name, phone and purchase count.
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
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Statistics_Customer;

import entities.NotifyUpdateEntity;

import obj.CellView;

import utils.TextUtil;

import view.CImageView;
import view.CLinearLayout;
import view.CRelativeLayout;
import view.CTextView;

/**
 * 总榜
 */
public class DataCustomerListFgm1 extends BaseListFgm2<StatisticsCapitalEntity> {
    /**
     * Replaced on every refresh, because loadNet removes the old header and init inflates a new
     * one, rebinding every header field below to it.
     */
    View headerView;
    private CRelativeLayout mLyoCrownBg;
    private CTextView mTvFirstName;
    private CTextView mTvFirstNumber;
    private CTextView mTvFirstPhone;
    private CImageView mIvFirstPhone;
    private CTextView mTvFirstMore;
    private CTextView mTvSecondName;
    private CTextView mTvSecondNumber;
    private CTextView mTvSecondPhone;
    private CImageView mIvSecondPhone;
    private CTextView mTvThirdName;
    private CTextView mTvThirdNumber;
    private CTextView mTvThirdPhone;
    private CImageView mIvThirdPhone;
    /**
     * Points at the object held in DataHomeFgm.filterEntity when init last ran. Date changes made
     * to that object are seen by the next request.
     */
    private FilterEntity filterEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_data_crown_list);
        super.onCreate(savedInstanceState);
        try {
            init();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        headerView = LayoutInflater.from(getAppContext()).inflate(R.layout.cell_app_data_crown_head, null);
        filterEntity = DataHomeFgm.filterEntity;
        mLyoCrownBg = ((CRelativeLayout) headerView.findViewById(R.id.lyo_app_data_crown_bg));
        mTvFirstName = ((CTextView) headerView.findViewById(R.id.tv_app_first_name));
        mTvFirstNumber = ((CTextView) headerView.findViewById(R.id.tv_app_first_number));
        mIvFirstPhone = ((CImageView) headerView.findViewById(R.id.iv_app_first_phone));
        mTvFirstPhone = ((CTextView) headerView.findViewById(R.id.tv_app_first_phone));
        mTvFirstMore = ((CTextView) headerView.findViewById(R.id.tv_app_first_more));
        mTvSecondName = ((CTextView) headerView.findViewById(R.id.tv_app_second_name));
        mTvSecondNumber = ((CTextView) headerView.findViewById(R.id.tv_app_second_number));
        mIvSecondPhone = ((CImageView) headerView.findViewById(R.id.iv_app_second_phone));
        mTvSecondPhone = ((CTextView) headerView.findViewById(R.id.tv_app_second_phone));
        mTvThirdName = ((CTextView) headerView.findViewById(R.id.tv_app_third_name));
        mTvThirdNumber = ((CTextView) headerView.findViewById(R.id.tv_app_third_number));
        mIvThirdPhone = ((CImageView) headerView.findViewById(R.id.iv_app_third_phone));
        mTvThirdPhone = ((CTextView) headerView.findViewById(R.id.tv_app_third_phone));
        // Added only in init, and loadNet removes it again before init runs on refresh, so at most
        // one header is attached.
        mLvList.addHeaderView(headerView);
    }

    @Override
    protected int setListConvertView() {
        // Registers the item class the base list parses each reply into, and returns the row
        // layout each list cell is built from.
        setEntity(StatisticsCapitalEntity.class);
        return R.layout.cell_app_data_crown_item;
    }

    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
        try {
            // The header is filled as the first three positions are bound, so a reply with fewer
            // than three items leaves the missing slots as the layout has them.
            switch (position) {
                case 0:
                    mLyoCrownBg.setBackgroundResource(R.mipmap.ic_app_data_crown_bg);
                    mTvFirstName.setText(adapter.getItem(0).getName());
                    mTvFirstNumber.setText(TextUtil.setUnitCount(adapter.getItem(0).getBuy_count()));
                    mTvFirstPhone.setText(adapter.getItem(0).getPhone());
                    mIvFirstPhone.setVisibility(View.VISIBLE);
                    mTvFirstMore.setText(getString(R.string.str_app_data_customer1_more));
                    break;
                case 1:
                    mTvSecondName.setText(adapter.getItem(1).getName());
                    mTvSecondNumber.setText(TextUtil.setUnitCount(adapter.getItem(1).getBuy_count()));
                    mTvSecondPhone.setText(adapter.getItem(1).getPhone());
                    mIvSecondPhone.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mTvThirdName.setText(adapter.getItem(2).getName());
                    mTvThirdNumber.setText(TextUtil.setUnitCount(adapter.getItem(2).getBuy_count()));
                    mTvThirdPhone.setText(adapter.getItem(2).getPhone());
                    mIvThirdPhone.setVisibility(View.VISIBLE);
                    break;
            }
            CLinearLayout item = (CLinearLayout) convertView.findViewById(R.id.lyo_data_item);
            // The first three items already appear in the header, so their rows are hidden to
            // avoid showing them twice.
            if (position < 3) {
                item.setVisibility(View.GONE);
            } else {
                item.setVisibility(View.VISIBLE);
                CTextView name = (CTextView) convertView.findViewById(R.id.iv_app_data_name);
                CTextView id = (CTextView) convertView.findViewById(R.id.tv_app_data_id);
                CTextView number = (CTextView) convertView.findViewById(R.id.iv_app_data_number);
                CTextView style = (CTextView) convertView.findViewById(R.id.iv_app_data_type);
                CImageView phoneBg = (CImageView) convertView.findViewById(R.id.iv_app_phone_bg);
                CTextView phone = (CTextView) convertView.findViewById(R.id.iv_app_data_phone);
                // A null or empty phone hides the icon.
                if (TextUtils.isEmpty(adapter.getItem(position).getPhone()))
                    phoneBg.setVisibility(View.GONE);
                else
                    phoneBg.setVisibility(View.VISIBLE);
                phone.setText(adapter.getItem(position).getPhone());
                name.setText(adapter.getItem(position).getName());
                // The shown rank is the position plus one, so position 3 displays "4" right after
                // the three header places.
                id.setText("" + (position + 1));
                number.setText(TextUtil.setUnitCount(adapter.getItem(position).getBuy_count()));
                style.setText(getString(R.string.str_app_data_customer1_item));
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    @Override
    protected void loadNet(boolean isRefresh) {
        if (isRefresh) {
            // A refresh rebuilds the header and the adapter before requesting, so data from the
            // previous filter is not kept.
            mLvList.removeHeaderView(headerView);
            init();
            initAdapter();
        }
        // The literal 1 is the type argument this fragment always sends. Paging comes from the
        // list's own pageIndex and pageSize.
        new Api_Statistics_Customer(
                UserEntity.getEntity().getRoleid(),
                1,
                filterEntity.sTime,
                filterEntity.eTime,
                mLvList.pageIndex,
                mLvList.pageSize,
                new ConnectListener(false));
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                // The notice posted in onCreate is accepted here but triggers no action in this
                // class. Anything else it does is left to super.onNotifyUpdate.
                case "notify_create":
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
