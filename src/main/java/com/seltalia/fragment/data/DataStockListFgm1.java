/*
 * Shows a paged stock statistics list of StatisticsCapitalEntity rows, with the first three
 * entries lifted into a separate header panel and the rest drawn as ordinary ranked rows. On a
 * reset, loadNet rebuilds the header and adapter, then requests a page through
 * Api_Statistics_Stock with type 1 for the current user's role. onSetData runs for each row: rows
 * 0 to 2 write into the shared header views that init builds and hide their own cell, while later
 * rows fill their own cell. setSize and setColor turn pipe-separated option ids into readable
 * labels for both paths.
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
 * 仓库统计列表 1
 *
 */
public class DataStockListFgm1 extends BaseListFgm2<StatisticsCapitalEntity> {
    /**
     * Header inflated by init and added to mLvList. It is kept so that a reset can remove it
     * before a new one is added; otherwise the headers would stack.
     */
    View headerView;
    /**
     * Background of the header panel. It gets its image only when row 0 is bound.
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
            // Posts the notify_create tag to this fragment, where onNotifyUpdate below receives
            // it. Any exception goes to throwEx.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception e) {
            throwEx(e);
        }

    }

    /**
     * Inflates a fresh header, looks up its three ranked slots (name, count, size and color for
     * each) and attaches the header to the list. It is only called from loadNet on a reset, after
     * the previous header has been removed.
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
        // In each slot, one text view is highlighted in its own color: the count in first place,
        // and the name in second and third place.
        mTvFirstNumber.setTextColor(getResources().getColor(R.color.color_FFF096));
        mTvSecondName.setTextColor(getResources().getColor(R.color.color_00D6FF));
        mTvThirdName.setTextColor(getResources().getColor(R.color.color_8DFFE6));
        mLvList.addHeaderView(headerView);
    }

    @Override
    protected int setListConvertView() {
        // Every row uses this item layout, including the first three, whose cells onSetData
        // collapses.
        setEntity(StatisticsCapitalEntity.class);
        return R.layout.cell_app_data_no_crown_item;
    }

    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cellView) {
        super.onSetData(position, convertView, parent, cellView);
        try {
            // Rows 0 to 2 do not draw into convertView. They overwrite the shared header views, so
            // rebinding any of them refreshes the header panel.
            final StatisticsCapitalEntity t = adapter.getItem(position);
            switch (position) {
                case 0:
                    mLyoTopBg.setBackgroundResource(R.mipmap.ic_app_data_stock_more_bg);
                    mTvFirstName.setText(t.getAlias());
                    // The count is joined to an empty string so that text, not an int, is passed
                    // to setText.
                    mTvFirstNumber.setText("" + t.getCount());
                    mTvFirstSize.setText(setSize(t.getSizes()));
                    mTvFirstColor.setText(setColor(t.getColors()));
                    break;
                case 1:
                    mTvSecondName.setText(t.getAlias());
                    mTvSecondNumber.setText("" + t.getCount());
                    mTvSecondSize.setText(setSize(t.getSizes()));
                    mTvSecondColor.setText(setColor(t.getColors()));
                    break;
                case 2:
                    mTvThirdName.setText(t.getAlias());
                    mTvThirdNumber.setText("" + t.getCount());
                    mTvThirdSize.setText(setSize(t.getSizes()));
                    mTvThirdColor.setText(setColor(t.getColors()));
                    break;
                default:
                    break;
            }

            final CLinearLayout lyoItem = (CLinearLayout) convertView.findViewById(R.id.lyo_data_item);
            // The first three entries already appear in the header, so their own cells collapse
            // with GONE. Later rows must set VISIBLE again, because a reused convertView may
            // arrive hidden.
            if (position < 3) {
                //设置这个Item隐藏
                lyoItem.setVisibility(View.GONE);
            } else {
                lyoItem.setVisibility(View.VISIBLE);
                CTextView tvId = (CTextView) convertView.findViewById(R.id.tv_app_data_id);
                CTextView tvStyle = (CTextView) convertView.findViewById(R.id.iv_app_data_style);
                CTextView tvSize = (CTextView) convertView.findViewById(R.id.iv_app_data_size);
                // The rank label is one-based and continues after the three header places:
                // position 3 shows 4.
                tvId.setText(position + 1 + "");
                CTextView tvColor = (CTextView) convertView.findViewById(R.id.iv_app_data_color);
                CTextView tvNumber = (CTextView) convertView.findViewById(R.id.iv_app_data_number);
                CTextView tvStr = (CTextView) convertView.findViewById(R.id.iv_app_data_number_style);
                tvStyle.setText("款号：" + t.getAlias());
                String size = setSize(t.getSizes());
                String color = setColor(t.getColors());
                // setSize and setColor return null for a missing or empty id list, which is shown
                // here as an empty label.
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
     * Converts ids such as "3|7" into labels joined by "、". Each piece is parsed by
     * ConvertUtil.getInt with a default of 0 and looked up through Config.getOptionStr. Returns
     * null for null or empty input.
     */
    @Nullable
    private String setSize(String ids) {
        String str = null;
        if (ids != null && ids.length() != 0) {
            // The character class makes the pipe literal, so it is not read as regex alternation.
            final String[] strId = ids.split("[|]");
            final StringBuilder sb = new StringBuilder();
            for (final String id : strId) {
                sb.append("、");
                sb.append(Config.getOptionStr(
                        ConvertUtil.getInt(id, 0)
                ));
            }
            // Each label is prefixed with "、", so deleting index 0 drops only the leading
            // separator: "3|7" builds "、A、B" and returns "A、B". String.split drops trailing empty
            // strings, so an input of "|" alone yields no pieces, and the raw ids are returned.
            str = sb.length() > 0 ? sb.deleteCharAt(0).toString() : ids;
        }
        return str;
    }

    /**
     * Applies the same conversion as setSize to the color id list.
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
        // A reset removes the old header before init adds a new one, then rebuilds the adapter, so
        // the header never appears twice.
        if (isReset) {
            mLvList.removeHeaderView(headerView);
            init();
            initAdapter();
        }
        // Requests one page using the current user's role id, statistics type 1, and the list's
        // current page index and size. The results return through ConnectListener.
        new Api_Statistics_Stock(
                UserEntity.getEntity().getRoleid(),
                1,
                mLvList.pageIndex,
                mLvList.pageSize,
                new ConnectListener(false));
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyEntity) {
        try {
            super.onNotifyUpdate(notifyEntity);
            // The notify_create tag sent from onCreate is matched but triggers nothing further
            // here. A null tag would throw in the string switch, and the exception would go to
            // throwEx.
            switch (notifyEntity.getNotifyTag()) {
                case "notify_create":
                    break;

            }
        } catch (Exception e) {
            throwEx(e);
        }
    }
}
