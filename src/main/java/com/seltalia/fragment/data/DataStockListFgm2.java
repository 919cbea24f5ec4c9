/*
 * Displays page data from Api_Statistics_Stock with type 2 as a ranked list, where the top three
 * entries fill a header panel and the rest appear as numbered rows. When onCreate starts, it posts
 * notify_create to itself, and onNotifyUpdate answers by calling loadNet. On a reset, loadNet
 * removes the old header, lets init inflate and attach a new one, and rebuilds the adapter.
 * onSetData then routes rows 0 to 2 into the header's fields and collapses their cells, while
 * later rows show rank, style, size, color and count, with the size and color ids mapped to labels
 * by setSize and setColor.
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
import com.seltalia.net.Api_Statistics_Stock;

import entities.NotifyUpdateEntity;

import java.util.List;

import obj.CellView;

import utils.ConvertUtil;

import view.CLinearLayout;
import view.CRelativeLayout;
import view.CTextView;

/**
 * 仓库统计列表 2
 *
 */
public class DataStockListFgm2 extends BaseListFgm2<StatisticsCapitalEntity> {
    /**
     * Current header view. loadNet removes it before init replaces it, so each reset leaves
     * exactly one header on the list.
     */
    View headerView;
    /**
     * Header background. It is set to the less_bg image when row 0 is bound.
     */
    private CRelativeLayout mLyoTopBg;
    private CRelativeLayout mLyoFirstBg;
    private CTextView mTvFirstName;
    private CTextView mTvFirstNumber;
    private CTextView mTvFirstSize;
    private CTextView mTvFirstColor;
    private CRelativeLayout mLyoSecondBg;
    private CTextView mTvSecondName;
    private CTextView mTvSecondNumber;
    private CTextView mTvSecondSize;
    private CTextView mTvSecondColor;
    private CRelativeLayout mLyoThirdBg;
    private CTextView mTvThirdName;
    private CTextView mTvThirdNumber;
    private CTextView mTvThirdSize;
    private CTextView mTvThirdColor;
    private List<StatisticsCapitalEntity> entityList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_data_crown_list);
        super.onCreate(savedInstanceState);
        try {
            // Sends notify_create back to this fragment, and the handler below turns it into the
            // first data load.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception e) {
            throwEx(e);
        }

    }

    /**
     * Builds a new header with three slots, each holding a name, count, size and color view. It
     * colors one view per slot and adds the header to mLvList. It must run only after any earlier
     * header has been removed.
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
        // These highlight colors differ from the type 1 list. The first slot highlights its count,
        // and the other two highlight their name.
        mTvFirstNumber.setTextColor(getResources().getColor(R.color.color_956027));
        mTvSecondName.setTextColor(getResources().getColor(R.color.color_003A8B));
        mTvThirdName.setTextColor(getResources().getColor(R.color.color_007158));
        mLvList.addHeaderView(headerView);
    }

    @Override
    protected int setListConvertView() {
        setEntity(StatisticsCapitalEntity.class);
        // All rows share this cell layout. onSetData hides it for the three header entries.
        return R.layout.cell_app_data_no_crown_item;
    }

    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cellView) {
        super.onSetData(position, convertView, parent, cellView);
        try {
            // Positions 0, 1 and 2 each refill one header slot instead of their own cell.
            // Positions from 3 upward skip the switch.
            final StatisticsCapitalEntity t = adapter.getItem(position);
            switch (position) {
                case 0:
                    mLyoTopBg.setBackgroundResource(R.mipmap.ic_app_data_stock_less_bg);
                    mTvFirstName.setText(t.getAlias());
                    // The count is turned into a String before it is shown.
                    mTvFirstNumber.setText(t.getCount() + "");
                    mTvFirstSize.setText(setSize(t.getSizes()));
                    mTvFirstColor.setText(setColor(t.getColors()));

                    break;
                case 1:
                    mTvSecondName.setText(t.getAlias());
                    mTvSecondNumber.setText(t.getCount() + "");
                    mTvSecondSize.setText(setSize(t.getSizes()));
                    mTvSecondColor.setText(setColor(t.getColors()));
                    break;
                case 2:
                    mTvThirdName.setText(t.getAlias());
                    mTvThirdNumber.setText(t.getCount() + "");
                    mTvThirdSize.setText(setSize(t.getSizes()));
                    mTvThirdColor.setText(setColor(t.getColors()));
                    break;
                default:
                    break;
            }

            final CLinearLayout lyoItem = (CLinearLayout) convertView.findViewById(R.id.lyo_data_item);
            // Cells for the top three collapse with GONE because the header already shows them.
            // VISIBLE is set again for later rows, since a reused convertView may still be hidden.
            if (position < 3) {
                //设置这个Item隐藏
                lyoItem.setVisibility(View.GONE);
            } else {
                lyoItem.setVisibility(View.VISIBLE);
                CTextView tvId = (CTextView) convertView.findViewById(R.id.tv_app_data_id);
                CTextView tvStyle = (CTextView) convertView.findViewById(R.id.iv_app_data_style);
                CTextView tvSize = (CTextView) convertView.findViewById(R.id.iv_app_data_size);
                CTextView tvColor = (CTextView) convertView.findViewById(R.id.iv_app_data_color);
                CTextView tvNumber = (CTextView) convertView.findViewById(R.id.iv_app_data_number);
                CTextView tvStr = (CTextView) convertView.findViewById(R.id.iv_app_data_number_style);

                // Shows a one-based rank: position 5 displays 6.
                tvId.setText(position + 1 + "");
                tvStyle.setText("款号：" + t.getAlias());
                String size = setSize(t.getSizes());
                String color = setColor(t.getColors());
                // A null result from setSize or setColor, meaning there are no ids, becomes an
                // empty string after the label prefix.
                tvSize.setText("大小规格：" + (size == null ? "" : size));
                tvColor.setText("颜色规格：" + (color == null ? "" : color));
                tvNumber.setText(t.getCount() + "");
                tvStr.setText(getString(R.string.str_app_data_stock_item));
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }

    /**
     * Splits ids on the literal pipe, parses each piece with ConvertUtil.getInt (0 when it cannot
     * be parsed), maps it through Config.getOptionStr and joins the results with "、". Returns null
     * when ids is null or empty.
     */
    @Nullable
    private String setSize(String ids) {
        String str = null;
        if (ids != null && ids.length() != 0) {
            final String[] strId = ids.split("[|]");
            final StringBuilder sb = new StringBuilder();

            for (final String id : strId) {
                sb.append("、");
                sb.append(Config.getOptionStr(
                        ConvertUtil.getInt(id, 0)
                ));
            }
            // A separator goes before every label, so removing the first character leaves "A、B"
            // for "3|7". When the split returns no pieces, as with "|" where split discards the
            // trailing empty strings, the original ids are returned unchanged.
            str = sb.length() > 0 ? sb.deleteCharAt(0).toString() : ids;
        }
        return str;
    }

    /**
     * Applies the same id-to-label mapping as setSize, used here for colors.
     */
    @Nullable
    private String setColor(String ids) {
        String str = null;
        if (ids != null && ids.length() != 0) {
            final String[] strId = ids.split("[|]");
            final StringBuilder sb = new StringBuilder();

            for (final String id : strId) {
                sb.append("、");
                sb.append(Config.getOptionStr(
                        ConvertUtil.getInt(id, 0)
                ));
            }
            str = sb.length() > 0 ? sb.deleteCharAt(0).toString() : ids;
        }
        return str;
    }

    @Override
    protected void loadNet(boolean isReset) {
        // On a reset, the previous header is removed first, then init attaches a new one and
        // initAdapter rebuilds the adapter.
        if (isReset) {
            mLvList.removeHeaderView(headerView);
            init();
            initAdapter();
        }
        // Asks for statistics type 2 for the current role, at the list's page index and page size.
        // The response is handled by ConnectListener.
        new Api_Statistics_Stock(
                UserEntity.getEntity().getRoleid(),
                2,
                mLvList.pageIndex,
                mLvList.pageSize,
                new ConnectListener(false)
        );
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyEntity) {
        try {
            super.onNotifyUpdate(notifyEntity);
            // A null tag throws in the string switch and reaches throwEx.
            switch (notifyEntity.getNotifyTag()) {
                case "notify_create":
                    // Answers the notify_create posted in onCreate by starting the load through
                    // the base class's no-argument loadNet.
                    loadNet();
                    break;

            }
        } catch (Exception e) {
            throwEx(e);
        }
    }
}
