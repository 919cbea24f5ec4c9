/*
 * Inflates cell_app_data_profit_item and caches its name, phone, number and type text views in a
 * ViewHolder kept as the row's tag.
 */
package com.seltalia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.DataEntity;

import view.CTextView;

public class DataProfitAdapter extends BaseListAdapter<DataEntity> {
	private ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false takes layout params from the list without attaching the
			// row.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.cell_app_data_profit_item, parent, false);
			holder = new ViewHolder();
			holder.mTvName = (CTextView) convertView
					.findViewById(R.id.iv_app_data_name);
			holder.mTvPhone = (CTextView) convertView
					.findViewById(R.id.iv_app_data_phone);
			holder.mTvNumber = (CTextView) convertView
					.findViewById(R.id.iv_app_data_number);
			holder.mTvType = (CTextView) convertView
					.findViewById(R.id.iv_app_data_type);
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
