/*
 * Renders option values as button cells in a list, followed by one trailing add cell at position
 * items.size(). setIsShowDelete toggles a delete mode shared by every cell. While it is on, each
 * value cell shows a delete icon whose click removes that value from items and refreshes through
 * setIsShowDelete(true), so the list stays in delete mode after each removal.
 */
package com.seltalia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.base.OptionModel;

import view.CImageView;
import view.CTextView;

public class WordAddDelColorSizeAdapter extends BaseListAdapter<OptionModel> {

    /**
     * Delete mode flag, read on every getView call; change it only through setIsShowDelete so the
     * list redraws.
     */
    private boolean isShowDelete;


    @Override
    public int getCount() {
        // one extra cell for the "add" button
        return items.size() + 1;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_word_btn_color_size_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mTvBtnName = (CTextView) convertView.findViewById(R.id.tv_app_btn);
            viewHolder.mIvBtnDel = (CImageView) convertView.findViewById(R.id.iv_app_delete_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
            try {
                // Positions below items.size() are option cells, and the single extra position
                // from getCount is the add cell; with 3 items, positions 0 to 2 show values and
                // position 3 shows the add label.
                if (position < items.size()) {
                    final OptionModel btnStyle = (OptionModel) getItem(position);
                    viewHolder.mTvBtnName.setText(btnStyle.getValue());
                    viewHolder.mTvBtnName.setBackgroundResource(R.drawable.shape_btn_app_ffe961);
                    viewHolder.mIvBtnDel.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
                    if (isShowDelete) {
                        viewHolder.mIvBtnDel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Removes by the position captured when this cell was bound; the
                                // listener is replaced each time the cell is rebound in delete
                                // mode.
                                items.remove(position);
                                setIsShowDelete(true);
                            }
                        });
                    }
                } else {
                    // The add cell hides the delete icon whatever the delete mode is.
                    viewHolder.mTvBtnName.setText("点击添加");
                    viewHolder.mTvBtnName.setBackgroundResource(R.drawable.shape_btn_add_bg);
                    viewHolder.mIvBtnDel.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }


        return convertView;
    }

    public void setIsShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
        notifyDataSetChanged();
    }

    class ViewHolder {
        private CTextView mTvBtnName;
        private CImageView mIvBtnDel;

    }
}
