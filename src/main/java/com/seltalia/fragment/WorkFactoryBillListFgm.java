/*
 * Shows one tab's list of factory bills (bill types 2, 3 and 4) and lets the user start a transfer
 * against a chosen row. Loading is driven by notifications: onCreate posts notify_create,
 * onNotifyUpdate turns it into loadNet, and loadNet requests a page using mFilter and the tab's
 * time value. A row's transfer button stores its position in currentPostion and opens the shared
 * TransferDialog. The dialog's button comes back through onViewClick into transferToOther, which
 * posts notify_create again when the request ends so the list reloads.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.dialog.TransferDialog;
import com.seltalia.entity.BillEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Bill_List;
import com.seltalia.net.Api_Bill_Transfer;

import entities.NotifyUpdateEntity;

import exception.ParamException;

import interfaces.INetConnection;

import net.Result;

import obj.CellView;

import utils.ConvertUtil;

import view.CTextView;

public class WorkFactoryBillListFgm extends BaseListFgm2<BillEntity> {

    /**
     * Role ids and date range sent with every list request; replaced whenever an accepted
     * notify_filter arrives.
     */
    private FilterEntity mFilter;

    /**
     * Whatever is set here before onCreate is overwritten by init, which builds a fresh filter.
     */
    public void setmFilter(FilterEntity mFilter) {
        this.mFilter = mFilter;
    }

    private TransferDialog mTransferDialog;

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Period key for this tab; it is sent to the server, handed to the time filter screen, and
     * compared with an incoming filter's type. Defaults to 0.
     */
    int time = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_work_factory_bill_list);
        // init uses the inherited header buttons, so it runs after super.onCreate. The
        // notify_create posted next is what triggers the first load through onNotifyUpdate.
        super.onCreate(savedInstanceState);
        try {
            init();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        setTitle(getString(R.string.str_app_work_factory_bill));
        mFilter = new FilterEntity();
        // Bosses filter by bossId, every other user by otherId, each using the current user's
        // roleid.
        if (UserEntity.getEntity().isBoss())
            mFilter.bossId = UserEntity.getEntity().roleid;
        else
            mFilter.otherId = UserEntity.getEntity().roleid;
        mBtnRightIc1.setVisibility(View.VISIBLE);
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_screen);
        mBtnRightIc1.setOnClickListener(clickListener);
        mTransferDialog = new TransferDialog(getActivity());
        // The dialog's button shares clickListener, so its press is handled in onViewClick rather
        // than in the dialog.
        mTransferDialog.getBtnLifeDialog().setOnClickListener(clickListener);
        mTransferDialog.getEtMoneyDialog().setHint("请输入转账金额");
    }

    @Override
    protected int setListConvertView() {
        // Registers BillEntity as the item type before the row layout id is returned.
        setEntity(BillEntity.class);
        return R.layout.cell_app_work_factory_bill_lv;
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {

        final BillEntity entity = adapter.getItem(position);
        // Tapping the row opens the detail screen for that same BillEntity object.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkFactoryBillDetailsFgm mWorkFactoryBillDetailsFgm = new WorkFactoryBillDetailsFgm();
                mWorkFactoryBillDetailsFgm.setBillEntity(entity);
                startFragmentActivity(mWorkFactoryBillDetailsFgm);
            }
        });
        CTextView tvType = (CTextView) cell.getView(R.id.tv_app_message_type);
        CTextView tv_shuoyu_type = (CTextView) cell.getView(R.id.tv_shuoyu_type);
        // Chooses the label text and background from the bill type; for example type 3 gets the
        // small-factory text and background. Values other than 2, 3 and 4 set nothing here.
        switch (entity.getBill_type()) {
            case 2:
                tvType.setText("大厂");
                tv_shuoyu_type.setText("大厂：");
                tvType.setBackgroundResource(R.drawable.shape_tv_app_type_big_bg);
                break;
            case 3:
                tvType.setText("小厂");
                tv_shuoyu_type.setText("小厂：");
                tvType.setBackgroundResource(R.drawable.shape_tv_app_type_small_bg);
                break;
            case 4:
                tvType.setText("裁床");
                tv_shuoyu_type.setText("裁床：");
                tvType.setBackgroundResource(R.drawable.shape_tv_app_type_bed_bg);
                break;
        }
        final View storageOutView = cell.getView(R.id.tv_app_storage_out);
        storageOutView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (mTransferDialog != null) {
                    mTransferDialog.setTitleDialog("转账-" + entity.getName());
                    // Remembered so transferToOther can find this row again after the dialog is
                    // confirmed.
                    currentPostion = position;
                    mTransferDialog.clear();
                    mTransferDialog.show();
                }
            }
        });
    }

    /**
     * Index into the adapter used by transferToOther; it stays 0 until a row's transfer button is
     * tapped.
     */
    private int currentPostion = 0;   //当前点击转账的是第几项

    @Override
    protected void loadNet(boolean refresh) {
        // The "2,3,4" type list matches the three bill types onSetData labels. Page position comes
        // from mLvList, and ConnectListener gets the refresh flag.
        new Api_Bill_List(mLvList.pageIndex, mLvList.pageSize, mFilter.bossId, mFilter.otherId, time, "2,3,4", mFilter.sTime, mFilter.eTime, new ConnectListener(refresh));
    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.iv_app_top_right_ic1:
                    // Opens the time filter with this tab's filter and time, so the filter that
                    // comes back can be matched to this tab.
                    TimeFiltrateFgm timeFiltrateFragment = new TimeFiltrateFgm();
                    timeFiltrateFragment.setmFilterEntity(mFilter);
                    timeFiltrateFragment.setType(time);
                    timeFiltrateFragment.setEntry(WorkFactoryBillListFgm.class);
                    startFragment(timeFiltrateFragment);
                    break;
                case R.id.btn_app_sure:
                    // The transfer is skipped while hasOperateConflict reports true.
                    if (!hasOperateConflict()) {
                        transferToOther();
                    }
                    break;
            }
        } catch (ParamException ex) {
            // Parameter errors are shown as a snackbar; any other exception goes to throwEx.
            makeShortSnackbar(ex.getMessage());
        } catch (Exception e) {
            throwEx(e);
        }
    }


    /**
     * 转账 相关接口
     */
    private void transferToOther() {
        final BillEntity billEntity = adapter.getItem(currentPostion);
        try {
            // Non-numeric input makes getFloatCheck throw, which shows a snackbar and returns
            // before any request is sent.
            billEntity.amount = ConvertUtil.getFloatCheck(mTransferDialog.getEtMoneyDialog().getText().toString().trim());
        } catch (Exception ex) {
            makeShortSnackbar("输入必须为数值");
            return;
        }
        // Amount and remark are written onto the adapter's own BillEntity, so the row object keeps
        // them whatever the request's outcome.
        billEntity.remark = mTransferDialog.getEtContentDialog().getText().toString().trim();
        new Api_Bill_Transfer(billEntity.getAmount(), billEntity.getRefid(), billEntity.getStoreid(), billEntity.remark, new INetConnection.iConnectListener() {
            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onFinish() {
                setLoading(false);
                if (mTransferDialog != null) {
                    // The dialog is removed on finish, whether the request succeeded or failed.
                    mTransferDialog.remove();
                }
            }

            @Override
            public void onSuccess(Result result) {
                makeShortSnackbar("冲账成功，等待对方确认后生效！");
                // Success and failure both post notify_create, so the list reloads either way;
                // only success shows a message.
                sendNotifyUpdateThis("notify_create");
            }

            @Override
            public void onFail(Result result) {
                sendNotifyUpdateThis("notify_create");
            }
        });
    }


    @Override
    public void onNotifyUpdate(NotifyUpdateEntity obj) {
        try {
            super.onNotifyUpdate(obj);
            switch (obj.getNotifyTag()) {
                case "notify_create":
                    loadNet();
                    break;
                case "notify_filter":
                    // A filter is accepted only when its type equals this tab's time. For example,
                    // a tab with time 2 ignores a type 1 filter. A null obj is skipped.
                    FilterEntity filterEntity = (FilterEntity) obj.obj;
                    if (filterEntity != null && filterEntity.type == time) {
                        mFilter = filterEntity;
                        loadNet();
                    }
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }


}
