/*
 * Shows the buyer's money totals for the date range chosen on the data home screen. onCreate posts
 * a "notify_create" notice to itself, and onNotifyUpdate answers it by calling loadNet. The
 * request is sent with the current role id and the start and end times read from the shared
 * DataHomeFgm.filterEntity. On success the reply is parsed into entity, and loadData writes the
 * amount, purchase count and product count into the bound text views.
 */
package com.seltalia.fragment.data;

import android.os.Bundle;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.StatisticsCapitalEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.Api_Statistics_Purchase;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import net.Result;

import utils.ConvertUtil;
import utils.ResourceUtil;

import view.CTextView;

/**
 * 买手资金动态
 */
public class DataBuyerFgm extends BaseFragment {
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_money)
    private CTextView mIvMoney;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_money_unit)
    private CTextView mIvMoneyUnit;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_purchase)
    private CTextView mIvPurchase;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_product)
    private CTextView mIvProduct;
    /**
     * Replaced with the parsed reply on each successful request. It starts as an empty entity, so
     * loadData can run before any reply has arrived.
     */
    private StatisticsCapitalEntity entity = new StatisticsCapitalEntity();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_data_buyer);
        super.onCreate(savedInstanceState);
        try {
            init();
            // The first request goes out through this notice rather than a direct call, and
            // onNotifyUpdate picks it up.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(),R.color.colorRoot));
    }

    @Override
    public void loadNet() {
        // The request is only sent when hasOperateConflict() returns false.
        if (!hasOperateConflict())
            new Api_Statistics_Purchase(UserEntity.getEntity().getRoleid(),
                    DataHomeFgm.filterEntity.sTime,
                    DataHomeFgm.filterEntity.eTime, new INetConnection.iConnectListener() {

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
                        entity = StatisticsCapitalEntity.getEntity(result.dataStr);
                        loadData();
                    } catch (Exception ex) {
                        throwEx(ex);
                    }
                }

                @Override
                public void onFail(Result result) {

                }
            });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        if (entity != null) {
            // A missing or unparsable amount becomes 0 and is shown as "0.0 元".
            Float money = ConvertUtil.getFloat(entity.getAmount(),0f);
            if (money < 10000f) {
                mIvMoney.setText(""+money);
                mIvMoneyUnit.setText("元");
            } else {
                Float numThousand = money / 10000f;
                mIvMoney.setText(""+numThousand);
                mIvMoneyUnit.setText("万元");
            }
            // Counts are turned into text with 0 passed as the fallback value.
            String purchase = ConvertUtil.getStr(entity.getPurchase_count(), 0);
            String product = ConvertUtil.getStr(entity.getProduct_count(), 0);
            mIvPurchase.setText(purchase);
            mIvProduct.setText(product);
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
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
