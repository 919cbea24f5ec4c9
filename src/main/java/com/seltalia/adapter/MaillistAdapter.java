/*
 * Shows a group name and number for each MaillistEntity, caching both text views in a ViewHolder
 * stored on the row.
 */
package com.seltalia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.MaillistEntity;

import view.CTextView;

public class MaillistAdapter extends BaseListAdapter<MaillistEntity> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (convertView == null) {
			// Takes layout params from parent without attaching the row, since the list attaches
			// it.
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.lyo_app_maillist_item, parent, false);
			holder = new ViewHolder();
			holder.mTvGroupName = (CTextView) view.findViewById(R.id.tv_app_group_name);
			holder.mTvGroupNumber = (CTextView) view.findViewById(R.id.tv_app_group_number);
			view.setTag(holder);
		} else {
			// A recycled row is reused as is; its holder comes from the tag below.
			view = convertView;
		}
		// One lookup serves both branches, since a new row's holder was just stored as its tag.
		holder = (ViewHolder) view.getTag();
		holder.mTvGroupName.setText(this.items.get(position).getName());
		holder.mTvGroupNumber.setText(this.items.get(position).getNumber());
		return view;
	}

	public static class ViewHolder {
		public CTextView mTvGroupName, mTvGroupNumber;
	}

}
