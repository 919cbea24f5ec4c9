/*
 * Renders heading rows for message search results in the cell_app_message_search_item_head layout,
 * turning each MessageEntity's type code into a fixed heading. Inflated rows keep their single
 * text view in a ViewHolder set as the tag, so recycled rows reuse it.
 */
package com.seltalia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.MessageEntity;

import view.CTextView;

/**
 * 搜索列表
 */
public class MessageSearchAdapter extends BaseListAdapter<MessageEntity> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        MessageEntity message = items.get(position);
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_app_message_search_item_head, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mTvType = (CTextView) view.findViewById(R.id.tv_app_message_type);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // "0" maps to the chat-record heading and "1" to the edit-record heading; every other
        // value falls through to the transfer-record heading. getType() must be non-null.
        if (message.getType().equals("0")) {
            viewHolder.mTvType.setText("聊天记录");
        } else if (message.getType().equals("1")) {
            viewHolder.mTvType.setText("修改记录");
        } else {
            viewHolder.mTvType.setText("转账记录");
        }

        return view;
    }


    public static class ViewHolder {
        public CTextView mTvType;
    }
}
