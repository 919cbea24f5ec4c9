/*
 * Shows a paged list of orders with a statistics header. Pages are loaded through Api_Sell_List,
 * using the page state of mLvList and the fields of mFilter. A refresh first applies the date
 * preset chosen by time and then reloads the statistics. Tapping a row opens it for editing, and a
 * long press opens a delete dialog; confirming the dialog sends Api_Sell_Delete and removes the
 * row on success. A notify_filter update whose type matches time replaces the filter and reloads
 * the list.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.dialog.DeleteDialog;
import com.seltalia.entity.OrderEntity;
import com.seltalia.entity.StatisticsCapitalEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.fragment.base.BaseListFgm1;
import com.seltalia.net.Api_Sell_Delete;
import com.seltalia.net.Api_Sell_List;
import com.seltalia.net.Api_Statistics_Order;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import obj.CellView;

import utils.DateUtil;
import utils.EntityUtil;
import utils.JsonUtil;

import view.CImageView;
import view.CTextView;

public class WorkOrderListFgm extends BaseListFgm1<OrderEntity> {

    @ViewAnnotation.FindAnnotation(id = R.id.tv_shuoyu_count)
    public CTextView mTvCount;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_shuoyu_order_count)// 订单量
    public CTextView mTvOrderCount;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_shuoyu_order_amount)
    public CTextView mTvAmount;

    /**
     * May be handed in through setmFilter before creation; otherwise init creates an empty one,
     * since loadNet reads its fields without a null check.
     */
    private FilterEntity mFilter;

    public void setmFilter(FilterEntity mFilter) {
        this.mFilter = mFilter;
    }

    /**
     * Selects the date preset that loadNet applies on refresh. It is also compared with
     * FilterEntity.type in onNotifyUpdate to decide whether a filter update applies to this list.
     */
    int time = 0;

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_work_order_list);
        super.onCreate(savedInstanceState);
        try {
            init();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        hideTop();
        // A filter set before onCreate is kept; an empty one is created only when none was given.
        if (null == mFilter)
            mFilter = new FilterEntity();
        // One dialog serves every row: the long-press handler in onSetData stores the row position
        // in it, and the confirm button reads that position back.
        deleteDialog = new DeleteDialog(getActivity());
        deleteDialog.mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes before the request is sent. The order is kept here, so
                // onSuccess removes the row that was chosen when the request was sent.
                deleteDialog.remove();
                final OrderEntity deleteOrder = adapter.getItem(deleteDialog.position);
                new Api_Sell_Delete(deleteOrder.sellid, new INetConnection.iConnectListener() {
                    @Override
                    public void onSuccess(net.Result result) {
                        adapter.remove(deleteOrder);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(net.Result result) {

                    }

                    @Override
                    public void onStart() {
                        setLoading(true);
                    }

                    @Override
                    public void onFinish() {
                        setLoading(false);
                    }
                });

            }
        });
    }

    DeleteDialog deleteDialog;

    @Override
    protected int setListConvertView() {
        // Registers OrderEntity as the row entity type and returns the row layout used for every
        // cell.
        setEntity(OrderEntity.class);
        return R.layout.cell_app_work_order_list_item;
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        CImageView ivAvatar = (CImageView) cell.getView(R.id.iv_app_img);
        // The placeholder image is set on each bind, so a reused row view does not keep an earlier
        // image.
        ivAvatar.setImageResource(R.mipmap.ic_app_photo_error);
        adapter.getItem(position).getViewMapping().fillObjectToView(cell.getViewMappingArr(OrderEntity.class));

        // The handler reads the order at this position when clicked and opens WorkBillingFmg for
        // it with type 2.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkBillingFmg workBillingModifyFmg = new WorkBillingFmg();
                workBillingModifyFmg.setOrderEntity(adapter.getItem(position));
                workBillingModifyFmg.setType(2);
                startFragmentActivity(workBillingModifyFmg);
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (UserEntity.getEntity().isSon())
                    deleteDialog.show(getString(R.string.str_shuoyu_text14), position);
                else
                    deleteDialog.show(getString(R.string.str_shuoyu_text15), position);
                // Returning true consumes the long press, so the click handler above does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    protected void loadNet(boolean refresh) {
        // Nothing is requested while loadingNet is set.
        if (!loadingNet) {
            if (refresh) {
                // With time 1, only the start date becomes today in yyyy-MM-dd form and the end
                // date keeps its value. With time 2, both dates become yesterday's date. With time
                // 0, the dates stay as filtered.
                if (time == 1) {
                    mFilter.sTime = DateUtil.getCurrentDateString("yyyy-MM-dd");
                } else if (time == 2) {
                    mFilter.sTime = DateUtil.formatDate("yyyy-MM-dd", DateUtil.getBeforeDate(1));
                    mFilter.eTime = DateUtil.formatDate("yyyy-MM-dd", DateUtil.getBeforeDate(1));
                }
                // Statistics are fetched only on refresh, not when a further page is loaded.
                loadNetStatistics();
            }

            // The page index and size come from the list view, so one call serves both the first
            // page and later pages; ConnectListener receives the refresh flag.
            new Api_Sell_List(mLvList.pageIndex, mLvList.pageSize, UserEntity.getEntity().getRoleid(), time,
                    10, "", mFilter.sTime, mFilter.eTime, mFilter.otherId, mFilter.state, mFilter.name,
                    new ConnectListener(refresh));
        }
    }

    public void loadNetStatistics() {
        new Api_Statistics_Order(10, mFilter.sTime, mFilter.eTime, new INetConnection.iConnectListener() {
            @Override
            public void onSuccess(net.Result result) {
                try {
                    StatisticsCapitalEntity capitalEntity = (StatisticsCapitalEntity) result.entityData;
                    // A missing entity leaves the header values as they were.
                    if (null != capitalEntity)
                        capitalEntity.getViewMapping().fillObjectToView(contentView);
                } catch (Exception ex) {
                    throwEx(ex);
                }
            }

            @Override
            public void onFail(net.Result result) {

            }

            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onFinish() {
                setLoading(false);
            }
        });
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":

                    break;
                case "notify_filter":
                    FilterEntity mEntity = (FilterEntity) notifyUpdateEntity.obj;
                    // Only the list whose time equals the filter's type applies the update; a null
                    // object or any other type is ignored.
                    if (mEntity != null && mEntity.type == time) {
                        // The new filter is built from the JSON form of the received object, and
                        // loadNet() then reloads the list with it.
                        mFilter = EntityUtil.createEntity(
                                JsonUtil.objectToJson(mEntity, false),
                                FilterEntity.class);
                        loadNet();
                    }
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
