/*
 * Fills a list with MessageEntity rows using the cell_app_message_record_more_item layout, showing
 * a name, a role badge and content for each. Rows are recycled through a ViewHolder kept in the
 * view's tag. Data is read by position straight from the items list of the base class.
 */
package com.seltalia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.MessageEntity;

import view.CImageView;
import view.CTextView;

/**
 * 消息记录更多Adapter
 */
public class MessageRecordAdapter extends BaseListAdapter<MessageEntity> {

    private Activity mActivity;

    public MessageRecordAdapter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * A new row has its four child views looked up once and cached, and a recycled row gets them
     * back from the tag. The nickname is found under tv_app_nearby_nickname, so the inflated
     * layout must define that id.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        MessageEntity message = items.get(position);
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_app_message_record_more_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mIvMessage = (CImageView) view.findViewById(R.id.iv_app_message_photo);
            viewHolder.mTvType = (CTextView) view.findViewById(R.id.tv_app_message_type);
            viewHolder.mTvNickName = (CTextView) view.findViewById(R.id.tv_app_nearby_nickname);
            viewHolder.mTvContent = (CTextView) view.findViewById(R.id.tv_app_message_content);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.mTvNickName.setText(items.get(position).getName());
        // Unlike MessageAdapter, the badge here is made visible on every bind regardless of any
        // mode.
        viewHolder.mTvType.setVisibility(View.VISIBLE);
        viewHolder.mTvType.setText(message.getType());
        // getType() must be non-null. The background comes from an exact match on five role names,
        // and any other value clears the background.
        if (message.getType().equals("老板")) {
            viewHolder.mTvType.setBackgroundResource(R.drawable.shape_tv_app_type_boss_bg);
        } else if (message.getType().equals("大厂")) {
            viewHolder.mTvType.setBackgroundResource(R.drawable.shape_tv_app_type_big_bg);
        } else if (message.getType().equals("小厂")) {
            viewHolder.mTvType.setBackgroundResource(R.drawable.shape_tv_app_type_small_bg);
        } else if (message.getType().equals("采购")) {
            viewHolder.mTvType.setBackgroundResource(R.drawable.shape_tv_app_type_buy_bg);
        } else if (message.getType().equals("裁床")) {
            viewHolder.mTvType.setBackgroundResource(R.drawable.shape_tv_app_type_bed_bg);
        } else {
            // The reset matters for recycled rows. Without it, an entity with an unlisted role
            // would keep the colour of whatever row last used this view.
            viewHolder.mTvType.setBackgroundResource(0);
        }
        viewHolder.mTvContent.setText(items.get(position).getContent());

        return view;
    }


    /**
     * Holder for the four cached child views; mIvMessage is found but nothing is bound to it.
     */
    public static class ViewHolder {
        public CImageView mIvMessage;
        public CTextView mTvType;
        public CTextView mTvNickName;
        public CTextView mTvContent;
    }
}
