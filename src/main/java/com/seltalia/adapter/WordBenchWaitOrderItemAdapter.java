/*
 * Binds WordBenchEntity items to waiting-order rows with name, total piece count, style count and
 * total amount. Clicks on each row's check button are forwarded to a Callback given at
 * construction. The button carries its row's ViewHolder as its tag, so the callback can reach that
 * row's views from the clicked view.
 */
package com.seltalia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.WordBenchEntity;

import view.CButton;
import view.CImageView;
import view.CTextView;

public class WordBenchWaitOrderItemAdapter extends BaseListAdapter<WordBenchEntity> implements View.OnClickListener {

    private ViewHolder holder;

    /**
     * Receiver for check-button clicks; onClick calls it without a null check, so the constructor
     * argument must not be null once a button can be clicked.
     */
    private Callback mCallback;

    public interface Callback {
        void click(View v);
    }

    public WordBenchWaitOrderItemAdapter(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_app_work_waiting_shop_list, parent, false);
            holder = new ViewHolder();
            holder.mIvPhoto = (CImageView) convertView.findViewById(R.id.iv_app_photo);
            holder.mTvName = (CTextView) convertView.findViewById(R.id.tv_app_name);
            holder.mTvNumber = (CTextView) convertView.findViewById(R.id.tv_app_sum);
            holder.mTvType = (CTextView) convertView.findViewById(R.id.tv_app_type_number);
            holder.mTvSumMoney = (CTextView) convertView.findViewById(R.id.tv_app_sum_money);
            holder.mBtnCheck = (CButton) convertView.findViewById(R.id.btn_app_check);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        holder.mTvName.setText((items.get(position).getName()));
        holder.mTvNumber.setText("总件数：" + items.get(position).getNumber() + "件");
        holder.mTvType.setText("款数：" + items.get(position).getType() + "款");
        // The total amount is set as it comes, with no label or unit, unlike the count fields
        // above.
        holder.mTvSumMoney.setText((items.get(position).getSumMoney()));
        holder.mBtnCheck.setOnClickListener(this);
        // Overwrites the button's tag on each bind, so v.getTag() in the callback yields this
        // row's ViewHolder, not a position.
        holder.mBtnCheck.setTag(holder);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Passes the clicked view unchanged; the callback must read its tag to know which row was
        // clicked.
        mCallback.click(v);
    }

    public static class ViewHolder {
        public CImageView mIvPhoto;
        public CTextView mTvName;
        public CTextView mTvNumber;
        public CTextView mTvType;
        public CTextView mTvSumMoney;
        public CButton mBtnCheck;
    }
}
