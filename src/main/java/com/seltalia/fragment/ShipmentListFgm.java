/*
 * Shows a paged list of shipment records fetched from the server with the filter passed in through
 * setmFilter, and keeps a header label with the row count and summed amount. onCreate wires the
 * header buttons and a delete dialog, then posts "notify_create" to itself, and onNotifyUpdate
 * starts the first load from that message. onResume reloads only when the adapter is empty.
 * Tapping a row opens ShipmentDetailsFgm, and rows whose entity reports isComp can be long-pressed
 * for deletion through the shared dialog, which remembers the row position. A "notify_filter"
 * message carrying the same filter type replaces the filter and reloads.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.dialog.DeleteDialog2;
import com.seltalia.entity.ShipmentEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Shipment_Delete;
import com.seltalia.net.Api_Shipment_List;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import net.Result;

import obj.CellView;

import utils.EntityUtil;
import utils.JsonUtil;
import utils.ToastUtil;

import view.CImageView;
import view.CTextView;

/**
 * 描述:出货单列表
 */
public class ShipmentListFgm extends BaseListFgm2<ShipmentEntity> {
    private static final String TAG = ShipmentListFgm.class.getSimpleName();

    /**
     * Message tag that makes onNotifyUpdate reset the header label to ShipmentEntity.contentLabel.
     */
    public final static String NOTIFY_FLUSH = "notify_flush";

    /**
     * Must be set through setmFilter before any load, because loadNet and the row click handler
     * read its fields directly.
     */
    private FilterEntity mFilter;
    public CTextView mTvExplain;
    //删除弹出框
    DeleteDialog2 deleteDialog;

    public void setmFilter(FilterEntity mFilter) {
        this.mFilter = mFilter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_xlist1);
        super.onCreate(savedInstanceState);
        try {
            init();
            // The first load is not started here; it runs when onNotifyUpdate receives this
            // message.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an empty list is refetched on resume, so returning from the details screen keeps
        // rows that are already loaded.
        if (adapter != null && adapter.getCount() == 0) {
            loadNet();
        }
    }

    private void init() {
        hideTop();
        mTvRightTxt.setVisibility(View.GONE);
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_bar_search);
        mBtnRightIc1.setOnClickListener(clickListener);
        mBtnRightIc2.setImageResource(R.mipmap.ic_app_screen);
        mBtnRightIc2.setOnClickListener(clickListener);
        mTvExplain = (CTextView) findViewById(R.id.tv_app_explain);
        mTvExplain.setText("总次数：2  "+"总金额：800元");

        //删除提醒框
        deleteDialog =new DeleteDialog2(getActivity());
        // The dialog is closed first, then the row is looked up at the position that
        // deleteDialog.show stored. The entity is captured as final so onSuccess removes that same
        // object even if the list changes while the request runs.
        deleteDialog.mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                deleteDialog.remove();
                final ShipmentEntity deleted = adapter.getItem(deleteDialog.position);
                new Api_Shipment_Delete(deleted.shipmentid, new INetConnection.iConnectListener() {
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
        // Registers ShipmentEntity as the row type, then returns the cell layout used for each
        // row.
        setEntity(ShipmentEntity.class);
        return R.layout.cell_app_shipment_list;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void loadNet(boolean refresh) {
        // Skips the request while loadingNet is set, so pages are not requested twice.
        if (!loadingNet) {
            if (refresh) {
                // On refresh the adapter is reset so the new first page replaces the old rows.
                initAdapter();
            }
            // Paging comes from the list view's pageIndex and pageSize, and the rest of the
            // arguments come from mFilter, with empty strings in two positions. Results go to
            // ConnectListener, which receives the refresh flag.
            new Api_Shipment_List(
                    mLvList.pageIndex
                    , "", mLvList.pageSize
                    , mFilter.otherId, mFilter.type, mFilter.bossId, ""
                    , mFilter.alias, mFilter.sTime, mFilter.eTime, mFilter.state
                    , new ConnectListener(refresh));
            // Set as soon as the request is sent, before any rows arrive.
            mTvExplain.setText(ShipmentEntity.contentLabel);
        }
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        final ShipmentEntity entity = adapter.getItem(position);
        CImageView imageView = (CImageView) cell.getView(R.id.iv_app_img);
        imageView.setImageResource(R.mipmap.ic_app_photo_error);
        entity.getViewMapping().fillObjectToView(cell.getViewMappingArr(ShipmentEntity.class));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ShipmentDetailsFgm fgm = new ShipmentDetailsFgm();
                fgm.setRelationShipEnity(mFilter.relationShipEntity);
                fgm.setShipmentEntity(entity);
                startFragmentActivity(fgm);
            }
        });
        // Rows are recycled, so the listener is cleared for rows that are not isComp; otherwise a
        // reused view would keep a delete listener from an earlier row.
        if (entity.isComp()){
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    deleteDialog.show(position);
                    return true;
                }
            });
        } else {
            convertView.setOnLongClickListener(null);
        }
//        加载时进行头部数据统计，统计加载出所有的数量各总金额
        dataStatistics();
    }

    /**
     * Counts the rows and adds getAmount of each into a float. For example, rows of 300 and 500
     * give a count of 2 and a total of 800.0, because float concatenation prints the decimal.
     */
    @Override
    public void dataStatistics() {
//        统计列表有几条数据
//        循环统计所有金额
        float totalAmount = 0f;
        if (adapter.getList().size()>0){
            for (ShipmentEntity shipmentEntity:adapter.getList()){
                totalAmount += shipmentEntity.getAmount();
            }
        }
        mTvExplain.setText(" 总次数： "+adapter.getList().size()+"   "+"总金额："+totalAmount+"元");

    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        // Both header icons only show a snackbar anchored to the explain label.
        switch (v.getId()) {
            case R.id.iv_app_top_right_ic2:
                ToastUtil.makeLongSnackbar(mTvExplain, "点击了头布局的修改按钮");
                break;
            case R.id.iv_app_top_right_ic1:
                ToastUtil.makeLongSnackbar(mTvExplain, "点击了头布局的搜索按钮");
                break;
        }
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    loadNet(); //加载网络
                    break;
                case "notify_resume":
                    // The current rows are cleared before reloading, so the old rows are not kept
                    // alongside the new ones.
                    adapter.clear();
                    loadNet();
                    break;
                case NOTIFY_FLUSH:
                    mTvExplain.setText(ShipmentEntity.contentLabel);
                    break;
                case "notify_filter":
                    FilterEntity entity = (FilterEntity) notifyUpdateEntity.obj;
                    // A filter is applied only when its type matches this list's current type;
                    // filters of other types are ignored.
                    if (entity != null && entity.type == mFilter.type) {
                        // Rebuilt from JSON, so this list keeps its own FilterEntity instance
                        // rather than the sender's object.
                        mFilter = EntityUtil.createEntity(JsonUtil.objectToJson(entity, false), FilterEntity.class);
                        loadNet();
                    }
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
