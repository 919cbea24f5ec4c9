/*
 * Builds the same header-plus-list ranking as DataFactoryListFgm1, but requests
 * Api_Statistics_Factory with type 2 and shows each entry's product_count as plain text. On a new
 * request loadNet removes the previous header, inflates a fresh one through init and resets the
 * adapter, then asks for one page within the time range stored in DataHomeFgm.filterEntity. A page
 * 1 response puts up to three entries into the header and the rest into the adapter; later pages
 * are appended unchanged. onSetData numbers each list row from 4 upward, because the top three sit
 * in the header.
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
import com.seltalia.net.Api_Statistics_Factory;

import interfaces.INetConnection;

import java.util.List;

import net.Result;

import obj.CellView;

import utils.ResourceUtil;

import view.CImageView;
import view.CRelativeLayout;
import view.CTextView;

public class DataFactoryListFgm2 extends BaseListFgm2<StatisticsCapitalEntity> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_data_crown_list);
        super.onCreate(savedInstanceState);
        try {
            // Exceptions from the creation notification go to throwEx rather than out of onCreate.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception e) {
            throwEx(e);
        }
    }

    /** Header部分 */
    View headerView;
    /**
     * Header widgets bound by init and refreshed only by page 1 responses; they are rebound
     * whenever a new header is inflated.
     */
    private CRelativeLayout mLyoCrownBg;
    private CTextView mTvFirstName;
    private CTextView mTvFirstNumber;
    private CImageView mIvFirstPhone;
    private CTextView mTvFirstPhone;
    private CTextView mTvFirstMore;
    private CTextView mTvSecondName;
    private CTextView mTvSecondNumber;
    private CImageView mIvSecondPhone;
    private CTextView mTvSecondPhone;
    private CTextView mTvThirdName;
    private CTextView mTvThirdNumber;
    private CImageView mIvThirdPhone;
    private CTextView mTvThirdPhone;

    /**
     * Last server page; it is shortened in place before being given to the adapter.
     */
    private List<StatisticsCapitalEntity> entityList;

    /**
     * Runs on each new request after the old header has been removed, keeping a single header in
     * the list; its slots show layout defaults until data arrives.
     */
    private void init() {
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.colorRoot));

        // Inflated without a parent; it joins the list only through addHeaderView.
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

        mLvList.addHeaderView(headerView);
    }


    @Override
    protected int setListConvertView() {
        // The entity class is registered with the base list before the row layout id is returned
        // for onSetData.
        setEntity(StatisticsCapitalEntity.class);
        return R.layout.cell_app_data_crown_item;
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
        try {
            CTextView mTvName = (CTextView) convertView.findViewById(R.id.iv_app_data_name);
            CTextView mTvUnit = (CTextView) convertView.findViewById(R.id.tv_app_data_id);
            CTextView mTvStyle = (CTextView) convertView.findViewById(R.id.iv_app_data_type);
            CImageView mIvPhone = (CImageView) convertView.findViewById(R.id.iv_app_phone_bg);
            CTextView mTvPhone = (CTextView) convertView.findViewById(R.id.iv_app_data_phone);
            CTextView mTvContent = (CTextView) convertView.findViewById(R.id.iv_app_data_number);

            // A null or empty account hides the phone icon; the account text is still written.
            if (TextUtils.isEmpty(adapter.getItem(position).getAccount()))
                mIvPhone.setVisibility(View.GONE);
            else
                mIvPhone.setVisibility(View.VISIBLE);

            mTvPhone.setText(adapter.getItem(position).getAccount());
            mTvName.setText(adapter.getItem(position).getTruename());
            // product_count is shown as its plain string form, with no unit formatting.
            mTvContent.setText(adapter.getItem(position).getProduct_count() + "");
            // Rows start after the three header entries, so position 0 shows rank 4 and position 2
            // shows 6; the sum is computed before the string append.
            mTvUnit.setText(position + 4 + "");
            mTvStyle.setText(getString(R.string.str_app_data_factory2_item));
        } catch (Exception e) {
            throwEx(e);
        }
    }

    @Override
    protected void loadNet(boolean isNewRequest) {
        // Only a new request rebuilds the header and adapter; load-more keeps both and appends.
        if (isNewRequest) {
            mLvList.removeHeaderView(headerView);
            init();
            initAdapter();
        }
        // Type 2 is the only argument that differs from the DataFactoryListFgm1 request; the time
        // bounds come from the shared DataHomeFgm.filterEntity.
        new Api_Statistics_Factory(UserEntity.getEntity().getRoleid(), 2,
                DataHomeFgm.filterEntity.sTime, DataHomeFgm.filterEntity.eTime,
                mLvList.pageIndex, mLvList.pageSize, new INetConnection.iConnectListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                mLvList.stopOperate();
            }

            @Override
            public void onSuccess(Result result) {
                try {
                    entityList = (List<StatisticsCapitalEntity>) result.entityData;
                    // A null entity list changes nothing on screen.
                    if (entityList != null) {
                        if (mLvList.pageIndex == 1) {
                            // the first three entries fill the header
                            int number = entityList.size() > 3 ? 3 : entityList.size();
                            // Example: with 1 entry only the first slot is filled; the second and
                            // third keep their inflated defaults.
                            for (int i = 0; i < number; i++) {
                                switch (i) {
                                    case 0:
                                        // The crown background and the first slot's extra text
                                        // appear only when page 1 has at least one entry.
                                        mLyoCrownBg.setBackgroundResource(R.mipmap.ic_app_data_crown_bg);
                                        mTvFirstName.setText(entityList.get(0).getTruename());
                                        mTvFirstNumber.setText(entityList.get(0).getProduct_count() + "");
                                        mTvFirstPhone.setText(entityList.get(0).getAccount());
                                        mIvFirstPhone.setVisibility(View.VISIBLE);
                                        mTvFirstMore.setText(getString(R.string.str_app_data_factory2_more));
                                        break;

                                    case 1:
                                        mTvSecondName.setText(entityList.get(1).getTruename());
                                        mTvSecondNumber.setText(entityList.get(1).getProduct_count() + "");
                                        mTvSecondPhone.setText(entityList.get(1).getAccount());
                                        mIvSecondPhone.setVisibility(View.VISIBLE);
                                        break;

                                    case 2:
                                        mTvThirdName.setText(entityList.get(2).getTruename());
                                        mTvThirdNumber.setText(entityList.get(2).getProduct_count() + "");
                                        mTvThirdPhone.setText(entityList.get(2).getAccount());
                                        mIvThirdPhone.setVisibility(View.VISIBLE);
                                        break;
                                }
                            }
                            // togglePullLoad sees the full page size, header entries included,
                            // before the list is trimmed.
                            mLvList.togglePullLoad(entityList.size());
                            // Example: 8 entries leave 5 list rows, ranked 4 to 8; 3 or fewer
                            // entries leave the list empty.
                            if (entityList.size() > 3) {
                                entityList.remove(0);
                                entityList.remove(0);
                                entityList.remove(0);
                            } else {
                                entityList.clear();
                            }
                        } else {
                            // Pages after the first are appended in full, continuing the
                            // position-based ranks.
                            mLvList.togglePullLoad(entityList.size());
                        }
                        adapter.add(entityList);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    throwEx(e);
                }
            }

            @Override
            public void onFail(Result result) {

            }
        });
    }
}
