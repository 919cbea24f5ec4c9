/*
 * Inflates cell_app_data_no_crown_item and caches four text views in a ViewHolder kept as the
 * row's tag. The holder reuses the crown adapter's field names.
 */
package com.seltalia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.DataEntity;

import view.CTextView;

public class DataNoCrownItemAdapter extends BaseListAdapter<DataEntity> {
	private ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.cell_app_data_no_crown_item, parent, false);
			holder = new ViewHolder();
			// Field names do not match the ids: mTvName holds the style view, mTvPhone the size,
			// mTvNumber the color and mTvType the number.
			holder.mTvName = (CTextView) convertView
					.findViewById(R.id.iv_app_data_style);
			holder.mTvPhone = (CTextView) convertView
					.findViewById(R.id.iv_app_data_size);
			holder.mTvNumber = (CTextView) convertView
					.findViewById(R.id.iv_app_data_color);
			holder.mTvType = (CTextView) convertView
					.findViewById(R.id.iv_app_data_number);
			convertView.setTag(holder);
		}
		// Recycled rows get their cached holder back from the tag.
		holder = (ViewHolder) convertView.getTag();
		return convertView;
	}

	public static class ViewHolder {
		public CTextView mTvName, mTvPhone, mTvNumber, mTvType;
	}
}
