/*
 * Raw-type adapter whose rows inflate cell_app_produce_factory and show each item's alias as the
 * factory text. When type is 0 and the item is a CBaseEntity, loadData then fills the row from the
 * item's view mapping. Items must be ProductListEntity, or the cast in getView throws
 * ClassCastException.
 */
package com.seltalia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.ProductListEntity;

import obj.CBaseEntity;

import view.CImageView;
import view.CRelativeLayout;
import view.CTextView;

public class ColorAdapter<BaseEntity> extends BaseListAdapter {
	private int type = 0;
	/**
	 * Reassigned on every getView call, either to a new holder or to the recycled row's tag.
	 */
	ViewHolder viewHolder = null;
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.cell_app_produce_factory, null);
			viewHolder.mLyoTailorTop = (CRelativeLayout) convertView
					.findViewById(R.id.lyo_app_tailor_top);
			viewHolder.mTvFactory = (CTextView) convertView
					.findViewById(R.id.tv_app_factory);
			viewHolder.mIvDele = (CImageView) convertView
					.findViewById(R.id.iv_app_delete);
			viewHolder.mTvColor = (CTextView) convertView
					.findViewById(R.id.tv_app_color);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A non-null row shows its alias. A null row is skipped here and by loadData.
		ProductListEntity enity = (ProductListEntity) items.get(position);
		if (enity != null) {
			viewHolder.mTvFactory.setText(enity.getAlias());
		}
		// Runs after the alias is set.
		loadData(position, convertView);
		return convertView;
	}

	public void loadData(int position, View view) {
		// Any type other than 0 skips the mapping entirely.
		if (type == 0&&getItem(position)!=null) {
			if (getItem(position) instanceof CBaseEntity) {
				((CBaseEntity)getItem(position)).getViewMapping().fillObjectToView(view);
			}
		}
	}

	static class ViewHolder {
		CRelativeLayout mLyoTailorTop;
		CTextView mTvFactory;
		CImageView mIvDele;

		CTextView mTvColor;
	}
}
