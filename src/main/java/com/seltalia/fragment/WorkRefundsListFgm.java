/*
 * Shows one page of refund orders, loaded through Api_Sell_List with paging from mLvList, and
 * fills the header totals from Api_Statistics_Order on each refresh. The `time` value set before
 * creation picks a date preset: 1 sets sTime to today, 2 sets sTime and eTime to the previous day,
 * and any other value leaves the filter's dates as given. Creation posts a "notify_create" tag,
 * and its case in onNotifyUpdate starts the first load. A "notify_filter" whose type equals `time`
 * replaces the filter with a copy and reloads. Tapping a row opens WorkRefundsFmg in type 2, and a
 * long press opens the shared delete dialog, whose confirm button calls Api_Sell_Delete and drops
 * the row on success.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.dialog.DeleteDialog;
import com.seltalia.entity.OrderEntity;
import com.seltalia.entity.StatisticsCapitalEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Sell_Delete;
import com.seltalia.net.Api_Sell_List;
import com.seltalia.net.Api_Statistics_Order;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import obj.CellView;

import utils.DateUtil;
import utils.EntityUtil;
import utils.JsonUtil;

import view.CLinearLayout;

/**
 * App－退货单列表
 */
public class WorkRefundsListFgm extends BaseListFgm2<OrderEntity> {

    /**
     * Supplies sTime, eTime, otherId, state and name to the list request, and the date range to
     * the statistics request. It is null until init creates one, unless setmFilter ran first, and
     * a matching filter notification replaces the whole object.
     */
    private FilterEntity mFilter;

    public void setmFilter(FilterEntity mFilter) {
        this.mFilter = mFilter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_work_order_list);
        super.onCreate(savedInstanceState);
        try {
            init();
            // The first load is not started here; it runs when this tag reaches the
            // "notify_create" case in onNotifyUpdate.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        hideTop();
        // A filter given through setmFilter before onCreate is kept. Otherwise an empty one is
        // made so that loadNet can read its fields.
        if (mFilter == null)
            mFilter = new FilterEntity();
        // One dialog serves every row. The long press stores the row index in it through
        // show(message, position), and the confirm handler reads that index back.
        deleteDialog = new DeleteDialog(getActivity());
        deleteDialog.mBtnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.remove();
                // The order is resolved once, from the index stored in the dialog, and held as
                // final. The success callback then removes that object rather than whatever later
                // sits at that index.
                final OrderEntity deleted = adapter.getItem(deleteDialog.position);
                new Api_Sell_Delete(deleted.sellid, new INetConnection.iConnectListener() {

                    @Override
                    public void onSuccess(net.Result result) {
                        adapter.remove(deleted);
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onStart() {
                        setLoading(true);
                    }

                    @Override
                    public void onFinish() {
                        setLoading(false);
                    }

                    // On failure the row stays in the list and nothing is shown.
                    @Override
                    public void onFail(net.Result result) {

                    }
                });

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int setListConvertView() {
        setEntity(OrderEntity.class);
        return R.layout.cell_app_work_order_list_item;
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);

        CLinearLayout lyo_app_delete = (CLinearLayout) cell.getView(R.id.lyo_app_delete);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WorkRefundsFmg workBillingModifyFmg = new WorkRefundsFmg();
                workBillingModifyFmg.setOrderEntity(adapter.getItem(position));
                workBillingModifyFmg.setType(2);
                startFragmentActivity(workBillingModifyFmg);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // When isSon() is true the dialog speaks of voiding the order, and otherwise of
                // deleting it. Both paths confirm through the same Api_Sell_Delete call.
                if (UserEntity.getEntity().isSon())
                    deleteDialog.show("作废后会影响资金和数据，确定操作？", position);
                else {
                    deleteDialog.show("删除后会影响资金和数据，确定删除？", position);
                }
                // Returning true consumes the long press, so the row's click listener does not
                // also open the detail screen.
                return true;
            }
        });

    }

    DeleteDialog deleteDialog;

    /**
     * The tabs set this to 1, 2 or 0. It is also sent to Api_Sell_List and compared with a
     * filter's type in onNotifyUpdate.
     */
    int time = 0;

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    protected void loadNet(boolean isRefresh) {
        // A call made while a request is in flight is dropped, not queued.
        if (!loadingNet) {

            // Date presets and the statistics request run only on refresh, so later pages keep the
            // same range. For example, time 2 writes yesterday as yyyy-MM-dd into both dates. Time
            // 1 writes only sTime, so eTime keeps whatever the filter held.
            if (isRefresh) {
                if (time == 1)
                    mFilter.sTime = DateUtil.getCurrentDateString("yyyy-MM-dd");
                else if (time == 2) {
                    mFilter.sTime = DateUtil.formatDate("yyyy-MM-dd",
                            DateUtil.getBeforeDate(1));
                    mFilter.eTime = DateUtil.formatDate("yyyy-MM-dd",
                            DateUtil.getBeforeDate(1));
                }
                loadNetStatistics();
            }
            // The listener is given isRefresh so the base class knows whether this response is a
            // refresh or a further page. The fixed 20 matches the value passed to
            // Api_Statistics_Order.
            new Api_Sell_List(mLvList.pageIndex, mLvList.pageSize,
                    UserEntity.getEntity().getRoleid(),
                    time,
                    20,
                    "",
                    mFilter.sTime,
                    mFilter.eTime,
                    mFilter.otherId,
                    mFilter.state,
                    mFilter.name,
                    new ConnectListener(isRefresh));
        }

    }

    public void loadNetStatistics() {
        new Api_Statistics_Order(
                20,
                mFilter.sTime,
                mFilter.eTime,
                new INetConnection.iConnectListener() {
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
                        try {
                            StatisticsCapitalEntity entity = (StatisticsCapitalEntity) result.entityData;
                            if (entity != null) {
                                // The entity's view mapping writes into the whole content view,
                                // which is how the header totals get filled.
                                entity.getViewMapping().fillObjectToView(contentView);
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
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    loadNet();
                    break;
                case "notify_filter":

                    FilterEntity entity = (FilterEntity) notifyUpdateEntity.obj;
                    // Every tab instance receives the notification, but only the one whose time
                    // equals the filter's type reloads. For example, a filter opened from the
                    // second tab carries type 2, so only that instance reloads.
                    if (entity != null && entity.type == time) {
                        // The JSON round trip builds a separate FilterEntity, so later edits to
                        // the notified object do not change this tab's filter.
                        mFilter= EntityUtil.createEntity(JsonUtil.objectToJson(entity, false), FilterEntity.class);
                        loadNet();
                    }
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
