/*
 * Shows an order count and amount for the date range held in the shared DataHomeFgm.filterEntity.
 * onCreate sets the layout and root background and posts a create notification. Every onResume
 * calls loadNet, which sends an order statistics request for that range unless hasOperateConflict
 * reports a conflict. On success the response text is parsed into entity, and loadData writes its
 * count and its amount with a unit into the two text views.
 */
package com.seltalia.fragment.data;

import android.os.Bundle;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.StatisticsCapitalEntity;
import com.seltalia.net.Api_Statistics_Order;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import utils.ConvertUtil;
import utils.ResourceUtil;
import utils.TextUtil;

import view.CTextView;

public class DataOrderFgm extends BaseFragment {
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_order_number)
    private CTextView mIvNumber;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_money)
    private CTextView mIvMoney;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_money_unit)
    private CTextView mIvMoneyUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_data_order);
        super.onCreate(savedInstanceState);
        try {
            init();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception e) {
            throwEx(e);
        }
    }

    private void init() {
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.colorRoot));
    }

    @Override
    public void loadNet() {
        if (hasOperateConflict()) {
            return;
        }

        // Start and end times are read from the static filter when the request is built, so a
        // range changed elsewhere takes effect on the next resume.
        new Api_Statistics_Order(10, DataHomeFgm.filterEntity.sTime, DataHomeFgm.filterEntity.eTime, new INetConnection.iConnectListener() {
            @Override
            public void onStart() {
                // Loading state is switched on by onStart and off by onFinish around each request.
                setLoading(true);
            }
            @Override
            public void onFinish() {
                setLoading(false);
            }
            @Override
            public void onSuccess(net.Result result) {
                try {
                    entity= StatisticsCapitalEntity.getEntity(result.dataStr);
                    loadData();
                } catch (Exception e) {
                    throwEx(e);
                }
            }

            @Override
            public void onFail(net.Result result) {
            }
        });
    }
    /**
     * Replaced on each successful response; if parsing yields null, loadData returns early and the
     * previous text stays on screen.
     */
    private StatisticsCapitalEntity entity=new StatisticsCapitalEntity();
    private void loadData() {
        if (entity==null) {
            return;
        }
        String sCount = ConvertUtil.getStr(entity.getCount(), 0);
        mIvNumber.setText(sCount);
        //设置钱
        mIvMoney.setText(TextUtil.setUnitMoney("" + entity.getAmount()));
    }
    @Override
    public void onResume() {
        super.onResume();
        loadNet();
    }
    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notify) {
        try {
            super.onNotifyUpdate(notify);
            switch (notify.getNotifyTag()) {
                case "notify_create"://创建
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }
}
