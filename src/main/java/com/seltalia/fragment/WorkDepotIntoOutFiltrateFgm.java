/*
 * Filter screen for the depot in/out detail list. It fills the date range, style keyword and
 * storage from a FilterEntity handed in before creation and lets the user change them. On confirm
 * it sends that same entity to WorkDepotIntoOutDetailsFgm under the notify_filter tag. Dates come
 * from a DatePicker dialog, and the storage comes back as a notify_flush notification after the
 * storage list screen is opened. Product search hits show in a PopMenu under the style field, and
 * every edit is written straight into mFilterEntity, the state shared by the widgets, the
 * callbacks and the receiver.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.ProductListEntity;
import com.seltalia.entity.StorageEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.net.Api_Product_Search;
import com.seltalia.view.PopMenu;

import entities.NotifyUpdateEntity;

import exception.ParamException;

import interfaces.INetConnection;

import java.util.Date;
import java.util.List;

import manager.notify.NotifyManager;

import obj.CellView;

import uicontrols.DatePicker;

import utils.ConvertUtil;
import utils.DateUtil;

import view.CButton;
import view.CEditText;
import view.CLinearLayout;
import view.CTextView;

public class WorkDepotIntoOutFiltrateFgm extends BaseFragment {
    private static final String TAG = WorkDepotIntoOutFiltrateFgm.class.getSimpleName();
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_date)
    private CLinearLayout mLyoDate;
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_input_keyword_style)
    private CEditText mEtInputStyle;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.btn_app_confirm)
    private CButton mBtnConfirm;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.btn_app_cancel)
    private CButton mBtnCancel;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.tv_app_date_start)
    private CTextView mTvDateStart;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.tv_app_date_end)
    private CTextView mTvDateEnd;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.btn_app_all)
    private CButton mBtnAll;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.btn_app_finished)
    private CButton mBtnFinished;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.btn_app_Pending_audit)
    private CButton mBtnPendingAudit;
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_input_keyword_boss, click = true)
    private CTextView mTvInputBoss;
    /**
     * Must be supplied through setmFilterEntity before onCreate, because init reads it without a
     * null check; without it, onCreate ends in throwEx.
     */
    private FilterEntity mFilterEntity;
    /**
     * Dropdown of product search hits anchored under mEtInputStyle; initPopMenu builds it and
     * productSearch fills and shows it.
     */
    protected PopMenu<ProductListEntity> popMenu;
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public void setmFilterEntity(FilterEntity mFilterEntity) {
        this.mFilterEntity = mFilterEntity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_inout_condition);
        super.onCreate(savedInstanceState);
        try {
            init();
        } catch (Exception e) {
            throwEx(e);
        }
    }


    private void init() {
        setTitle(getString(R.string.str_app_purchase_condition));
        // Each criterion is copied to its view only when it is non-empty, so an unset criterion
        // leaves that view's existing text untouched.
        if (!TextUtils.isEmpty(this.mFilterEntity.sTime)) {
            mTvDateStart.setText(mFilterEntity.sTime);
        }
        if (!TextUtils.isEmpty(this.mFilterEntity.eTime)) {
            mTvDateEnd.setText(mFilterEntity.eTime);
        }
        if (!TextUtils.isEmpty(this.mFilterEntity.alias)) {
            mEtInputStyle.setText(mFilterEntity.alias);
        }
        if (!TextUtils.isEmpty(this.mFilterEntity.storage)) {
            mTvInputBoss.setText(mFilterEntity.storage);
        }
        initPopMenu();
    }

    protected void initPopMenu() {
        // Each row shows the alias of the ProductListEntity at that position in the list that
        // productSearch passed to setList.
        popMenu = new PopMenu<ProductListEntity>(getActivity(), R.layout.cell_text) {
            @Override
            public void onSetData(int position, View convertView,
                                  ViewGroup parent, CellView cell) {

                CTextView text = (CTextView) convertView.findViewById(R.id.tv_pop);
                ProductListEntity entity = (ProductListEntity) this.getItems(position);
                text.setText(entity.alias);
            }

        };
        // Picking a hit closes the soft keyboard, stores both productId and alias in the filter,
        // mirrors the alias into the style field and closes the menu.
        this.popMenu.setOnItemClickListener(new PopMenu.OnPopItemClickListener() {
            @Override
            public void onItemClick(Object entity, View v, int position) {
                closeSoftInput();
                ProductListEntity productListEntity = (ProductListEntity) entity;
                mFilterEntity.productId = productListEntity.productid;
                mFilterEntity.alias = productListEntity.alias;
                mEtInputStyle.setText(productListEntity.alias);
                popMenu.dismiss();

            }
        });

    }

    /**
     * Looks up products by alias within mFilterEntity.bossId and returns at once while
     * hasOperateConflict() reports a clash. A non-empty result list is shown under the style
     * field. A null or empty list closes an open menu and shows a snackbar instead, and a failed
     * request only shows a snackbar.
     */
    public void productSearch(String alias) {
        if (hasOperateConflict()) return;
        new Api_Product_Search(mFilterEntity.bossId, alias, new INetConnection.iConnectListener() {
            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onFinish() {
                setLoading(false);
            }

            @Override
            public void onSuccess(net.Result result) {
                List<ProductListEntity> list = (List<ProductListEntity>) result.entityData;
                if (list != null && list.size() > 0) {
                    popMenu.setList(list);
                    popMenu.showAsDropDown(mEtInputStyle);
                } else {
                    if (popMenu.isShowing()) {
                        popMenu.dismiss();
                    }
                    makeShortSnackbar("没有商品");
                }
            }

            @Override
            public void onFail(net.Result result) {

                makeShortSnackbar("商品搜索失败，请售后再试");
            }
        });

    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                // Cancel closes without notifying, but date and storage picks already written into
                // mFilterEntity stay on that object.
                case R.id.btn_app_cancel:
                    finish();
                    break;
                case R.id.btn_app_confirm:
                    // alias is taken from the field as typed at confirm time, while productId is
                    // changed only by a menu pick.
                    mFilterEntity.alias = mEtInputStyle.getText().toString();
                    // The receiver gets this same mFilterEntity object, already holding the dates
                    // and storage set on this screen, and then finish() closes the filter.
                    NotifyManager.sendNotify(WorkDepotIntoOutDetailsFgm.class, "notify_filter", this.mFilterEntity);
                    finish();
                    break;
                case R.id.btn_app_finished:
                    stateChange();
                    break;
                case R.id.btn_app_Pending_audit:
                    stateChange();
                    break;
                case R.id.tv_app_date_start:
                    // The date labels ignore taps while hasOperateConflict() is true; the return
                    // leaves onViewClick directly, without reaching the break.
                    if (hasOperateConflict()) return;
                    dateSelect(0);
                    break;
                case R.id.tv_app_date_end:
                    if (hasOperateConflict()) return;
                    dateSelect(1);
                    break;
                // Opens the storage list with this class as its entry; a StorageEntity delivered
                // here under notify_flush is applied in onNotifyUpdate.
                case R.id.et_app_input_keyword_boss:
                    WorkStoragetListFgm workStoragetListFgm = new WorkStoragetListFgm();
                    workStoragetListFgm.setEntry(WorkDepotIntoOutFiltrateFgm.class);
                    startFragment(workStoragetListFgm);
                    break;
                default:
                    break;
            }
        } catch (ParamException e) {
            makeShortSnackbar(e.getMessage());
        } catch (Exception e) {
            throwEx(e);
        }
    }

    private void stateChange() {
    }

    /**
     * Opens a date-only picker for the start label (type 0) or the end label (type 1). The picker
     * starts on DateUtil.getCurrentDate() and is capped at the current moment by setMaxDate(new
     * Date()).
     */
    private void dateSelect(final int type) {
        Date maxDate;
        // maxDate is passed to setMinDate, so it is the earliest selectable day. For the end
        // picker it is the start label's date, with the epoch, new Date(0), as getDate's fallback
        // argument; for the start picker it is the epoch itself.
        if (type == 1) {
            //结束时间的限制，最小时间为开始时间，为达到用户体验，这里只做到天的限制
            maxDate = ConvertUtil.getDate(mTvDateStart.getText().toString(), new Date(0));
        } else {
            maxDate = new Date(0);
        }
        DatePicker.build(getActivity()).setInitialDate(DateUtil.getCurrentDate())
                .setSelectType(DatePicker.SelectType.Date)
                .setMinDate(maxDate).setMaxDate(new Date())
                .show(new DatePicker.SlideDateTimeListener() {

                    @Override
                    public void onDateTimeSet(Date date) {
                        try {
                            // The pick is stored as a yyyy-MM-dd string in both the label and the
                            // filter, the same form that init copies back into the labels.
                            String time = DateUtil.formatDate("yyyy-MM-dd", date);
                            if (type == 0) {
                                mTvDateStart.setText(time);
                                mFilterEntity.sTime = time;
                            } else {
                                mTvDateEnd.setText(time);
                                mFilterEntity.eTime = time;
                            }
                        } catch (Exception e) {
                            throwEx(e);
                        }
                    }

                    @Override
                    public void onDateTimeCancel() {
                    }
                });
    }


    /**
     * Only notify_flush is handled. A non-null StorageEntity sets storageId and storage on the
     * filter and shows the storage name, while a null payload leaves everything unchanged.
     */
    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_flush":
                    StorageEntity storageEntity = (StorageEntity) notifyUpdateEntity.obj;
                    if (storageEntity != null) {
                        mFilterEntity.storageId = storageEntity.storageid;
                        mFilterEntity.storage = storageEntity.alias;
                        mTvInputBoss.setText(mFilterEntity.storage);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }
}
