/*
 * Shows a paged product ranking: the first three entries fill a shared list header and every later
 * entry is drawn as a numbered row. When loadNet is called with isShowLoading set, it rebuilds the
 * header through init and reinitialises the adapter. Every loadNet call then requests a page from
 * Api_Statistics_Product, using the logged-in role id and the time range held in
 * DataHomeFgm.filterEntity. onSetData puts each entry in the header or in a row, and setSize and
 * setColor turn the pipe-separated codes into readable labels.
 */
package com.seltalia.fragment.data;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.config.Config;
import com.seltalia.entity.StatisticsCapitalEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Statistics_Product;

import entities.NotifyUpdateEntity;

import java.util.List;

import obj.CellView;

import utils.ConvertUtil;

import view.CLinearLayout;
import view.CRelativeLayout;
import view.CTextView;

/**
 * 描述：店铺数据
 */

public class DataShopListFgm1 extends BaseListFgm2<StatisticsCapitalEntity> {

    /**
     * Header inflated by init; kept in a field so loadNet can detach the current one before init
     * adds a fresh one.
     */
    View headerView;
    private CRelativeLayout mLyoTopBg;//头布局
    private CTextView mTvFirstName;//第一名的款式编号
    private CTextView mTvFirstNumber;//第一名的数量
    private CTextView mTvFirstSize;//第一名的尺码
    private CTextView mTvFirstColor;//第一名的颜色
    private CTextView mTvSecondName;//第二名的款式编号
    private CTextView mTvSecondNumber;//第二名的数量
    private CTextView mTvSecondSize;//第二名的尺码
    private CTextView mTvSecondColor;//第二名的颜色
    private CTextView mTvThirdName;//第三名的款式编号
    private CTextView mTvThirdNumber;//第三名的数量
    private CTextView mTvThirdSize;//第三名的尺码
    private CTextView mTvThirdColor;//第三名的颜色
    private CRelativeLayout mLyoFirstBg;
    private CRelativeLayout mLyoSecondBg;
    private CRelativeLayout mLyoThirdBg;
    private List<StatisticsCapitalEntity> entityList;

    /**
     * The layout is set before super.onCreate, and the notify_create self-message is sent after
     * it; onNotifyUpdate in this class takes no action for that tag.
     */
    @Override
    public void onCreate(Bundle state) {
        setContentView(R.layout.lyo_app_data_crown_list);
        super.onCreate(state);
        try {
            sendNotifyUpdateThis("notify_create");

        } catch (Exception e) {
            throwEx(e);
        }
    }

    /**
     * Inflates a new parentless header, looks up the three top-entry slots, recolors the first
     * count and the second and third names, and attaches the header to mLvList. Running it again
     * without first removing headerView would leave two headers on the list.
     */
    private void init() {
        headerView = LayoutInflater.from(getAppContext()).inflate(R.layout.cell_app_data_no_crown_head, null);
        mLyoTopBg = (CRelativeLayout) headerView.findViewById(R.id.lyo_app_data_nocrown_bg);
        mTvFirstName = (CTextView) headerView.findViewById(R.id.tv_app_first_style_id);
        mTvFirstNumber = (CTextView) headerView.findViewById(R.id.tv_app_first_number);
        mTvFirstSize = (CTextView) headerView.findViewById(R.id.tv_app_first_size);
        mTvFirstColor = (CTextView) headerView.findViewById(R.id.tv_app_first_color);
        mTvSecondName = (CTextView) headerView.findViewById(R.id.tv_app_second_style_id);
        mTvSecondNumber = (CTextView) headerView.findViewById(R.id.tv_app_second_number);
        mTvSecondSize = (CTextView) headerView.findViewById(R.id.tv_app_second_size);
        mTvSecondColor = (CTextView) headerView.findViewById(R.id.tv_app_second_color);
        mTvThirdName = (CTextView) headerView.findViewById(R.id.tv_app_third_style_id);
        mTvThirdNumber = (CTextView) headerView.findViewById(R.id.tv_app_third_number);
        mTvThirdSize = (CTextView) headerView.findViewById(R.id.tv_app_third_size);
        mTvThirdColor = (CTextView) headerView.findViewById(R.id.tv_app_third_color);
        mTvFirstNumber.setTextColor(getResources().getColor(R.color.color_FFF096));
        mTvSecondName.setTextColor(getResources().getColor(R.color.color_67E7FF));
        mTvThirdName.setTextColor(getResources().getColor(R.color.color_8DFFE6));
        mLvList.addHeaderView(headerView);
    }

    @Override
    protected int setListConvertView() {
        setEntity(StatisticsCapitalEntity.class);
        return R.layout.cell_app_data_no_crown_item;
    }

    /**
     * Positions 0, 1 and 2 write into the header slots and collapse their own row, while position
     * 3 and beyond fill the row itself. Any exception goes to throwEx instead of escaping.
     */
    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cellView) {
        super.onSetData(position, convertView, parent, cellView);
        try {
            entityList = adapter.getList();
            // Only case 0 sets the header background, so the image is applied when the first entry
            // is bound.
            switch (position) {
                case 0:
                    mLyoTopBg.setBackgroundResource(R.mipmap.ic_app_data_shop_more_bg);
                    mTvFirstName.setText(adapter.getItem(0).getAlias());
                    mTvFirstNumber.setText(adapter.getItem(0).getCount() + "");
                    mTvFirstSize.setText(setSize(adapter.getItem(0).getSizes()));
                    mTvFirstColor.setText(setColor(adapter.getItem(0).getColors()));
                    break;
                case 1:
                    mTvSecondName.setText(adapter.getItem(1).getAlias());
                    mTvSecondNumber.setText(adapter.getItem(1).getCount() + "");
                    mTvSecondSize.setText(setSize(adapter.getItem(1).getSizes()));
                    mTvSecondColor.setText(setColor(adapter.getItem(1).getColors()));
                    break;
                case 2:
                    mTvThirdName.setText(adapter.getItem(2).getAlias());
                    mTvThirdNumber.setText(adapter.getItem(2).getCount() + "");
                    mTvThirdSize.setText(setSize(adapter.getItem(2).getSizes()));
                    mTvThirdColor.setText(setColor(adapter.getItem(2).getColors()));
                    break;
            }
            CLinearLayout itemLyo = (CLinearLayout) convertView.findViewById(R.id.lyo_data_item);
            // The top three rows stay in the list but take no space. The else branch must set
            // VISIBLE again because a convertView can be handed back from a hidden position.
            if (position < 3) {
                itemLyo.setVisibility(View.GONE);
            } else {
                itemLyo.setVisibility(View.VISIBLE);
                CTextView tv_app_data_id = (CTextView) convertView.findViewById(R.id.tv_app_data_id);
                CTextView iv_app_data_style = (CTextView) convertView.findViewById(R.id.iv_app_data_style);
                CTextView iv_app_data_size = (CTextView) convertView.findViewById(R.id.iv_app_data_size);
                CTextView iv_app_data_color = (CTextView) convertView.findViewById(R.id.iv_app_data_color);
                CTextView iv_app_data_number = (CTextView) convertView.findViewById(R.id.iv_app_data_number);
                CTextView iv_app_data_number_style = (CTextView) convertView.findViewById(R.id.iv_app_data_number_style);
                // The rank is one-based, so position 3 shows 4, continuing after the three header
                // entries.
                tv_app_data_id.setText((position + 1) + "");
                iv_app_data_style.setText("款号：" + adapter.getItem(position).getAlias());
                iv_app_data_size.setText("大小规格：" + setSize(adapter.getItem(position).getSizes()));
                iv_app_data_color.setText("颜色规格：" + setColor(adapter.getItem(position).getColors()));
                iv_app_data_number.setText(adapter.getItem(position).getCount() + "");
                iv_app_data_number_style.setText(getString(R.string.str_app_data_shop_item));
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * Maps each pipe-separated code through ConvertUtil.getInt and Config.getOptionStr and joins
     * the labels with 、, so "3|7" becomes getOptionStr(3)、getOptionStr(7). Null or empty input
     * gives "". The [|] class is needed because a bare | regex matches the empty string.
     */
    private String setSize(String string) {
        StringBuilder tempGroupSb = new StringBuilder();
        if (string == null || string.length() == 0) {
            return "";
        }
        String[] arrTempGroup = string.split("[|]");
        for (String anArrTempGroup : arrTempGroup) {
            tempGroupSb.append("、").append(Config.getOptionStr(ConvertUtil.getInt(anArrTempGroup, 0)));
        }

        // deleteCharAt(0) drops the 、 placed before the first label. The builder is only empty
        // when split returns no parts, as for "||", whose pieces are all trailing empties; then
        // the raw input is returned.
        return (tempGroupSb.length() > 0) ? tempGroupSb.deleteCharAt(0).toString() : string;
    }

    /**
     * Same conversion as setSize, applied to the color codes, with "" for null or empty input.
     */
    private String setColor(String string) {
        StringBuilder tempGroupSb = new StringBuilder();
        if (string == null || string.length() == 0) {
            return "";
        }
        String[] arrTempGroup = string.split("[|]");
        for (String anArrTempGroup : arrTempGroup) {
            tempGroupSb.append("、").append(Config.getOptionStr(ConvertUtil.getInt(anArrTempGroup, 0)));
        }

        return (tempGroupSb.length() > 0) ? tempGroupSb.deleteCharAt(0).toString() : string;

    }

    /**
     * A reload with isShowLoading removes the old header before init, so headers do not stack. The
     * request is sent on every call, and its literal 1 is the only argument that differs from the
     * DataShopListFgm2 request.
     */
    @Override
    protected void loadNet(boolean isShowLoading) {
        if (isShowLoading) {
            mLvList.removeHeaderView(headerView);
            init();
            initAdapter();
        }
        new Api_Statistics_Product(UserEntity.getEntity().getRoleid(), 1, DataHomeFgm.filterEntity.sTime, DataHomeFgm.filterEntity.eTime, mLvList.pageIndex, mLvList.pageSize, new ConnectListener(false));
    }

    /**
     * The base handler runs first; the notify_create case matches but does nothing here.
     */
    @Override
    public void onNotifyUpdate(NotifyUpdateEntity n) {
        try {
            super.onNotifyUpdate(n);
            switch (n.getNotifyTag()) {
                case "notify_create":
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }
}
