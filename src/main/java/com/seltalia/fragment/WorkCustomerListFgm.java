/*
 * Lists the logged-in user's customers and acts on a tapped row according to type. With type 0 a
 * tap opens WorkAddCustomerFgm to edit the customer; with type 1 the fragment acts as a picker and
 * returns the customer to the entry fragment. Bosses can long-press a row to delete it after
 * confirmation. Loading is driven by notify tags: "notify_create", sent from onCreate, does the
 * first load, and "notify_resume" clears and reloads.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.dialog.DeleteDialog;
import com.seltalia.entity.CustomerEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Customer_Delete;
import com.seltalia.net.Api_Customer_List;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import manager.notify.NotifyManager;

import obj.CellView;

import view.CTextView;

public class WorkCustomerListFgm extends BaseListFgm2<CustomerEntity> {
    /**
     * Copied onto the picked customer in picker mode, so the receiver can tell which field the
     * choice belongs to.
     */
    public String target;
    private CustomerEntity entity;
    private DeleteDialog mDeleteDialog;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_explain, click = true)
    private CTextView mTvExplain;
    /**
     * Row index saved on long-press. The delete confirm button and deleteItem both act on this
     * index.
     */
    private int mPosition = 0;
    /**
     * 0 = edit on tap, 1 = pick and return; any other value leaves rows without a tap action.
     */
    private int type = 0;

    public void setType(int type) {
        this.type = type;
    }

    public void setTarget(String target){
        this.target = target;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_xlist2);
        super.onCreate(savedInstanceState);
        try {
            init();
            // Routes the first load through onNotifyUpdate instead of calling loadNet directly.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        this.setTitle("客户管理");
        mTvRightTxt.setVisibility(View.GONE);
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_bar_search);
        mTvExplain.setText("添加客户");
        mDeleteDialog = new DeleteDialog(getActivity());
        mDeleteDialog.getBtnLifeDialog().setOnClickListener(clickListener);
        mBtnRightIc1.setOnClickListener(clickListener);
    }

    @Override
    protected BaseAdapter setAdapter() {
        // Pull-to-refresh and load-more are both off, so only the notify tags trigger loads.
        mLvList.setPullLoadEnable(false);
        mLvList.setPullRefreshEnable(false);
        return super.setAdapter();
    }

    @Override
    protected int setListConvertView() {
        setEntity(CustomerEntity.class);
        return R.layout.cell_app_cloth_list;
    }

    @Override
    protected void loadNet(boolean isPullRefresh) {
        // Requests one page at the list's current pageIndex/pageSize for the current user's
        // roleid.
        new Api_Customer_List(mLvList.pageIndex, mLvList.pageSize, UserEntity.getEntity().getRoleid(), new ConnectListener(isPullRefresh));
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
        // This field is overwritten on every row bind, so listeners below re-read the item by
        // position instead of using it.
        entity = adapter.getItem(position);
        CTextView tvName = (CTextView) convertView.findViewById(R.id.tv_app_name);
        CTextView tvPhone = (CTextView) convertView.findViewById(R.id.tv_app_phone);
        CTextView tvAddress = (CTextView) convertView.findViewById(R.id.tv_app_address);
        tvName.setText(entity.getName());
        tvPhone.setText(entity.getPhone());
        tvAddress.setText(entity.getAddress());

        switch (type){
            case 0:
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WorkAddCustomerFgm workAddCustomerFgm = new WorkAddCustomerFgm();
                        // Mode 1 opens the add-customer screen in edit mode with this row's
                        // customer; the header button below uses mode 0 for a new customer.
                        workAddCustomerFgm.setTypeFgm(1);
                        workAddCustomerFgm.setCustomerEntity(adapter.getItem(position));
                        startFragment(workAddCustomerFgm);
                    }
                });
                break;
            case 1:
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CustomerEntity customerEntity = adapter.getItem(position);
                        // Stamps the caller's target onto the adapter's entity before sending it
                        // back.
                        customerEntity.target = target;
                        // Sends "notify_customer" to the entry fragment, then closes this list.
                        NotifyManager.sendNotify(entry,"notify_customer",customerEntity);//通知更新
                        finish();
                    }
                });
                break;
        }

        // Only bosses get the long-press delete. Other users' rows get no long-click listener from
        // this code.
        if (UserEntity.getEntity().isBoss()) {
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Saves the row so the dialog's confirm button knows what to delete.
                    mPosition = position;
                    mDeleteDialog.show();
                    return true;
                }
            });
        }
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tv_app_explain:
                WorkAddCustomerFgm workAddCustomerFgm = new WorkAddCustomerFgm();
                workAddCustomerFgm.setTypeFgm(0);
                startFragment(workAddCustomerFgm);
                break;
            case R.id.iv_app_top_right_ic1:
                makeLongSnackbar("点击了头布局的搜索按钮");
                break;
            case R.id.btn_app_delete_sure:
                // Closes the dialog before the request. The id is read at mPosition at the moment
                // of confirmation.
                mDeleteDialog.remove();
                new Api_Customer_Delete(adapter.getItem(mPosition).customerid.toString(), new INetConnection.iConnectListener() {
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
                        // The row leaves the local list only after the server reports success. A
                        // failure leaves the list unchanged and shows no message.
                        deleteItem();
                    }

                    @Override
                    public void onFail(net.Result result) {

                    }
                });
                break;
        }
    }

    private void deleteItem() {
        // Removes by saved index and redraws; the list is not reloaded.
        adapter.remove(mPosition);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    this.loadNet();
                    break;
                case "notify_resume":
                    // Clears first so the reload does not add the fetched rows on top of the old
                    // ones.
                    adapter.clear();
                    this.loadNet();
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
