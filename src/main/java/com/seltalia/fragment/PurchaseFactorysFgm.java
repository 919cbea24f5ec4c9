/*
 * Edits the list of factories attached to a purchase. The rows are the purchase's own factory
 * list, and the pool in mPurchaseFactoryAddingList holds partners that can still be added.
 * setPurchaseEnity must run before onCreate, because init reads the purchase without a null check
 * and picks the role id for the partner request. onCreate then posts notify_create to itself, and
 * its handler calls loadNet, which fills the pool from the partner API, drops partners already on
 * the purchase, and adds one when the purchase has none. Adding, deleting and swapping rows move
 * entries between pool and purchase, and confirming or going back writes the rows into the
 * purchase and closes.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.seltalia.R;
import com.seltalia.entity.PurchaseEntity;
import com.seltalia.entity.PurchaseFactorysEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseListFgm3;
import com.seltalia.net.Api_PartnerList;
import com.seltalia.view.PopMenu;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.UUID;

import manager.notify.NotifyManager;

import net.Result;

import obj.CellView;

import view.CButton;
import view.CEditText;
import view.CFrameLayout;
import view.CImageView;
import view.CLinearLayout;
import view.CTextView;

/**
 * 管理清单里面涉及的工厂列表页面
 */
public class PurchaseFactorysFgm extends BaseListFgm3<PurchaseFactorysEntity> {

    private static final String TAG = PurchaseFactorysFgm.class.getSimpleName();
    public CLinearLayout mLyoAdd;
    public CTextView mTvAdd;
    public CFrameLayout mLyoBottom;
    public CButton mBtnBottom;
    public CTextView mTvBotRemain;
    public CLinearLayout mLyoBottomDraft;
    public CTextView mTvTolAmount;

    /**
     * Pool of partners not yet on the purchase: loadNet, the row delete button and the popup swap
     * put entries in, while addFactory and the popup swap take them out.
     */
    public List<PurchaseFactorysEntity> mPurchaseFactoryAddingList = new ArrayList<>();
    public RelationShipEntity mRelationShipEnity;
    public PurchaseEntity mPurchaseEntity;
    /**
     * Role id whose partners loadNet requests; init sets it before the create notification
     * triggers loadNet.
     */
    public UUID mFriendRoleId;
    protected PopMenu<PurchaseFactorysEntity> popMenu;
    /**
     * Row whose title opened the popup; it stays -1 until a title is clicked, and the popup's item
     * handler swaps the chosen partner into this row.
     */
    public int adapterCurrentPostion = -1;

    public void setPurchaseEnity(PurchaseEntity purchaseEntity) {
        this.mPurchaseEntity = purchaseEntity;
    }

    public void setRelationShipEnity(RelationShipEntity mRelationShipEnity) {
        this.mRelationShipEnity = mRelationShipEnity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_purchase_factory);
        super.onCreate(savedInstanceState);
        try {
            init();
            // Posted after init, so loadNet, run from onNotifyUpdate, sees mFriendRoleId already
            // set.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    protected final void init() {
        setTitle(getString(R.string.str_app_fabric_to));
        // The add row is a list footer, so it sits below the last factory row.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.lyo_add_btn, mLvList, false);
        mLvList.addFooterView(footerView);
        mLyoAdd = (CLinearLayout) footerView.findViewById(R.id.lyo_app_add);
        mTvAdd = (CTextView) footerView.findViewById(R.id.tv_app_add_btn);
        mLyoAdd.setOnClickListener(clickListener);
        mTvAdd.setText(getString(R.string.str_app_add_factory_or_tailor));
        mTvTolAmount = (CTextView) findViewById(R.id.tv_app_total_amount);
        mTvBotRemain = (CTextView) findViewById(R.id.tv_app_bottom_remain);
        mTvBotRemain.setText(mPurchaseEntity.getLabel());
        mLyoBottom = (CFrameLayout) findViewById(R.id.lyo_app_bottom);
        mLyoBottom.setVisibility(View.VISIBLE);
        mBtnBottom = (CButton) findViewById(R.id.btn_app_bottom);
        mBtnBottom.setOnClickListener(clickListener);
        mBtnBottom.setText(getString(R.string.str_app_sure));
        mLyoBottomDraft = (CLinearLayout) findViewById(R.id.lyo_app_bottom_draft);
        mLyoBottomDraft.setOnClickListener(clickListener);
        // When opened from PurchaseModifyFgm, the top-left button is routed through onViewClick so
        // that going back also writes the rows to the purchase, and adding is hidden; onSetData
        // also hides each row's title and delete controls there.
        if (PurchaseModifyFgm.class.equals(entry)) {
        /*审核的*/
            mBtnLeft.setOnClickListener(clickListener);
            // 不允许添加新的工厂
            mLyoAdd.setVisibility(View.GONE);
        }
        //防止NPE
        if (mPurchaseEntity.getFactorys() == null) {
            mPurchaseEntity.setFactorys(new ArrayList<PurchaseFactorysEntity>());
        }
        //为防止重复(防御性编程)
        mPurchaseEntity.setFactorysListToMap();
        adapter.setList(mPurchaseEntity.getFactorys());
        adapter.notifyDataSetChanged();
        // Partner lookups use the relationship's friend role when one is set, otherwise the
        // purchase's store id; a boss or son user overrides both with their own role id. Example:
        // a boss opening a purchase that carries a relationship still requests partners for the
        // boss's own role.
        if (mRelationShipEnity != null && mRelationShipEnity.getFriend_roleid() != null) {
            mFriendRoleId = mRelationShipEnity.getFriend_roleid();
        } else {
            mFriendRoleId = mPurchaseEntity.getStoreid();
        }
        if (UserEntity.getEntity().isBoss() || UserEntity.getEntity().isSon()) {
            mFriendRoleId = UserEntity.getEntity().roleid;
        }
        mTvTolAmount.setText("总金额:" + mPurchaseEntity.amount);
        initPopMenu();

    }

    // 选择工厂的弹出菜单
    protected void initPopMenu() {
        // Popup rows show each candidate's alias; the popup's list is set from the pool just
        // before it is shown.
        popMenu = new PopMenu<PurchaseFactorysEntity>(getActivity(), R.layout.cell_text) {
            @Override
            public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
                CTextView tv = (CTextView) convertView.findViewById(R.id.tv_pop);
                tv.setText(getItems(position).alias);
            }
        };
        popMenu.setOnItemClickListener(new PopMenu.OnPopItemClickListener() {
            @Override
            public void onItemClick(Object entity, View view, int position) {
                closeSoftInput();
                PurchaseFactorysEntity item  = (PurchaseFactorysEntity) entity;
                // Swap: the row's current factory goes back into the pool with its remark cleared,
                // then the chosen partner leaves the pool and takes the row. Example: the row
                // holds A and the pool is [B, C]; choosing C leaves the row with C and the pool as
                // [B, A].
                PurchaseFactorysEntity etitytemp = adapter.getItem(adapterCurrentPostion);
                etitytemp.setRemark("");
                mPurchaseFactoryAddingList.add(etitytemp);
                mPurchaseFactoryAddingList.remove(item);

                adapter.replace(adapterCurrentPostion,item);
                popMenu.dismiss();
            }
        });
    }

    @Override
    protected int setListConvertView() {
        // Registers the entity type for the base list before returning the row layout.
        setEntity(PurchaseFactorysEntity.class);
        return R.layout.cell_app_purchase_factory;
    }

    @Override
    public void loadNet() {
        // 加载合作的工厂和裁床
        new Api_PartnerList(mFriendRoleId, "2,4", new INetConnection.iConnectListener() {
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
                    List<RelationShipEntity> listFactorys = (List<RelationShipEntity>) result.entityData;
                    // No partners leaves the pool unchanged and only informs the user.
                    if (listFactorys == null || listFactorys.size() <= 0) {
                        makeShortSnackbar("该用户没有正在合作的工厂或者裁床");
                    } else {
                        for (RelationShipEntity entity : listFactorys) {
                            // Each partner becomes a candidate built from its role id, name and
                            // remark.
                            mPurchaseFactoryAddingList.add(new PurchaseFactorysEntity(entity.friend_roleid, entity.friend_name, entity.remark));
                        }
                        // Partners already on the purchase are dropped before any is auto-added,
                        // so addFactory cannot add one that is already there.
                        clearRepeatFactoryId();

                        // An empty purchase gets the first remaining candidate as a starting row.
                        if (mPurchaseEntity.getFactorys().size()<=0){
                            addFactory();
                        }

                    }

                } catch (Exception e) {
                    // A result whose entityData is not a list of relationships fails in the cast
                    // or the loop and ends here.
                    throwEx(e);
                }
            }

            @Override
            public void onFail(Result result) {
                makeShortToast("搜索失败");
            }
        });
    }

    public void getFriendList(UUID roleId) {
    }

    // 清除重复数据
    private void clearRepeatFactoryId() {
        // Skipped when factorysMap is empty; otherwise removes each pool entry whose factory id
        // string is a key there. Example: map keys {A} turn the pool [A, B] into [B]. The
        // iterator's own remove is used so the list can shrink while being walked.
        if (mPurchaseFactoryAddingList != null && mPurchaseEntity.factorysMap.size() > 0) {
            ListIterator<PurchaseFactorysEntity>itr=mPurchaseFactoryAddingList.listIterator();
            while (itr.hasNext()){
                PurchaseFactorysEntity entity =itr.next();
                if (mPurchaseEntity.factorysMap.containsKey(entity.getFactoryid().toString())){
                    itr.remove();
                }
            }
        }
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);

        final CEditText etDescribe = (CEditText) cell.getView(R.id.et_app_describe);
        // Rows are recycled, so the watcher from the previous binding, kept in the view's tag, is
        // removed first; otherwise edits would also be written into the earlier row's entity.
        Object oldWatcher = etDescribe.getTag(R.id.et_app_describe);
        if (oldWatcher instanceof TextWatcher) {
            etDescribe.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // The first row defaults its remark to the purchase label when empty and stores that
        // default in the entity, so it is kept even if never edited.
        if (position == 0) {
            String str = TextUtils.isEmpty(adapter.getItem(position).getRemark()) ? mPurchaseEntity.getLabel(): adapter.getItem(position).getRemark();
            adapter.getItem(position).remark = str;
            etDescribe.setText(str);
        }
        addAutoCloseEditText(etDescribe);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // position is captured from this binding; after a delete shrinks the list it can
                // point past the end, so the write is skipped then.
                if (position < adapter.getCount()) {// 避免删除导致此处空指针
                    PurchaseFactorysEntity entity = adapter.getItem(position);
                    entity.setRemark(content);
                }

            }
        };
        etDescribe.addTextChangedListener(watcher);
        etDescribe.setTag(R.id.et_app_describe, watcher);

        // Focusing the field puts the cursor after the existing text.
        etDescribe.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EditText edittext = (EditText) v;
                    edittext.setSelection(etDescribe.getText().toString().length());
                }
            }
        });


        CImageView ivDelete = (CImageView) cell.getView(R.id.iv_app_delete);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Deleting returns the factory to the pool with its remark cleared and removes
                    // it from both the purchase list and factorysMap, so clearRepeatFactoryId no
                    // longer treats it as taken.
                    if (!hasOperateConflict()) {
                        PurchaseFactorysEntity entity = adapter.getItem(position);
                        entity.setRemark("");
                        mPurchaseFactoryAddingList.add(entity);
                        mPurchaseEntity.getFactorys().remove(position);
                        mPurchaseEntity.factorysMap.remove(entity.factoryid.toString());
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    throwEx(e);
                }
            }
        });

        CTextView tvName = (CTextView) cell.getView(R.id.tv_title_name);
        tvName.setText(adapter.getItem(position).getAlias());

        final CLinearLayout lyoTitle = (CLinearLayout) cell.getView(R.id.lyo_app_title);
        lyoTitle.setVisibility(View.VISIBLE);

        // In the PurchaseModifyFgm entry a row cannot be deleted or swapped; hiding the title also
        // hides the click target set below.
        if (PurchaseModifyFgm.class.equals(entry)) {
            //隐藏操作列
            ivDelete.setVisibility(View.GONE);
            lyoTitle.setVisibility(View.GONE);
        }

        lyoTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 弹出可选的工厂
                if (mPurchaseFactoryAddingList.size()> 0) {
                        adapterCurrentPostion = position;
                        popMenu.setList(mPurchaseFactoryAddingList);
                    popMenu.showAsDropDown(lyoTitle);
                } else {
                    if (popMenu.isShowing()) popMenu.dismiss();
                }
            }
        });

    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.lyo_app_add:// 添加工厂
                    // hasOperateConflict gates every change here and in the delete button; when it
                    // reports true nothing happens.
                    if (!hasOperateConflict()) {
                        if (mPurchaseFactoryAddingList.size() > 0) {
                            addFactory();
                        } else {
                            makeShortSnackbar("没有再多的工厂或者裁床好友了");
                        }
                    }
                    break;
                // Back and confirm share one path, so leaving by either writes the rows back.
                case R.id.btn_app_top_left://返回
                case R.id.btn_app_bottom:// 确定
                    if (!hasOperateConflict()) {
                        resultToPurchase();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }

    /**
     * Moves the first pool entry to the end of the purchase's factory list. Example: the pool [B,
     * C] adds B as a new row and leaves [C]; an empty pool only shows a message.
     */
    protected void addFactory() {
        if (mPurchaseFactoryAddingList.size() <= 0) {
            makeShortSnackbar("该用户没有正在合作的工厂或者裁床好友");
            return;
        } else {
            mPurchaseEntity.getFactorys().add(mPurchaseFactoryAddingList.get(0));
            mPurchaseFactoryAddingList.remove(0);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 结果返回道采购单里面去
     */
    protected void resultToPurchase() {
        // The adapter's list becomes the purchase's factory list, then the entry page gets
        // notify_flush before this one closes.
        mPurchaseEntity.setFactorys(adapter.getList());
        NotifyManager.sendNotify(entry, "notify_flush");
        finishActivity();
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            String notifyTag = notifyUpdateEntity.getNotifyTag();

            switch (notifyTag) {
                // Runs loadNet for the create notification posted from onCreate.
                case "notify_create"://创建时候需要刷新一些初始状态要展示的数据，
                    loadNet();

                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
