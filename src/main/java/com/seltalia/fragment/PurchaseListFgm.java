/*
 * Shows a paged list of purchase orders and lets the user open or delete them. init builds the
 * filter from how the page was entered and the user's role, and creates the delete dialog.
 * onCreate then posts notify_create to itself, whose handler loads the list and applies any filter
 * sent along. On refresh loadNet sets the date range by type before calling the list API. Rows
 * open PurchaseDetailsFgm on click and the delete dialog on long click, and dataStatistics totals
 * the loaded orders.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.dialog.DeleteDialog2;
import com.seltalia.entity.PurchaseEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.hx.ChatFragment;
import com.seltalia.net.Api_Purchase_Delete;
import com.seltalia.net.Api_Purchase_List;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import java.util.List;
import java.util.UUID;

import net.Result;

import obj.CellView;

import utils.DateUtil;
import utils.EntityUtil;
import utils.JsonUtil;

import view.CImageView;
import view.CTextView;

/**
 * 采购单列表
 */
public class PurchaseListFgm extends BaseListFgm2<PurchaseEntity> {
    private static final String TAG = PurchaseListFgm.class.getSimpleName();
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_explain)
    private CTextView mTvExplain;

    /**
     * Filter sent with each list request; it can be injected through setmFilter, otherwise init
     * creates one, and a matching notify_filter replaces it.
     */
    private FilterEntity mFilter;
    private RelationShipEntity mRelationShipEnity;
    DeleteDialog2 deleteDialog;

    public void setmFilter(FilterEntity mFilter) {
        this.mFilter = mFilter;
    }

    public void setRelationShipEnity(RelationShipEntity mRelationShipEnity) {
        this.mRelationShipEnity = mRelationShipEnity;
    }

    String sTime = null;
    String eTime = null;
    UUID accountid = null;
    UUID bossRoleId = null;

    private int type = 1; // 1.今天的采购单 ,2.昨天的采购单

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_purchase_list);
        super.onCreate(savedInstanceState);
        try {
            init();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {
        hideTop();

        if (mFilter == null) {
            mFilter = new FilterEntity();
        }
        if (type == 0) {
        }
        // Entered from chat, orders are filtered by the relationship; otherwise a boss filters by
        // role id and any other user by account id.
        if (ChatFragment.class.equals(entry)) {
            mFilter.relationShipEntity = mRelationShipEnity;
        } else {
            if (UserEntity.getEntity().isBoss()) {// 老板进入
                mFilter.bossId = UserEntity.getEntity().roleid;
            } else {// 其他
                mFilter.otherId = UserEntity.getEntity().accountid;
            }
        }
        deleteDialog = new DeleteDialog2(getActivity());
        // Confirming deletes the order at the position given to deleteDialog.show on long click.
        // The entity is captured before the request, so the success handler removes that same
        // object even if rows move meanwhile; on failure the list is left unchanged.
        deleteDialog.mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.remove();
                final PurchaseEntity deleted = adapter.getItem(deleteDialog.position);
                new Api_Purchase_Delete(deleted.purchaseid, new INetConnection.iConnectListener() {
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
                        adapter.remove(deleted);
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFail(Result result) {

                    }
                });
            }
        });

    }

    @Override
    protected int setListConvertView() {
        setEntity(PurchaseEntity.class);
        return R.layout.cell_app_purchase_list;
    }

    @Override
    protected void loadNet(boolean isRefresh) {
        // Skips a new request while one is still loading.
        if (loadingNet) {
            return;
        }
        // Dates are set only on refresh, so later pages keep the same range. Type 1 sets only the
        // start date, to today; type 2 sets start and end to the same yyyy-MM-dd string for the
        // previous day; other types keep the filter's dates.
        if (isRefresh) {
            if(type==1)
                mFilter.sTime = DateUtil.getCurrentDateString("yyyy-MM-dd");
            else if(type==2)
            {   mFilter.sTime=DateUtil.formatDate("yyyy-MM-dd", DateUtil.getBeforeDate(1));
                mFilter.eTime=DateUtil.formatDate("yyyy-MM-dd", DateUtil.getBeforeDate(1));
            }

        }


        // Arguments follow the API constructor's order, with eTime passed before sTime; the
        // listener is told whether this was a refresh.
        new Api_Purchase_List(mLvList.pageIndex, mLvList.pageSize, mFilter.eTime, mFilter.otherId, mFilter.alias, mFilter.bossId, mFilter.sTime,mFilter.state, new ConnectListener(isRefresh));
        // dataStatistics writes its totals into this same view.
        mTvExplain.setText(PurchaseEntity.contentLabel);
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);

        final PurchaseEntity entity = adapter.getItem(position);
        // Placeholder images are set on every bind; the mapping below then fills the row's fields
        // from the entity.
        CImageView imgPhoto = (CImageView)cell.getView(R.id.iv_app_img);
        imgPhoto.setImageResource(R.mipmap.ic_app_photo_error);

        CImageView ivHead =    (CImageView)cell.getView(R.id.iv_app_header_portrait);
        ivHead.setImageResource(R.mipmap.ic_app_photo_none);

        entity.getViewMapping().fillObjectToView(cell.getViewMappingArr(PurchaseEntity.class));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details page gets the same entry and relationship this list received.
                PurchaseDetailsFgm fgm = new PurchaseDetailsFgm();
                fgm.setPurchaseEnity(entity);
                fgm.setEntry(entry);
                fgm.setRelationShipEnity(mRelationShipEnity);
                startFragmentActivity(fgm);
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // A long press only opens the dialog for this position; the delete itself runs
                // from the dialog's sure button set up in init. Returning true consumes the press.
                deleteDialog.show(position);
                return true;
            }
        });

    }

    @Override
    public void dataStatistics() {
        // Sums amount plus other fees over every loaded order and shows the total with the row
        // count. Example: orders (100, 5) and (50, 0) show 155.0 and 2.
        float amount = 0;
        int count = adapter.getCount();
        List<PurchaseEntity> lists = adapter.getList();
        if (lists != null && lists.size() > 0) {
            for (PurchaseEntity list : lists) {
                amount += list.getAmount();
                amount += list.getOther_fees();
            }
        }
        mTvExplain.setText("总金额：" + amount + "元    总采购次数:" + count + "次");

    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            String notifyTag = notifyUpdateEntity.getNotifyTag();
            switch (notifyTag) {
                // There is no break, so the create notification falls through to the filter case
                // and also applies a filter carried in obj.
                case "notify_create":
                    loadNet();
                    // 创建时同样检查携带的筛选条件
                case "notify_filter":
                    FilterEntity temp = (FilterEntity) notifyUpdateEntity.obj;
                    // Only a filter whose type matches this list's type applies. It is rebuilt
                    // from its JSON form and replaces the current filter entirely, so bossId,
                    // otherId or relationship set in init remain only if the sent filter has them.
                    if (temp != null && temp.type == type) {
                        mFilter = EntityUtil.createEntity(JsonUtil.objectToJson(temp, false), FilterEntity.class);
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
