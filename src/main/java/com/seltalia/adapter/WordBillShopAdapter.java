/*
 * Supplies rows for a bill shop list built from the cell_app_work_bill_manual_item layout. Every
 * row shows the same fixed style number and price text, whatever the item at that position is.
 */
package com.seltalia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.WordBenchEntity;

import view.CImageView;
import view.CTextView;

public class WordBillShopAdapter extends BaseListAdapter<WordBenchEntity> {

    private ViewHolder holder;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_app_work_bill_manual_item, parent, false);
            holder = new ViewHolder();
            holder.mIvShop = (CImageView) convertView.findViewById(R.id.iv_app_shop);
            holder.mTvStyle = (CTextView) convertView.findViewById(R.id.tv_app_style);
            holder.mTvPrice = (CTextView) convertView.findViewById(R.id.tv_app_price);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        // This text does not come from items, so changing the data does not change what the rows
        // show.
        holder.mTvStyle.setText("5801");
        holder.mTvPrice.setText("价格：￥200.00");
        return convertView;
    }

    public static class ViewHolder {
        public CImageView mIvShop;
        public CTextView mTvStyle;
        public CTextView mTvPrice;
    }
}
