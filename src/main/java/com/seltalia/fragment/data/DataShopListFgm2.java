/*
 * Shows the same ranking layout as DataShopListFgm1 (top three in the header, the rest as numbered
 * rows) with its own header image, accent colors and root background. onCreate posts notify_create
 * to itself, and onNotifyUpdate answers that tag by calling the inherited loadNet(). With
 * isShowLoading set, loadNet rebuilds the header and adapter before asking Api_Statistics_Product
 * for a page over the DataHomeFgm.filterEntity time range. Unlike the first list, setSize and
 * setColor return null for missing codes, and onSetData guards against that only in the numbered
 * rows.
 */
package com.seltalia.fragment.data;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import utils.ResourceUtil;

import view.CLinearLayout;
import view.CRelativeLayout;
import view.CTextView;

public class DataShopListFgm2 extends BaseListFgm2<StatisticsCapitalEntity> {

    /**
     * Current header view, held so loadNet can detach it before init inflates and adds a
     * replacement.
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
     * Layout first, then super.onCreate, then the self-message; here onNotifyUpdate reacts to
     * notify_create with a load.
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
     * Paints the content view with colorRoot on every rebuild, then inflates and wires a fresh
     * header and adds it to mLvList. It must follow removeHeaderView in loadNet, or a second
     * header would appear.
     */
    private void init() {
        this.getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.colorRoot));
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
        mTvFirstNumber.setTextColor(getResources().getColor(R.color.color_FF6200));
        mTvSecondName.setTextColor(getResources().getColor(R.color.color_007BB5));
        mTvThirdName.setTextColor(getResources().getColor(R.color.color_02B58D));
        mLvList.addHeaderView(headerView);
    }

    @Override
    protected int setListConvertView() {
        setEntity(StatisticsCapitalEntity.class);
        return R.layout.cell_app_data_no_crown_item;
    }

    /**
     * Looks up the entry once and uses it for both the header slot and the row, so positions 0 to
     * 2 read the same object they describe.
     */
    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cellView) {
        super.onSetData(position, convertView, parent, cellView);
        try {
            StatisticsCapitalEntity item = adapter.getItem(position);
            // Cases 0 to 2 fill the header; case 0 also sets this list's own background image.
            switch (position) {
                case 0:
                    mLyoTopBg.setBackgroundResource(R.mipmap.ic_app_data_shop_less_bg);
                    mTvFirstName.setText(item.getAlias());
                    mTvFirstNumber.setText(item.getCount() + "");
                    mTvFirstSize.setText(setSize(item.getSizes()));
                    mTvFirstColor.setText(setColor(item.getColors()));
                    break;
                case 1:
                    mTvSecondName.setText(item.getAlias());
                    mTvSecondNumber.setText(item.getCount() + "");
                    mTvSecondSize.setText(setSize(item.getSizes()));
                    mTvSecondColor.setText(setColor(item.getColors()));
                    break;
                case 2:
                    mTvThirdName.setText(item.getAlias());
                    mTvThirdNumber.setText(item.getCount() + "");
                    mTvThirdSize.setText(setSize(item.getSizes()));
                    mTvThirdColor.setText(setColor(item.getColors()));
                    break;
            }
            // Rows below position 3 are collapsed with GONE. The else branch restores VISIBLE
            // since a recycled convertView may come from one of those positions.
            if (position < 3) {
                CLinearLayout lyo_data_item = (CLinearLayout) convertView.findViewById(R.id.lyo_data_item);
                lyo_data_item.setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.lyo_data_item).setVisibility(View.VISIBLE);
                CTextView tv_app_data_id = (CTextView) convertView.findViewById(R.id.tv_app_data_id);
                CTextView iv_app_data_style = (CTextView) convertView.findViewById(R.id.iv_app_data_style);
                CTextView iv_app_data_size = (CTextView) convertView.findViewById(R.id.iv_app_data_size);
                CTextView iv_app_data_color = (CTextView) convertView.findViewById(R.id.iv_app_data_color);
                CTextView iv_app_data_number = (CTextView) convertView.findViewById(R.id.iv_app_data_number);
                CTextView iv_app_data_number_style = (CTextView) convertView.findViewById(R.id.iv_app_data_number_style);
                tv_app_data_id.setText((position + 1) + "");
                iv_app_data_style.setText("款号：" + item.getAlias());
                String size = setSize(item.getSizes());
                String color = setColor(item.getColors());
                // Concatenating null would print "null" after the prefix, so a null from setSize
                // or setColor is swapped for "" here; the header slots above receive the null
                // unchanged.
                iv_app_data_size.setText("大小规格：" + (size == null ? "" : size));
                iv_app_data_color.setText("颜色规格：" + (color == null ? "" : color));
                iv_app_data_number.setText(item.getCount() + "");
                iv_app_data_number_style.setText(getString(R.string.str_app_data_shop_item));
            }

        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    @Nullable
    private String setSize(String string) {
        StringBuilder tempGroupSb = new StringBuilder();
        if (string == null || string.length() == 0) {
            return null;
        }
        String[] arrTempGroup = string.split("[|]");
        for (String anArrTempGroup : arrTempGroup) {
            tempGroupSb.append("、").append(Config.getOptionStr(ConvertUtil.getInt(anArrTempGroup, 0)));
        }

        // Index 0 holds the separator added before the first label; if split yields no parts, as
        // with "|", the input string itself is returned.
        return (tempGroupSb.length() > 0) ? tempGroupSb.deleteCharAt(0).toString() : string;
    }

    /**
     * Color counterpart of setSize, likewise returning null for null or empty input.
     */
    @Nullable
    private String setColor(String string) {
        StringBuilder tempGroupSb = new StringBuilder();
        if (string == null || string.length() == 0) {
            return null;
        }
        String[] arrTempGroup = string.split("[|]");
        for (String anArrTempGroup : arrTempGroup) {
            tempGroupSb.append("、").append(Config.getOptionStr(ConvertUtil.getInt(anArrTempGroup, 0)));
        }

        return (tempGroupSb.length() > 0) ? tempGroupSb.deleteCharAt(0).toString() : string;
    }

    /**
     * Header and adapter are rebuilt only when isShowLoading is true, removing the old header
     * first. The page request goes out on every call, with 2 as the only argument that differs
     * from DataShopListFgm1.
     */
    @Override
    protected void loadNet(boolean isShowLoading) {
        if (isShowLoading) {
            mLvList.removeHeaderView(headerView);
            init();
            initAdapter();
        }
        new Api_Statistics_Product(UserEntity.getEntity().getRoleid(), 2, DataHomeFgm.filterEntity.sTime, DataHomeFgm.filterEntity.eTime, mLvList.pageIndex, mLvList.pageSize, new ConnectListener(false));
    }

    /**
     * After the base handler, notify_create calls the no-argument loadNet, so the message sent
     * from onCreate leads to a load.
     */
    @Override
    public void onNotifyUpdate(NotifyUpdateEntity n) {
        try {
            super.onNotifyUpdate(n);
            switch (n.getNotifyTag()) {
                case "notify_create":
                    loadNet();
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }
}
