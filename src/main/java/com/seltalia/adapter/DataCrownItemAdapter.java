/*
 * Shows DataEntity rows in cell_app_data_crown_item, binding name, phone, number and type into
 * four text views. A new row caches its views in a ViewHolder stored as the view's tag.
 */
package com.seltalia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.DataEntity;

import view.CTextView;

public class DataCrownItemAdapter extends BaseListAdapter<DataEntity> {
	/**
	 * Works as scratch space only, since getView always reloads it from the row's tag before use.
	 */
	private ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Passing parent with false takes layout params from the list without attaching the
			// row, which the adapter must leave to the list.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.cell_app_data_crown_item, parent, false);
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
		// Runs for both new and recycled rows, so one path fills the text.
		holder = (ViewHolder) convertView.getTag();
		holder.mTvName.setText(items.get(position).getName());
		holder.mTvPhone.setText(items.get(position).getPhone());
		holder.mTvNumber.setText(items.get(position).getNumber());
		holder.mTvType.setText(items.get(position).getType());
		return convertView;
	}

	public static class ViewHolder {
		public CTextView mTvName, mTvPhone, mTvNumber, mTvType;
	}
}
