/*
 * Shows a ranked customer list for the data screen: the first three entries go into a header view
 * above the list, and later entries appear as numbered rows with name, phone and amount. loadNet
 * requests one page from Api_Statistics_Customer with code 2, the role id and the shared date
 * filter, and hands the reply to the base ConnectListener. onSetData then reads the adapter, which
 * still holds the top three: their rows are hidden, and their values are copied into the header as
 * those rows are bound. A pull re-inflates the header and re-initialises the adapter before the
 * request.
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

import java.util.List;

import obj.CellView;

import view.CImageView;
import view.CLinearLayout;
import view.CRelativeLayout;
import view.CTextView;

/**
 * @description 数据中心----销量之王
 */

public class DataCustomerListFgm2 extends BaseListFgm2<StatisticsCapitalEntity> {
    /*--------------UI控件------------*/
    private CRelativeLayout mLyoTopBg;
    /**
     * Header widgets for ranks one to three. They are looked up again on every init, so after a
     * pull they point at the newly inflated header.
     */
    private CTextView mTvFirstName, mTvFirstNumber, mTvFirstPhone, mTvFirstMore, mTvSecondName, mTvSecondNumber, mTvSecondPhone, mTvThirdName, mTvThirdNumber
            , mTvThirdPhone;
    private CImageView mIvFirstPhone, mIvSecondPhone, mIvThirdPhone;
    private List<StatisticsCapitalEntity> entityList;
    /**
     * Date range for the request. init overwrites it with DataHomeFgm.filterEntity, so a value
     * passed to setFilterEntity lasts only until the next init.
     */
    FilterEntity filterEntity;

    /**
     * The header currently attached to mLvList. loadNet removes this exact view before init
     * inflates and adds a replacement.
     */
    View headerView;

    public void setFilterEntity(FilterEntity filterEntity) {
        this.filterEntity = filterEntity;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        // The layout is set before the base onCreate runs, and init runs after it because init
        // adds the header to mLvList.
        setContentView(R.layout.lyo_app_data_crown_list);
        super.onCreate(saveInstanceState);
        try {
            init();
            // The tag sent here comes back through onNotifyUpdate, which takes no extra action for
            // it.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception e) {
            throwEx(e);
        }
    }

    private void init() {
        // Inflated with no parent, since it is attached through addHeaderView below rather than to
        // a container.
        headerView = LayoutInflater.from(getAppContext()).inflate(R.layout.cell_app_data_crown_head, null);
        mLyoTopBg = (CRelativeLayout) headerView.findViewById(R.id.lyo_app_data_crown_bg);
        filterEntity = DataHomeFgm.filterEntity;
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

        // The first-place number uses its own colour resource; second and third share another.
        mTvFirstNumber.setTextColor(getResources().getColor(R.color.color_FD5757));
        mTvSecondNumber.setTextColor(getResources().getColor(R.color.color_FE5757));
        mTvThirdNumber.setTextColor(getResources().getColor(R.color.color_FE5757));

        // Runs on every init, which is why loadNet removes the old header first; without that, a
        // pull would stack a second header on the list.
        mLvList.addHeaderView(headerView);
    }

    @Override
    protected int setListConvertView() {
        // Registers the row entity type with the base list before returning the row layout.
        setEntity(StatisticsCapitalEntity.class);
        return R.layout.cell_app_data_crown_item;
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
        try {
            entityList = adapter.getList();
            // The header is filled lazily: each of the top three is copied into it only when the
            // list binds its row at position 0, 1 or 2, reading the fixed index for that slot.
            switch (position) {
                case 0:
                    // The background is set together with the first entry, so it keeps the header
                    // layout's default until position 0 is bound.
                    mLyoTopBg.setBackgroundResource(R.mipmap.ic_app_data_nocrown_bg);
                    mTvFirstName.setText(adapter.getItem(0).getName() + "");
                    mTvFirstNumber.setText(adapter.getItem(0).getAmountStr());
                    mTvFirstPhone.setText(adapter.getItem(0).getPhone());
                    mIvFirstPhone.setVisibility(View.VISIBLE);
                    mTvFirstMore.setText(getString(R.string.str_app_data_customer2_more));
                    break;
                case 1:
                    mTvSecondName.setText(adapter.getItem(1).getName() + "");
                    mTvSecondNumber.setText(adapter.getItem(1).getAmountStr());
                    mTvSecondPhone.setText(adapter.getItem(1).getPhone());
                    mIvSecondPhone.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mTvThirdName.setText(adapter.getItem(2).getName() + "");
                    mTvThirdNumber.setText(adapter.getItem(2).getAmountStr());
                    mTvThirdPhone.setText(adapter.getItem(2).getPhone());
                    mIvThirdPhone.setVisibility(View.VISIBLE);
                    break;
            }

            CLinearLayout item = (CLinearLayout) convertView.findViewById(R.id.lyo_data_item);
            // Positions 0 to 2 stay in the adapter, but their row body is hidden because the
            // header already shows them; the first visible row is position 3, shown as rank 4.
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

                // The phone icon appears only when the entry has a non-empty phone;
                // TextUtils.isEmpty also treats null as empty.
                if (TextUtils.isEmpty(adapter.getItem(position).getPhone())) {
                    phoneBg.setVisibility(View.GONE);
                } else {
                    phoneBg.setVisibility(View.VISIBLE);
                }
                phone.setText(adapter.getItem(position).getPhone());
                name.setText(adapter.getItem(position).getName());
                // Rank is the adapter position plus one because the top three are kept in the
                // adapter here; for example, position 5 shows 6.
                id.setText((position + 1) + "");
                number.setText(adapter.getItem(position).getAmountStr());
                style.setText(getString(R.string.str_app_data_customer2_item));
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }

    @Override
    protected void loadNet(boolean doPull) {
        // On a pull, the old header is detached and a freshly inflated one takes its place, so
        // header values from the previous data do not carry over. The adapter is re-initialised
        // before the new request.
        if (doPull) {
            mLvList.removeHeaderView(headerView);
            init();
            initAdapter();
        }
        // Page index and size come from the list view, so paging is driven by mLvList; the reply
        // is handled by the base ConnectListener.
        new Api_Statistics_Customer(UserEntity.getEntity().getRoleid(), 2, filterEntity.sTime
                , filterEntity.eTime, mLvList.pageIndex, mLvList.pageSize, new ConnectListener(false));
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity entity) {
        try {
            super.onNotifyUpdate(entity);
            // notify_create is the only listed tag and needs nothing beyond the base handling;
            // other tags fall through.
            switch (entity.getNotifyTag()) {
                case "notify_create":
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }
}
