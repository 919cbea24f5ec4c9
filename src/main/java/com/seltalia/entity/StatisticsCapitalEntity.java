/*
 * Wraps capital statistics with localized label strings. Each prefix comes from the app's string
 * resources through the global application context, so YApplication.appContext must be set before
 * these getters run.
 */
package com.seltalia.entity;

import com.seltalia.R;
import com.seltalia.YApplication;
import com.seltalia.entity.base.StatisticsCapitalModel;

import utils.EntityUtil;
import utils.TextUtil;

public class StatisticsCapitalEntity extends StatisticsCapitalModel {
    public static StatisticsCapitalEntity getEntity(String jsonData) {
        return EntityUtil.createEntity(jsonData, StatisticsCapitalEntity.class);
    }


    public String getAvg_priceStr() {
        return YApplication.appContext.getString(R.string.str_shuoyu_text34) +
                TextUtil.formatNumber(getAmount().doubleValue() / getCount().intValue() + getCost().doubleValue());
    }

    public String getCostStr() {
        return YApplication.appContext.getString(R.string.str_shuoyu_text35) + TextUtil.formatNumber(getCost().doubleValue());
    }

    public String getCountStr() {
        return String.format(YApplication.appContext.getString(R.string.str_shuoyu_text36), getCount() + "");
    }


    public String getAmountFormatStr() {
        return TextUtil.setUnitCount(getAmount());
    }
}
