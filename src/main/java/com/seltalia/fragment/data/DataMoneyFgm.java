/*
 * Shows four capital totals (margin, out, in and difference) for the date range in DataHomeFgm's
 * static filterEntity. onCreate posts notify_create to this fragment. onNotifyUpdate receives it
 * and calls loadNet, which sends Api_Statistics_Capital with the role id and dates. On success it
 * parses result.dataStr into entity, and loadData writes the formatted numbers. DataHomeFgm also
 * calls loadNet directly when the tab is revisited and when the date dialog is confirmed, so
 * filterEntity must already exist.
 */
package com.seltalia.fragment.data;

import android.os.Bundle;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.StatisticsCapitalEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.Api_Statistics_Capital;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import utils.ConvertUtil;
import utils.ResourceUtil;
import utils.TextUtil;

import view.CTextView;

public class DataMoneyFgm extends BaseFragment {

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_profit)
    private CTextView mIvProfit;

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_out)
    private CTextView mIvOut;

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_in)
    private CTextView mIvIn;

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_differ)
    private CTextView mIvDiffer;

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_profit_unit)
    private CTextView mIvProfitUnit;

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_out_unit)
    private CTextView mIvOutUnit;

    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_in_unit)
    private CTextView mIvInUnit;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_differ_unit)
    private CTextView mIvDifferUnit;

    /**
     * Starts as an empty entity and is replaced on each successful response. If parsing yields
     * null, loadData leaves the numbers already shown.
     */
    private StatisticsCapitalEntity entity = new StatisticsCapitalEntity();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_data_money);
        super.onCreate(savedInstanceState);
        try {
            init();
            // The first load goes through a notification to this fragment instead of calling
            // loadNet directly.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.colorRoot));
    }

    @Override
    public void loadNet() {
        if (hasOperateConflict())
            return;
        // The dates are read when the request is made, so the values now in the shared filter are
        // used.
        new Api_Statistics_Capital(UserEntity.getEntity().getRoleid(), DataHomeFgm.filterEntity.sTime, DataHomeFgm.filterEntity.eTime, new INetConnection.iConnectListener() {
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
                    entity = StatisticsCapitalEntity.getEntity(result.dataStr);
                    loadData();
                } catch (Exception ex) {
                    throwEx(ex);
                }
            }

            @Override
            public void onFail(net.Result result) {
            }
        });
    }

    private void loadData() {
        if(entity == null)
            return;
        // With this pattern, a value of 1234.56 is shown as "1,234.6", and a value that cannot be
        // parsed falls back to 0.0 and is shown as "0.0".
        String format = "#,##0.0";
        Double profit = ConvertUtil.getDouble(entity.getMargin_amount(), 0.0);
        Double out = ConvertUtil.getDouble(entity.getOut_amount(), 0.0);
        Double in = ConvertUtil.getDouble(entity.getIn_amount(), 0.0);
        Double differ = ConvertUtil.getDouble(entity.getDiffer_amount(), 0.0);
        mIvProfit.setText(TextUtil.formatNumber(profit, format));
        mIvOut.setText(TextUtil.formatNumber(out, format));
        mIvIn.setText(TextUtil.formatNumber(in, format));
        mIvDiffer.setText(TextUtil.formatNumber(differ, format));
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            // notify_create is the only tag handled here. Any other tag is passed only to the base
            // class.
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
