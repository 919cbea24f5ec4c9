/*
 * Fills a list with MessageEntity rows using the cell_app_message_list_item layout. Each inflated
 * row keeps its child views in a ViewHolder stored as the view's tag, so a recycled row skips the
 * lookups. The type passed to the constructor decides whether rows show a role badge. Every row
 * also gets the entity's name, time and content, plus the same seek label.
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
 * 消息adapter
 */
public class MessageAdapter extends BaseListAdapter<MessageEntity> {

    /**
     * Display mode fixed by the constructor. Only the value 1 turns the role badge on; any other
     * value hides it on every row.
     */
    private int mType;

    private Activity mActivity;

    public MessageAdapter(Activity activity, int type) {
        this.mActivity = activity;
        this.mType = type;
    }

    /**
     * A null convertView means a new row. It is inflated with attachToRoot false because the list
     * adds the row itself, and its child views are found once and cached. A recycled row gets its
     * holder back from the tag, so each field has to be set on every bind or it keeps the text of
     * the row shown there before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        MessageEntity message = getItem(position);
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_app_message_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mIvMessage = (CImageView) view.findViewById(R.id.iv_app_message_photo);
            viewHolder.mTvNickName = (CTextView) view.findViewById(R.id.tv_app_message_nickname);
            viewHolder.mTvSeek = (CTextView) view.findViewById(R.id.tv_app_message_seek);
            viewHolder.mTvType = (CTextView) view.findViewById(R.id.tv_app_message_type);
            viewHolder.mTvTime = (CTextView) view.findViewById(R.id.tv_app_message_time);
            viewHolder.mTvContent = (CTextView) view.findViewById(R.id.tv_app_message_content);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.mTvNickName.setText(message.getName());
        // Only type 1 shows the badge. Its background is picked by an exact text match on the five
        // roles. Any other role gets no background.
        if (mType == 1) {
            viewHolder.mTvType.setVisibility(View.VISIBLE);
            viewHolder.mTvType.setText(message.getType());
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
                // A recycled badge may still carry another role's colour, so the background has to
                // be reset here as well.
                viewHolder.mTvType.setBackgroundResource(0);
            }
        } else {
            // GONE rather than INVISIBLE, so the hidden badge takes no room in the row.
            viewHolder.mTvType.setVisibility(View.GONE);
        }
        viewHolder.mTvSeek.setText("寻找老板");
        viewHolder.mTvSeek.setVisibility(View.VISIBLE);
        viewHolder.mTvTime.setText(message.getTime());
        viewHolder.mTvContent.setText(message.getContent());

        return view;
    }


    /**
     * Caches the row's child views so findViewById runs once per inflated row; mIvMessage is
     * looked up but nothing is bound to it here.
     */
    public static class ViewHolder {
        public CImageView mIvMessage;
        public CTextView mTvNickName;
        public CTextView mTvSeek;
        public CTextView mTvType;
        public CTextView mTvTime;
        public CTextView mTvContent;
    }
}
