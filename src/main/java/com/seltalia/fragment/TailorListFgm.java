/*
 * Filtered, paged list of cutting-bed records with running totals. onCreate posts notify_create,
 * and loadNet(boolean) then requests a page using mFilter's fields and the list's page index and
 * size. A tap on a row opens TailorDetailsFgm for that record. A long press opens a delete dialog,
 * and a confirmed delete removes the row once the server reports success. A notify_filter carrying
 * the same filter type replaces mFilter and reloads. setmFilter must be called before onCreate,
 * since loading and row taps read mFilter without a null check.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.dialog.DeleteDialog2;
import com.seltalia.entity.TailorEntity;
import com.seltalia.entity.base.FilterEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.net.Api_Tailor_Delete;
import com.seltalia.net.Api_Tailor_List;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import java.util.List;

import obj.CellView;

import utils.EntityUtil;
import utils.JsonUtil;

import view.CImageView;
import view.CTextView;

/**
 * 列表
 */
public class TailorListFgm extends BaseListFgm2<TailorEntity> {

    /**
     * Query parameters for the list; it also carries the relationship entity that is passed on to
     * the detail screen.
     */
    private FilterEntity mFilter;
    public CTextView mTvExplain;
    /**
     * A single dialog is reused for every row; its position field records which row the long press
     * asked to delete.
     */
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
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        hideTop();
        mTvExplain = (CTextView) findViewById(R.id.tv_app_explain);
        deleteDialog = new DeleteDialog2(getActivity());
        // On confirm, the dialog is dismissed and the row at the dialog's stored position is
        // captured. The adapter drops that row only after onSuccess, so a failed delete leaves the
        // list unchanged.
        deleteDialog.mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.remove();
                final TailorEntity deleted = adapter.getItem(deleteDialog.position);
                new Api_Tailor_Delete(deleted.tailorid, new INetConnection.iConnectListener() {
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
                        adapter.remove(deleted);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(net.Result result) {

                    }
                });
            }
        });
    }


    @Override
    protected int setListConvertView() {
        this.setEntity(TailorEntity.class);
        return R.layout.cell_app_tailor_list_lv;
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        ((CImageView) cell.getView(R.id.iv_app_img)).setImageResource(R.mipmap.ic_app_photo_error);
        this.adapter.getItem(position).getViewMapping().fillObjectToView(cell.getViewMappingArr(TailorEntity.class));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up when the tap happens, using the position captured at bind
                // time.
                TailorEntity entity = adapter.getItem(position);
               TailorDetailsFgm fgm = new TailorDetailsFgm();
                fgm.setRelationShipEnity(mFilter.relationShipEntity);
                fgm.setTailorEntity(entity);
                startFragmentActivity(fgm);
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteDialog.show(position);
                // Returning true consumes the long press, so the normal tap listener does not fire
                // as well.
                return true;
            }
        });
    }

    @Override
    protected void loadNet(boolean refresh) {
        // While a request is in flight, further loads are ignored.
        if (!loadingNet) {
            if (refresh) {
                // A refresh reinitializes the adapter before the request is built.
                initAdapter();
            }
            new Api_Tailor_List(mLvList.pageIndex, mLvList.pageSize, mFilter.otherId, mFilter.type, mFilter.bossId,
                    mFilter.alias, mFilter.sTime, mFilter.eTime, mFilter.state,
                    new ConnectListener(refresh));
            mTvExplain.setText(TailorEntity.contentLabel);
        }
    }

    @Override
    public void dataStatistics() {
        // Sums the totals and the amounts (total times price) over every loaded row. For example,
        // rows with total 10 at price 2 and total 5 at price 3 give 15.0 pieces and 35.0 yuan. The
        // float sums print with a decimal part.
        List<TailorEntity> adapterList = this.adapter.getList();
        float sum1 = 0;
        float sum2 = 0;
        if (adapterList != null && adapterList.size() > 0) {
            for (TailorEntity tailorEntity : adapterList) {
                sum1 = sum1 + tailorEntity.getTotal();
                sum2 = sum2 + (tailorEntity.getTotal() * tailorEntity.getPrice());
            }
        }
        mTvExplain.setText(" 裁床总数： " + sum1 + "   总金额：" + sum2 + "元");
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    this.loadNet();
                    break;
                case "notify_filter":
                    FilterEntity filterEntity = (FilterEntity) notifyUpdateEntity.obj;
                    if (filterEntity != null
                            && filterEntity.type == this.mFilter.type) {
                        this.mFilter = EntityUtil.createEntity(
                                JsonUtil.objectToJson(filterEntity, false),
                                FilterEntity.class);
                        loadNet();
                    }
                    break;
            }
        } catch (Exception ex) {
            this.throwEx(ex);
        }
    }
}
