/*
 * Shows the ranked customer list by order count: the first three adapter entries are copied into a
 * header above the list, and the rest are shown as numbered rows. loadNet requests a page with
 * code 4 and the dates from DataHomeFgm.filterEntity, and leaves the reply to the base
 * ConnectListener. The adapter keeps the top three, so onSetData fills a header slot when it binds
 * position 0, 1 or 2 and hides those rows' bodies. A pull detaches the header, inflates and
 * attaches a new one, and re-initialises the adapter before requesting.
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

import java.util.List;

import obj.CellView;

import view.CImageView;
import view.CLinearLayout;
import view.CRelativeLayout;
import view.CTextView;

/**
 * 数据中心   单量之王
 */

public class DataCustomerListFgm4 extends BaseListFgm2<StatisticsCapitalEntity> {
    /*--------------UI控件------------*/
    private CRelativeLayout mLyoCrownBg;
    private CTextView mTvFirstName, mTvFirstNumber, mTvFirstPhone, mTvFirstMore, mTvSecondName, mTvSecondNumber, mTvSecondPhone, mTvThirdName, mTvThirdNumber
            , mTvThirdPhone;
    private CImageView mIvFirstPhone, mIvSecondPhone, mIvThirdPhone;
    private List<StatisticsCapitalEntity> entityList;

    /**
     * The header currently attached to mLvList. loadNet removes this exact view before init
     * replaces it.
     */
    View headerView;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        // The layout comes first, then the base onCreate, then init, which adds the header to
        // mLvList.
        setContentView(R.layout.lyo_app_data_crown_list);
        super.onCreate(saveInstanceState);
        try {
            init();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception e) {
            throwEx(e);
        }
    }

    private void init() {
        // Inflated with no parent because it is attached through addHeaderView.
        headerView = LayoutInflater.from(getAppContext()).inflate(R.layout.cell_app_data_crown_head, null);
        mLyoCrownBg = (CRelativeLayout) headerView.findViewById(R.id.lyo_app_data_crown_bg);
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
        // Runs on every init; loadNet removes the previous header first so only one is attached.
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
            // Header slots are filled as the list binds positions 0, 1 and 2, each reading its
            // fixed index. Until a slot's row is bound, that slot keeps the freshly inflated
            // header's values.
            switch (position) {
                case 0:
                    // The crown background is set together with the first entry.
                    mLyoCrownBg.setBackgroundResource(R.mipmap.ic_app_data_crown_bg);
                    mTvFirstName.setText(adapter.getItem(0).getName());
                    mTvFirstNumber.setText(adapter.getItem(0).getOrder_count() + "");
                    mTvFirstPhone.setText(adapter.getItem(0).getPhone());
                    mIvFirstPhone.setVisibility(View.VISIBLE);
                    mTvFirstMore.setText(getString(R.string.str_app_data_customer4_more));
                    break;
                case 1:
                    mTvSecondName.setText(adapter.getItem(1).getName());
                    mTvSecondNumber.setText(adapter.getItem(1).getOrder_count() + "");
                    mTvSecondPhone.setText(adapter.getItem(1).getPhone());
                    mIvSecondPhone.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mTvThirdName.setText(adapter.getItem(2).getName());
                    mTvThirdNumber.setText(adapter.getItem(2).getOrder_count() + "");
                    mTvThirdPhone.setText(adapter.getItem(2).getPhone());
                    mIvThirdPhone.setVisibility(View.VISIBLE);
                    break;
            }
            CLinearLayout item = (CLinearLayout) convertView.findViewById(R.id.lyo_data_item);
            // The top three remain in the adapter, so their row bodies are hidden to avoid showing
            // them twice; position 3 is the first visible row.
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

                // The phone icon appears only for a non-empty phone; null counts as empty.
                if (TextUtils.isEmpty(adapter.getItem(position).getPhone())) {
                    phoneBg.setVisibility(View.GONE);
                } else {
                    phoneBg.setVisibility(View.VISIBLE);
                }
                phone.setText(adapter.getItem(position).getPhone());
                name.setText(adapter.getItem(position).getName());
                // Rank is position plus one because the adapter still holds the top three;
                // position 3 shows 4.
                id.setText((position + 1) + "");
                number.setText(adapter.getItem(position).getOrder_count() + "");
                style.setText(getString(R.string.str_app_data_customer4_item));
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }

    @Override
    protected void loadNet(boolean doPull) {
        // On a pull, the old header is detached and replaced by a new inflation so earlier header
        // values do not remain. The adapter is re-initialised before the request.
        if (doPull) {
            mLvList.removeHeaderView(headerView);
            init();
            initAdapter();
        }
        // Code 4 goes with the role id, the shared date range, and the list's page index and size;
        // the reply goes to the base ConnectListener.
        new Api_Statistics_Customer(UserEntity.getEntity().getRoleid(), 4, DataHomeFgm.filterEntity.sTime
                , DataHomeFgm.filterEntity.eTime, mLvList.pageIndex, mLvList.pageSize, new ConnectListener(false));
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity entity) {
        try {
            super.onNotifyUpdate(entity);
            // notify_create, sent from onCreate, needs nothing beyond the base handling.
            switch (entity.getNotifyTag()) {
                case "notify_create":
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }
}
