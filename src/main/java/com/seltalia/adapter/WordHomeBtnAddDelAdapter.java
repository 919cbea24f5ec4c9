/*
 * Shows a grid of BtnStyle buttons, each an icon and a name, from the list given at construction,
 * plus one trailing add cell. In delete mode each button shows a delete icon. Clicking that icon
 * takes the button out of datas, appends it to mAddBtnData, builds a new WordAddBtnAdapter over
 * that list and leaves delete mode. The constructor keeps the caller's list reference, so removals
 * change the caller's list.
 */
package com.seltalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seltalia.R;
import com.seltalia.entity.BtnStyle;

import java.util.ArrayList;
import java.util.List;

import view.CImageView;
import view.CTextView;

public class WordHomeBtnAddDelAdapter extends BaseAdapter {

    private Context context;
    private List<BtnStyle> datas;
    /**
     * Delete mode flag read for each cell; set it through setIsShowDelete so the grid redraws.
     */
    private boolean isShowDelete;

    public WordHomeBtnAddDelAdapter(Context context, List<BtnStyle> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Replaced with a new instance on each deletion, always built over the same mAddBtnData list.
     */
    private WordAddBtnAdapter wordAddBtnAdapter;
    /**
     * Collects removed buttons in deletion order and keeps them for the adapter's lifetime.
     */
    private List<BtnStyle> mAddBtnData = new ArrayList<>();

    @Override
    public int getCount() {
        // one extra cell for the "add" button
        return datas.size() + 1;
    }

    /**
     * Valid only for positions below datas.size(); the add cell at the last position must not be
     * passed here, which getView ensures by checking the position first.
     */
    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WordHomeBtnAddDelAdapter.ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_word_btn_add_del_item, null);
            viewHolder = new WordHomeBtnAddDelAdapter.ViewHolder();
            viewHolder.mIvBtn = (CImageView) convertView.findViewById(R.id.iv_app_btn);
            viewHolder.mTvBtnName = (CTextView) convertView.findViewById(R.id.tv_app_btn);
            viewHolder.mIvBtnDel = (CImageView) convertView.findViewById(R.id.iv_app_delete_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WordHomeBtnAddDelAdapter.ViewHolder) convertView.getTag();
        }

        if (position < datas.size()) {
            final BtnStyle btnStyle = (BtnStyle) getItem(position);
            viewHolder.mIvBtn.setImageResource(btnStyle.getImgId());
            viewHolder.mTvBtnName.setText(btnStyle.getAnimal());
            viewHolder.mIvBtnDel.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
            if (isShowDelete) {
                viewHolder.mIvBtnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The item is removed, recorded for the add list, and then
                        // setIsShowDelete(false) turns off delete mode and calls
                        // notifyDataSetChanged, so the grid shrinks by one and hides every delete
                        // icon.
                        datas.remove(position);
                        mAddBtnData.add(btnStyle);
                        wordAddBtnAdapter = new WordAddBtnAdapter(context, mAddBtnData);
                        setIsShowDelete(false);
                    }
                });
            }
        } else {
            // The add cell uses a fixed icon and label and never shows a delete icon.
            viewHolder.mTvBtnName.setText("点击添加");
            viewHolder.mIvBtn.setImageResource(R.mipmap.ic_btn_app_word_add);
            viewHolder.mIvBtnDel.setVisibility(View.GONE);
        }


        return convertView;
    }

    public void setIsShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
        notifyDataSetChanged();
    }

    class ViewHolder {
        private CImageView mIvBtn;
        private CTextView mTvBtnName;
        private CImageView mIvBtnDel;

    }
}
