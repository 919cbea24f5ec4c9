/*
 * Binds WordBenchEntity items to shop rows showing style, depot, stock count and price, and wires
 * each row's two action labels to this adapter as one shared click listener. onClick tells the two
 * actions apart only by view id and shows a long toast through the Activity passed to the
 * constructor, so that Activity must be set before any click. The row position is not passed to
 * the click.
 */
package com.seltalia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.WordBenchEntity;

import utils.ToastUtil;

import view.CImageView;
import view.CTextView;

public class WordBenchShopItemAdapter extends BaseListAdapter<WordBenchEntity> implements View.OnClickListener {

    private ViewHolder holder;

    /**
     * Context for the toasts only; inflation uses the parent's context instead.
     */
    private Activity mActivity;

    public WordBenchShopItemAdapter(Activity activity){
        this.mActivity = activity;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_app_word_shop_item, parent, false);
            holder = new ViewHolder();
            holder.mIvPhoto = (CImageView) convertView.findViewById(R.id.iv_app_photo);
            holder.mTvStyle = (CTextView) convertView.findViewById(R.id.tv_app_style);
            holder.mTvDepot = (CTextView) convertView.findViewById(R.id.tv_app_name);
            holder.mTvNumber = (CTextView) convertView.findViewById(R.id.tv_app_number);
            holder.mTvPrice = (CTextView) convertView.findViewById(R.id.tv_app_price);
            holder.mTvStorage = (CTextView) convertView.findViewById(R.id.tv_app_storage_in);
            holder.mTvCalllibrary = (CTextView) convertView.findViewById(R.id.tv_app_storage_out);
            convertView.setTag(holder);
        }
        // Re-read from the tag on every call, so recycled rows bind exactly like new ones.
        holder = (ViewHolder) convertView.getTag();
        holder.mTvStyle.setText((items.get(position).getStyle()));
        holder.mTvDepot.setText("仓库：" + items.get(position).getDepot() + "仓库");
        holder.mTvNumber.setText("库存：" + items.get(position).getNumber() + "件");
        holder.mTvPrice.setText("价格：￥" + items.get(position).getPrice());
        // One listener instance serves every row, and since it only checks ids, the same label on
        // any row gives the same toast.
        holder.mTvStorage.setOnClickListener(this);
        holder.mTvCalllibrary.setOnClickListener(this);
        return convertView;
    }


    @Override
    public void onClick(View v) {
        // The storage out and storage in ids each pick one toast; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_app_storage_out:
                ToastUtil.makeLongToast(mActivity,"调库");
                break;
            case R.id.tv_app_storage_in:
                ToastUtil.makeLongToast(mActivity,"入库");
                break;
            default:
                break;
        }

    }

    public void setHide(){

    }

    public static class ViewHolder {
        public CImageView mIvPhoto;
        public CTextView mTvStyle;
        public CTextView mTvDepot;
        public CTextView mTvNumber;
        public CTextView mTvPrice;
        public CTextView mTvStorage;
        public CTextView mTvCalllibrary;
    }
}
