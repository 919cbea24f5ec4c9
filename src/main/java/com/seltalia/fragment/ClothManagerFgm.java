/*
 * Lists a role's cloths page by page, lets a boss open a cloth for editing, and, when entered from
 * WorkHomeFgm, lets a long press delete a cloth after a confirm dialog. onCreate sets the layout,
 * wires listeners and picks the role id, then posts "notify_create" to itself; onNotifyUpdate
 * turns that tag and the resume and flush tags into network loads. Subclasses change the header
 * through initExtendView and may replace loadNet. deletePos carries the long-pressed position from
 * onItemLongClick to the dialog's confirm button.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.seltalia.R;
import com.seltalia.dialog.DeleteDialog;
import com.seltalia.entity.ClothEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Cloth_Delete;
import com.seltalia.net.Api_Cloth_List;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import java.util.UUID;

import obj.CellView;

import utils.ToastUtil;

import view.CTextView;

/**
 * <pre>
 *
 * 功能:装载布料列表
 * </pre>
 */
public class ClothManagerFgm extends BaseListFgm2<ClothEntity> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = ClothManagerFgm.class.getSimpleName();
    /**
     * Public so subclasses can relabel or hide it after init finds it.
     */
    public CTextView mTvExplain;

    private DeleteDialog mDeleteDialog;
    /**
     * Other pages can send this tag to force a clear and reload.
     */
    public static final String NOTIFY_FLUSH = "notify_flush";
    public RelationShipEntity mRelationShipEnity;

    public void setRelationShipEnity(RelationShipEntity mRelationShipEnity) {
        this.mRelationShipEnity = mRelationShipEnity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_xlist2);
        super.onCreate(savedInstanceState);
        try {
            init();
            // Loading starts indirectly: this self-notification reaches onNotifyUpdate, whose
            // "notify_create" case calls loadNet.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private UUID mRoleid;

    private void init() {
        mLvList.setOnItemClickListener(this);
        mLvList.setOnItemLongClickListener(this);
        mTvExplain = (CTextView) findViewById(R.id.tv_app_explain);
        mTvExplain.setText("添加布行");
        mTvExplain.setClickable(true);

        mTvExplain.setOnClickListener(clickListener);
        // A buyer sees the friend's cloths, so mRelationShipEnity must be set before onCreate; any
        // other user loads their own role id.
        if (UserEntity.getEntity().isBuyer()) {
            mRoleid = mRelationShipEnity.getFriend_roleid();
        } else {
            mRoleid = UserEntity.getEntity().getRoleid();
        }
        // Runs after mTvExplain is found, because overrides such as ClothListFgm's hide it.
        initExtendView();
    }

    /**
     * 初始控件布局，初始页面布局不同的界面都需要重写
     */
    protected void initExtendView() {
        setTitle(getString(R.string.str_app_cloth_manager));
        mDeleteDialog = new DeleteDialog(getActivity());
        mTvRightTxt.setVisibility(View.GONE);

        // The search icon is configured but starts hidden.
        mBtnRightIc1.setVisibility(View.GONE);
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_bar_search);
        mBtnRightIc1.setOnClickListener(clickListener);
        mDeleteDialog = new DeleteDialog(getActivity());
        // The dialog's confirm button feeds onViewClick, whose btn_app_delete_sure case deletes
        // the item at deletePos.
        mDeleteDialog.getBtnLifeDialog().setOnClickListener(clickListener);
    }

    @Override
    protected int setListConvertView() {
        // Registers ClothEntity as the cell type and returns the row layout.
        setEntity(ClothEntity.class);
        return R.layout.cell_app_cloth_list;
    }

    /**
     * 处理网络加载数据
     */
    @Override
    protected void loadNet(boolean reload) {
        // The loadingNet check stops overlapping requests; reload resets the adapter first, and
        // paging comes from mLvList.pageIndex and pageSize.
        if (!loadingNet) {
            if (reload)
                initAdapter();
            new Api_Cloth_List(mRoleid,
                    mLvList.pageIndex, mLvList.pageSize, new ConnectListener(reload));
        }
    }

    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
    }

    private void loadData() {

    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.tv_app_explain://添加布行
                    // hasOperateConflict gates every action here; when it reports a conflict, the
                    // tap is ignored.
                    if (!hasOperateConflict()) {
                        // Opens ClothFgm in type 0, passing entry and relationship on.
                        ClothFgm clothFgm = new ClothFgm();
                        clothFgm.setEntry(entry);
                        clothFgm.setRelationShipEnity(mRelationShipEnity);
                        clothFgm.setType(0);
                        startFragment(clothFgm);
                    }
                    break;
                case R.id.iv_app_top_right_ic1:
                    if (!hasOperateConflict())
                        ToastUtil.makeLongSnackbar(mTvExplain, "点击了头布局的搜索按钮");
                    break;
                case R.id.btn_app_delete_sure:
                    if (!hasOperateConflict()) {
                        // deletePos was stored by the preceding long press.
                        deleteItem(deletePos);
                    }
                    break;

            }
        } catch (Exception e) {
            throwEx(e);
        }
    }

    /**
     * 删除布行
     */
    private void deleteItem(int postion) {
        // Same one-row offset as onItemClick; the item is captured final for the callbacks below.
        final ClothEntity clothEntity = adapter.getItem(postion - 1);
        new Api_Cloth_Delete(clothEntity.getClothid(), new INetConnection.iConnectListener() {
            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onFinish() {
                // Runs on success and failure alike, so the dialog always closes.
                setLoading(false);
                mDeleteDialog.remove();
            }

            @Override
            public void onSuccess(net.Result result) {
                try {
                    makeShortSnackbar("删除布行成功");
                    // The row is removed locally only after the server reports success, with no
                    // reload.
                    adapter.remove(postion - 1);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    throwEx(e);
                }
            }

            @Override
            public void onFail(net.Result result) {
                makeShortSnackbar("删除布行不成功");
            }
        });
    }

    private int deletePos;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only bosses open the cloth in ClothFgm type 1; for other users a tap does nothing.
        if (UserEntity.getEntity().isBoss()) {
            ClothEntity clothEntity = adapter.getItem(position - 1);
            ClothFgm clothFgm = new ClothFgm();
            clothFgm.setType(1);
            clothFgm.setClothEntity(clothEntity);
            startFragment(clothFgm);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Deletion is offered only from WorkHomeFgm; returning false leaves the long press
        // unconsumed, as Android's listener contract defines.
        if (WorkHomeFgm.class.equals(entry)) {
            mDeleteDialog.show();
            deletePos = position;
            return true;
        } else {
            return false;
        }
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
                    // Resume and flush clear the adapter before loading, so fresh results replace
                    // the old rows instead of being appended.
                    adapter.clear();
                    loadNet();
                    break;
                case NOTIFY_FLUSH:
                    adapter.clear();
                    loadNet();
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
