/*
 * Lists customer bills for a period value in time, with a header that shows a bill count and an
 * amount total. init creates the filter, the transfer dialog, the customer popup and the search
 * watcher, and loads the header figures once. Typing in the search box sends Api_Customer_Search
 * and shows the matches in a popup. Picking a match stores the customer's id as mFilter.otherId
 * and reloads the list for that customer. A row's transfer view opens the TransferDialog; the
 * confirm press reaches transferToOther through onViewClick, which posts Api_Bill_Customer and
 * then reloads. A "notify_filter" notification replaces the filter only when its type equals time.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.dialog.TransferDialog;
import com.seltalia.entity.BillEntity;
import com.seltalia.entity.CustomerEntity;
import com.seltalia.entity.StatisticsCapitalEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.fragment.base.BaseListFgm1;
import com.seltalia.net.Api_Bill_Customer;
import com.seltalia.net.Api_Bill_List_Customer;
import com.seltalia.net.Api_Customer_Search;
import com.seltalia.net.Api_Statistics_BillCustomer;
import com.seltalia.view.PopMenu;

import entities.NotifyUpdateEntity;

import exception.ParamException;

import interfaces.INetConnection;

import java.util.List;

import net.Result;

import obj.CellView;

import utils.ConvertUtil;

import view.CEditText;
import view.CImageView;
import view.CTextView;

/**
 * 说明：客户账单列表
 */
public class WorkCustomerBillListFgm extends BaseListFgm1<BillEntity> {

    /**
     * Period code sent with both the list request and the count request; an incoming filter must
     * carry the same value in its type to be applied.
     */
    int time = 0;
    /**
     * Found by id in init rather than by annotation.
     */
    public CEditText mEtSearch;

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * init assigns a new FilterEntity to mFilter, so a filter set here before onCreate is
     * replaced.
     */
    public void setmFilter(FilterEntity mFilter) {
        this.mFilter = mFilter;
    }

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_left_number)
    private CTextView mTvLeft;

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_right_number)
    private CTextView mTvRight;

    private FilterEntity mFilter;

    /**
     * The customer picked from the popup last; its customerid becomes the list filter.
     */
    private CustomerEntity customerEntity;

    private TransferDialog mTransferDialog;

    @ViewAnnotation.FindAnnotation(id = R.id.iv_app_bill_screen)
    private CImageView mIvBillScreen;

    protected PopMenu<CustomerEntity> popUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_work_customer_bill_list);

        super.onCreate(savedInstanceState);

        try {
            init();

            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        setTitle(getString(R.string.str_app_work_custom_bill));

        mBtnRightIc1.setImageResource(R.mipmap.ic_app_bar_search);
        mBtnRightIc1.setOnClickListener(clickListener);
        mBtnRightIc1.setVisibility(View.VISIBLE);


        // The filter starts with bossId set to the current role id, and otherId is only assigned
        // once a customer is picked.
        mFilter = new FilterEntity();
        mFilter.bossId = UserEntity.getEntity().roleid;
        mEtSearch = ((CEditText) findViewById(R.id.et_app_top_search_content));
        mTransferDialog = new TransferDialog(getActivity());
        mTransferDialog.getBtnLifeDialog().setOnClickListener(clickListener);
        mIvBillScreen.setOnClickListener(clickListener);
        // Each popup row shows only the customer's name.
        popUser = new PopMenu<CustomerEntity>(getActivity(), R.layout.cell_text) {
            @Override
            public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
                CTextView view = (CTextView) convertView.findViewById(R.id.tv_pop);
                view.setText(getItems(position).getName());
            }
        };

        popUser.setOnItemClickListener(new PopMenu.OnPopItemClickListener() {
            @Override
            public void onItemClick(Object entity, View view, int position) {
                // Closes the keyboard, puts the chosen name in the box, narrows the list to that
                // customer's id and reloads, then hides the popup.
                closeSoftInput();
                customerEntity = (CustomerEntity) entity;
                mEtSearch.setText(customerEntity.getName());
                mFilter.otherId = customerEntity.customerid;
                loadNet();
                popUser.dismiss();
            }
        });

        // Called only here, so the header figures are not refreshed by later list reloads or
        // transfers.
        loadCount();

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A search runs only when the cursor is not at index 0; for example, deleting the
                // last character leaves the cursor at 0, so no request is sent.
                if (mEtSearch.getSelectionStart() != 0) {
                    userSearch(s.toString());
                }
            }
        });

    }

    @Override
    protected int setListConvertView() {
        setEntity(BillEntity.class);
        return R.layout.cell_app_work_customer_bill_item;
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);

        View view = cell.getView(R.id.tv_app_storage_out);
        final BillEntity entity = adapter.getItem(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mTransferDialog != null) {
                    mTransferDialog.setTitleDialog("冲账-" + entity.getName());
                    // Stores the row index for transferToOther and clears earlier input before the
                    // dialog is shown.
                    currentPostion = position;
                    mTransferDialog.clear();
                    mTransferDialog.show();
                }

            }
        });
        // A tap elsewhere on the row opens the customer detail screen in a new activity, passing
        // the entry it needs before creation.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkCustomerBillDetailFgm workCustomerBillDetailFgm = new WorkCustomerBillDetailFgm();
                workCustomerBillDetailFgm.setBillEntity(entity);
                startFragmentActivity(workCustomerBillDetailFgm);
            }
        });
    }

    @Override
    protected void loadNet(boolean showDialog) {
        // Each load sends the paging state, the role id, time and the chosen customer's id from
        // the filter.
        new Api_Bill_List_Customer(mLvList.pageIndex, mLvList.pageSize, UserEntity.getEntity().getRoleid(),
                time, mFilter.otherId, new ConnectListener(showDialog));
    }

    private void loadCount() {

        // Header figures come from a separate statistics request for the same time value.
        new Api_Statistics_BillCustomer(time, new BaseFragment.BaseConnectListener() {
            @Override
            public void onSuccess(Result result) {
                StatisticsCapitalEntity statisticsCapitalEntity = (StatisticsCapitalEntity) result.entityData;
                // If the result has no entity, both header labels keep their current text.
                if (statisticsCapitalEntity != null) {

                    mTvLeft.setText("" + statisticsCapitalEntity.getCount());
                    // The amount string is put into a format string resource before it is shown.
                    mTvRight.setText(String.format(getString(R.string.str_shuoyu_text58), statisticsCapitalEntity.getAmountStr()));
                }
            }
        });


    }

    @Override
    protected void onViewClick(View v) {
        try {

            super.onViewClick(v);
            switch (v.getId()) {
                // The search icon shows the search box and hides itself; no code shown here makes
                // the icon visible again.
                case R.id.iv_app_top_right_ic1:
                    mEtSearch.setVisibility(View.VISIBLE);
                    mBtnRightIc1.setVisibility(View.GONE);
                    break;
                case R.id.iv_app_bill_screen:
                    if (hasOperateConflict()) {
                        return;
                    }
                    break;
                case R.id.btn_app_sure:
                    // The transfer is sent only when no operation conflict is reported.
                    if (!hasOperateConflict()) {
                        transferToOther();
                    }
                    break;
                default:
                    break;
            }

        } catch (ParamException ex) {
            makeShortSnackbar(ex.getMessage());
        } catch (Exception ex) {
            throwEx(ex);
        }
    }


    /**
     * Adapter index of the row whose transfer view was tapped last; read by transferToOther.
     */
    private int currentPostion = 0;

    private void transferToOther() {
        BillEntity billEntity = adapter.getItem(currentPostion);
        try {
            // A non-numeric amount shows a snackbar and returns before any request, so the dialog
            // stays open for correction.
            billEntity.amount = ConvertUtil.getFloatCheck(mTransferDialog.getEtMoneyDialog().getText().toString().trim());
        } catch (Exception e) {
            makeShortSnackbar("输入必须为数值");
            return;
        }
        // The remark, like the amount, is stored on the list item before it is sent.
        billEntity.remark = mTransferDialog.getEtContentDialog().getText().toString().trim();

        // The dialog is removed in onFinish, so it stays up until the request ends; success
        // reloads through "notify_create", and failure calls loadNet directly, so the list reloads
        // either way.
        new Api_Bill_Customer(billEntity.getAmount(), billEntity.getRefid(), billEntity.getStoreid(), billEntity.remark, new INetConnection.iConnectListener() {
            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onFinish() {
                setLoading(false);
                if (mTransferDialog != null) {
                    mTransferDialog.remove();
                }
            }

            @Override
            public void onSuccess(Result result) {
                makeShortSnackbar("冲账成功");
                sendNotifyUpdateThis("notify_create");
            }

            @Override
            public void onFail(Result result) {
                loadNet();
            }
        });

    }

    /**
     * Called on each qualifying text change, so every such keystroke sends its own search request.
     */
    private void userSearch(String name) {


        new Api_Customer_Search(name, new INetConnection.iConnectListener() {
            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onFinish() {
                setLoading(false);

            }

            @Override
            public void onSuccess(Result result) {
                try {
                    // Result data is cast to a list of customers; an exception while handling it
                    // is passed to throwEx.
                    List<CustomerEntity> listUser = (List<CustomerEntity>) result.entityData;
                    if (listUser != null && listUser.size() > 0) {
                        popUser.setList(listUser);
                        popUser.showAsDropDown(mEtSearch);
                    } else {
                        makeShortToast("未找到客户");
                        mEtSearch.setText("");
                    }
                } catch (Exception ex) {
                    throwEx(ex);
                }

            }

            @Override
            public void onFail(Result result) {
                makeShortToast("搜索失败");


            }
        });

    }


    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {

            super.onNotifyUpdate(notifyUpdateEntity);

            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    loadNet();
                    break;
                case "notify_filter":
                    FilterEntity entity = (FilterEntity) notifyUpdateEntity.obj;
                    // A filter is ignored when its type differs from time; for example, with time
                    // 0 a filter of type 1 changes nothing. The incoming filter replaces mFilter
                    // entirely, so the bossId and otherId set earlier are kept only if it carries
                    // them.
                    if (entity != null && entity.type == time) {
                        this.mFilter = entity;
                        loadNet();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }


}
