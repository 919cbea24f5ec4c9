/*
 * Binds WordBenchEntity items to detail rows, writing type, piece count, unit price and total
 * amount into four labelled text views, with units appended to the count and money values. Each
 * call reads its row straight from items at position.
 */
package com.seltalia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.WordBenchEntity;

import view.CTextView;

public class WordBenchDetailItemAdapter extends BaseListAdapter<WordBenchEntity> {

    /**
     * Scratch holder shared by all calls; it is reassigned from the row's tag before each use, so
     * it keeps no per-row state between calls.
     */
    private ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyo_app_work_wait_detail_item, parent, false);
            holder = new ViewHolder();
            holder.mTvType = (CTextView) convertView.findViewById(R.id.tv_app_type);
            holder.mTvNumber = (CTextView) convertView.findViewById(R.id.tv_app_number);
            holder.mTvPrice = (CTextView) convertView.findViewById(R.id.tv_app_price);
            holder.mTvSumMoney = (CTextView) convertView.findViewById(R.id.tv_app_sum_money);
            convertView.setTag(holder);
        }
        // Reading the tag on both paths means a freshly inflated row and a recycled row go through
        // the same binding steps.
        holder = (ViewHolder) convertView.getTag();
        holder.mTvType.setText("款号：" + items.get(position).getType());
        holder.mTvNumber.setText("件数：" + items.get(position).getNumber() + "件");
        holder.mTvPrice.setText("单价：" + items.get(position).getPrice() + "元");
        holder.mTvSumMoney.setText("总金额：" + items.get(position).getSumMoney() + "元");
        return convertView;
    }

    public static class ViewHolder {
        public CTextView mTvType;
        public CTextView mTvNumber;
        public CTextView mTvPrice;
        public CTextView mTvSumMoney;
    }
}
