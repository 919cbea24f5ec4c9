/*
 * Shows a paged list of storages and lets the user pick one, set a default, or, as a boss coming
 * from WorkHomeFgm, add or edit one. Rows come from Api_Word_Storage_List, using either the user's
 * own role id or a related friend's role id. The fragment class in `entry` decides how rows
 * behave. From a picking screen, a row tap sends the chosen StorageEntity back to that fragment
 * with notify_flush and closes this one. setRelationShipEnity and setTarget must be called before
 * the list loads or a row is tapped, because loadNet and the row click read them.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.dialog.DeleteDialog;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.StorageEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Storage_Edit;
import com.seltalia.net.Api_Word_Storage_List;

import entities.NotifyUpdateEntity;

import java.util.UUID;

import manager.notify.NotifyManager;

import obj.CellView;

import view.CLinearLayout;
import view.CRelativeLayout;
import view.CTextView;

/**
 * 仓库列表
 */
public class WorkStoragetListFgm extends BaseListFgm2<StorageEntity> {
    private static final String TAG = WorkStoragetListFgm.class.getSimpleName();
    private DeleteDialog mDeleteDialog;
    /**
     * When null, loadNet queries the current user's own role id instead of the friend's.
     */
    public RelationShipEntity mRelationShipEnity;
    /**
     * Copied onto the chosen StorageEntity before it is sent back, so the receiving fragment can
     * tell which field the pick is for.
     */
    public String target;

    public void setRelationShipEnity(RelationShipEntity mRelationShipEnity) {
        this.mRelationShipEnity = mRelationShipEnity;
    }

    public void setTarget(String target) {
        this.target = target;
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
        setTitle(getString(R.string.str_app_select_warehouse));
        // The add button shows only for a boss entering from WorkHomeFgm; every other case keeps
        // the base bar's right-hand text.
        if (WorkHomeFgm.class.equals(entry) && UserEntity.getEntity().isBoss()) {
            mTvRightTxt.setVisibility(View.GONE);
            mBtnRightIc1.setVisibility(View.VISIBLE);
            mBtnRightIc1.setImageResource(R.mipmap.ice_app_bar_add);
            mBtnRightIc1.setOnClickListener(clickListener);
        }
        // Overrides the select-warehouse title set just above, so entering from WorkHomeFgm shows
        // the manage title instead.
        if (WorkHomeFgm.class.equals(entry)) {
            setTitle(getString(R.string.str_app_work_store_manage));
        }
        mDeleteDialog = new DeleteDialog(getActivity());
        // The dialog's button is routed through the shared clickListener, so its click reaches
        // onViewClick by view id.
        mDeleteDialog.getBtnLifeDialog().setOnClickListener(clickListener);

    }

    @Override
    protected int setListConvertView() {
        setEntity(StorageEntity.class);
        return R.layout.cell_app_word_depot_item;
    }

    @Override
    protected void loadNet(boolean showLoad) {
        // Paging values come from the list view, so each call fetches whichever page the list is
        // on.
        new Api_Word_Storage_List(mRelationShipEnity == null ? UserEntity.getEntity().getRoleid() : mRelationShipEnity.getFriend_roleid(), mLvList.pageIndex, mLvList.pageSize, new ConnectListener(showLoad));
    }

    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
        final StorageEntity entity = adapter.getItem(position);
        CTextView view1 = (CTextView) cell.getView(R.id.tv_app_address_is_default);
        CLinearLayout lyoAddress = (CLinearLayout) cell.getView(R.id.lyo_app_address);
        CRelativeLayout lyo = (CRelativeLayout) cell.getView(R.id.lyo_app_operation);
        // The operation bar is hidden when picking for stock-in, stock-out or billing, where only
        // choosing a row makes sense.
        if (entry.equals(WorkDepotIntoFgm.class) || entry.equals(WorkDepotOutFgm.class) || entry.equals(WorkBillingFmg.class)) {
            lyo.setVisibility(View.GONE);
        } else {
            lyo.setVisibility(View.VISIBLE);
        }

        // A row is marked default when its storageid equals the user's def_storage;
        // entity.storageid is dereferenced here, so it must not be null.
        lyoAddress.setSelected(entity.storageid.equals(UserEntity.getEntity().def_storage));
        // Row views can be reused for other positions, so the default row clears any listener left
        // from an earlier binding rather than keeping a set-default action on itself.
        if (!lyoAddress.isSelected()) {
            lyoAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDefault(entity.getStorageid());
                }
            });
        } else {
            lyoAddress.setOnClickListener(null);
        }
        // Edit and delete are wired only for a boss from WorkHomeFgm; the edit view is made
        // visible here and otherwise keeps the visibility set by the layout.
        if (WorkHomeFgm.class.equals(entry) && UserEntity.getEntity().isBoss()) {
            CTextView tvEdit = (CTextView) cell.getView(R.id.tv_app_edit);
            tvEdit.setVisibility(View.VISIBLE);
            tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entry.equals(WorkHomeFgm.class)) {
                        WorkStoragetFgm workStoragetFgm = new WorkStoragetFgm();
                        // Type 1 with the row's entity, against type 0 with no entity from the add
                        // button in onViewClick.
                        workStoragetFgm.setTypeFgm(1);
                        workStoragetFgm.setStorageEntity(adapter.getItem(position));
                        startFragment(workStoragetFgm);
                    }
                }
            });
            CTextView tvDelete = (CTextView) cell.getView(R.id.tv_app_delete);
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDeleteDialog.show();
                }
            });
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these entry fragments receive a result; from any other entry, such as
                // WorkHomeFgm, tapping the row body does nothing.
                if (entry.equals(ShipmentCreateFgm.class) || entry.equals(ShipmentModifyFgm.class) || entry.equals(WorkDepotIntoFgm.class) || entry.equals(WorkDepotOutFgm.class) || entry.equals(WorkShopListFgm.class) || entry.equals(WorkBillingFmg.class) ||
                        entry.equals(WorkRefundsFmg.class) || entry.equals(WorkDepotIntoOutFiltrateFgm.class)) {
                    StorageEntity storageEntity = adapter.getItem(position);
                    storageEntity.target = target;
                    NotifyManager.sendNotify(entry, "notify_flush", storageEntity);
                    finish();
                }

            }
        });
    }

    /**
     * 设置默认仓库
     *
     * @param storageid
     */
    private void setDefault(final UUID storageid) {
        // The new default is sent to the server first; local state changes only in onSuccess.
        new Api_Storage_Edit(true, storageid, new BaseFragment.BaseConnectListener() {
            @Override
            public void onSuccess(net.Result result) {
                try {
                    makeShortSnackbar("设置成功");
                    // Updating def_storage locally and redrawing lets onSetData move the default
                    // marker without refetching the list.
                    UserEntity.getEntity().def_storage = storageid;
                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    throwEx(ex);
                }
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            // The boss-only add button set up in init opens a blank storage form.
            case R.id.iv_app_top_right_ic1:
                WorkStoragetFgm fgm = new WorkStoragetFgm();
                fgm.setTypeFgm(0);
                startFragment(fgm);
                break;
        }
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    // Fired by sendNotifyUpdateThis in onCreate, so the first page loads once the
                    // fragment is set up.
                    loadNet();
                    break;
                case "notify_resume":
                    // The old rows are cleared first, so reloading on resume shows fresh data
                    // instead of appending to what is already there.
                    adapter.clear();
                    loadNet();
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
