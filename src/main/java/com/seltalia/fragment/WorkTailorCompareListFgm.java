/*
 * Shows a paged product list for cutting-piece comparison, filtered by an alias the user can type
 * in. The search button opens an input dialog. Confirming it stores the text in `alias`, which
 * loadNet sends with Api_Compare_List. Tapping a row opens WorkTailorCompareDetailsFgm for that
 * product. The factory link first fetches the product's factories with Api_Compare_Factory and
 * shows them in a picker. It then opens the same details screen with the chosen factory id added.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.dialog.BtnDialog;
import com.seltalia.dialog.TransferDialog;
import com.seltalia.dialog.ValuePickerDialog;
import com.seltalia.entity.FactoryPickerEntity;
import com.seltalia.entity.ProductEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Compare_Factory;
import com.seltalia.net.Api_Compare_List;

import entities.NotifyUpdateEntity;

import exception.ParamException;

import interfaces.IKeyValue;
import interfaces.INetConnection;

import java.util.List;

import obj.CellView;

/**
 * 裁片对照
 */

public class WorkTailorCompareListFgm extends BaseListFgm2<ProductEntity> {
    private TransferDialog mTransferDialog;
    ValuePickerDialog valuePickerDialog;
    int time = 0;
    private int currentPostion = 0;
    /**
     * Starts empty, so the first load sends an empty alias; each search replaces it and it stays
     * in effect for later pages.
     */
    String alias = "";

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_xlist);
        super.onCreate(savedInstanceState);
        try {
            init();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        setTitle(getString(R.string.str_app_workbench_contrast));
        // The second icon gets its image and listener but is hidden, so only the search icon
        // shows.
        mTvRightTxt.setVisibility(View.GONE);
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_bar_search);
        mBtnRightIc1.setVisibility(View.VISIBLE);
        mBtnRightIc1.setOnClickListener(clickListener);
        mBtnRightIc2.setImageResource(R.mipmap.ic_app_screen);
        mBtnRightIc2.setOnClickListener(clickListener);
        mBtnRightIc2.setVisibility(View.GONE);
        // One picker is reused for every factory lookup; loadFactory replaces its select listener
        // each time, so a confirm uses the latest list and product.
        valuePickerDialog = new ValuePickerDialog(getActivity(), R.layout.v_seletc_area);
    }

    @Override
    protected int setListConvertView() {
        setEntity(ProductEntity.class);
        return R.layout.cell_app_work_tailor_compare_list_lv;
    }

    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
        final ProductEntity entity = adapter.getItem(position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkTailorCompareDetailsFgm workCustomerBillDetailsFgm = new WorkTailorCompareDetailsFgm();
                workCustomerBillDetailsFgm.setProductEntity(entity);
                startFragment(workCustomerBillDetailsFgm);
            }
        });
        cell.getView(R.id.tv_app_factory_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFactory(entity);
            }
        });
    }

    private void loadFactory(final ProductEntity entity) {
        new Api_Compare_Factory(entity.getProductid().toString(), new INetConnection.iConnectListener() {
            @Override
            public void onStart() {
                // The loading indicator covers the factory request from start to finish.
                WorkTailorCompareListFgm.this.setLoading(true);
            }

            @Override
            public void onFinish() {
                WorkTailorCompareListFgm.this.setLoading(false);
            }

            @Override
            public void onSuccess(net.Result result) {
                try {
                    // The result is cast without checking, so a different payload type would fail
                    // inside this try and be passed to throwEx.
                    final List<FactoryPickerEntity> list = (List<FactoryPickerEntity>) result.entityData;
                    // A null or empty factory list shows a snackbar instead of the picker.
                    if (list != null && list.size() != 0) {
                        // The picker opens on index 0, so confirming at once picks the first
                        // factory.
                        valuePickerDialog.show(list, new int[]{
                                0
                        }, 1);
                        valuePickerDialog.setOnClickSelectListener(new ValuePickerDialog.OnClickSelectListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm(int[] selectPosition, IKeyValue[] selectValue) {
                                WorkTailorCompareDetailsFgm workCustomerBillDetailsFgm = new WorkTailorCompareDetailsFgm();
                                workCustomerBillDetailsFgm.setProductEntity(entity);
                                // selectPosition[0] indexes the same list shown in the picker; for
                                // example, picking the third entry uses list.get(2).factoryid.
                                workCustomerBillDetailsFgm.setFactoryId(list.get(selectPosition[0]).factoryid.toString());
                                startFragment(workCustomerBillDetailsFgm);
                            }
                        });
                    } else {
                        makeShortSnackbar(getString(R.string.str_shuoyu_text16));
                    }
                } catch (Exception ex) {
                    throwEx(ex);
                }
            }

            @Override
            public void onFail(net.Result result) {
            }
        });
    }

    @Override
    protected void loadNet(boolean showLoad) {
        // No request is sent while one is in progress; a search made during loading keeps its new
        // alias for the next load.
        if (!loadingNet) {
            new Api_Compare_List(alias, mLvList.pageIndex, mLvList.pageSize, new ConnectListener(showLoad));
        }
    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.iv_app_top_right_ic1:
                    final BtnDialog inputDialog = new BtnDialog(this);
                    inputDialog.setTitleDialog(getString(R.string.str_shuoyu_text19));
                    inputDialog.getEtDialog().setHint(R.string.str_shuoyu_text18);
                    inputDialog.getEtDialog().setVisibility(View.VISIBLE);
                    inputDialog.mBtnSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The text is taken exactly as typed and may be empty.
                            alias = inputDialog.getEtDialog().getText().toString();
                            loadNet();
                            inputDialog.hide();
                        }
                    });
                    inputDialog.show();
                    break;
                case R.id.iv_app_top_right_ic2:
                    makeShortSnackbar("点击了头布局的修改按钮");
                    break;
            }
        } catch (ParamException ex) {
            makeShortSnackbar(ex.getMessage());
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    // The first page loads after onCreate sends notify_create.
                    loadNet();
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
