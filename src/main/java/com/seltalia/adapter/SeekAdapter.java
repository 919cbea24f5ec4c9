/*
 * Fills a list with MessageEntity rows using the cell_app_seek_item layout, setting nickname, time
 * and content on each. Inflated rows keep their child views in a ViewHolder set as the tag, so
 * recycled rows skip the lookups.
 */
package com.seltalia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.MessageEntity;

import view.CImageView;
import view.CTextView;

/**
 * 搜索列表
 */
public class SeekAdapter extends BaseListAdapter<MessageEntity> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        MessageEntity message = getItem(position);
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_app_seek_item, parent, false);
            viewHolder = new ViewHolder();
            // These ids use the nearby prefix, and the content id is spelled
            // tv_app_nearyby_content. Each must match an id in the layout exactly, or findViewById
            // returns null.
            viewHolder.mIvMessage = (CImageView) view.findViewById(R.id.iv_app_nearby_photo);
            viewHolder.mTvNickName = (CTextView) view.findViewById(R.id.tv_app_nearby_nickname);
            viewHolder.mTvTime = (CTextView) view.findViewById(R.id.tv_app_nearby_time);
            viewHolder.mTvContent = (CTextView) view.findViewById(R.id.tv_app_nearyby_content);
            view.setTag(viewHolder);
        } else {
            // Here view and convertView are the same object, so the tag read from either is the
            // holder set when this row was inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTvNickName.setText(message.getName());
        viewHolder.mTvTime.setText(message.getTime());
        viewHolder.mTvContent.setText(message.getContent());

        return view;
    }


    public static class ViewHolder {
        public CImageView mIvMessage;
        public CTextView mTvNickName;
        public CTextView mTvTime;
        public CTextView mTvContent;
    }
}
