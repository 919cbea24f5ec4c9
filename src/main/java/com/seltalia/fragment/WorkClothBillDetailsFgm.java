/*
 * Shows the detail rows of one bill in a paged list, under a header filled from the bill itself.
 * The top-right icon opens CustomerFiltrateFgm with the current filterEntity. The filtered result
 * comes back as a notify_filter notification, which replaces the filter and reloads. The transfer
 * record row opens WorkClothTransferRecordFgm for the same bill. setBillEntity must be called
 * before onCreate, because init and loadNet read mBillEntity.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.BillEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Bill_Details;

import entities.NotifyUpdateEntity;

import obj.CellView;

public class WorkClothBillDetailsFgm extends BaseListFgm2<BillEntity> {


    private static final String TAG = WorkClothBillDetailsFgm.class.getSimpleName();
    private BillEntity mBillEntity;

    /**
     * Its sTime and eTime are sent with every request. init creates a fresh instance, and a
     * notify_filter notification replaces it.
     */
    private FilterEntity filterEntity;

    public static final String NOTIFY_FLUSH = "notify_flush";

    public void setBillEntity(BillEntity billEntity) {
        this.mBillEntity = billEntity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_bill_list);
        super.onCreate(savedInstanceState);
        try {
            init();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        setTitle(getString(R.string.str_shuoyu_text59));
        mBtnRightIc1.setVisibility(View.VISIBLE);
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_screen);
        // The icon and the transfer record row share one listener, and their ids are the cases
        // handled in onViewClick.
        mBtnRightIc1.setOnClickListener(clickListener);
        findViewById(R.id.lyo_app_transfer_record).setOnClickListener(clickListener);
        filterEntity = new FilterEntity();

        // Copies the bill's fields into the header views of the content view before any list data
        // loads.
        mBillEntity.getViewMapping().fillObjectToView(contentView);
    }

    @Override
    protected int setListConvertView() {
        setEntity(BillEntity.class);
        return R.layout.cell_app_cloth_billing_details_lv;
    }

    @Override
    protected void loadNet(boolean isUpdate) {
        if (isUpdate) {
            // An update rebuilds the adapter before the request goes out.
            initAdapter();
        }
        // The page position comes from the list view, the role from the logged-in user, the bill
        // from its refid and the date range from filterEntity.
        Api_Bill_Details api_storehouse_List = new Api_Bill_Details(
                mLvList.pageIndex,
                mLvList.pageSize,
                UserEntity.getEntity().getRoleid(),
                mBillEntity.getRefid(),
                filterEntity.sTime,
                filterEntity.eTime,
                new ConnectListener(false));
    }


    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {

    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.iv_app_top_right_ic2:
                    makeShortSnackbar("点击了头布局的修改按钮");

                    break;
                case R.id.iv_app_top_right_ic1:
                    CustomerFiltrateFgm fgm = new CustomerFiltrateFgm();
                    fgm.setType(0);
                    // The filter screen receives this fragment's filterEntity object itself.
                    fgm.setmFilterEntity(filterEntity);
                    fgm.setEntry(WorkClothBillDetailsFgm.class);
                    startFragmentActivity(fgm);
                    break;
                case R.id.lyo_app_transfer_record://调拨记录
                    WorkClothTransferRecordFgm workClothTransferRecordFgm = new WorkClothTransferRecordFgm();
                    workClothTransferRecordFgm.setBillEntity(mBillEntity);
                    // This screen is opened with startFragment, while the filter screen uses
                    // startFragmentActivity.
                    startFragment(workClothTransferRecordFgm);

                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }

    private void loadData() {

    }


    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    loadNet();
                    break;
                case "notify_resume":

                    break;
                case "notify_filter":
                    FilterEntity o = (FilterEntity) notifyUpdateEntity.obj;
                    // A notification without a FilterEntity is ignored, and the current filter and
                    // list stay unchanged.
                    if (null != o) {
                        this.filterEntity = o;
                        // Reloading after the filter is replaced makes the next request use the
                        // new date range.
                        loadNet();
                    }
                    break;

            }

        } catch (Exception ex) {
            throwEx(ex);
        }
    }

}
