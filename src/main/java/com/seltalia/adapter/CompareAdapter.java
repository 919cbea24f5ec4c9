/*
 * Lists SkuEntity sizes, each with an editable count. Typing writes the parsed number back into
 * that row's SkuEntity and calls the OnCompelteListener. Each recycled row's watcher is detached
 * before the count text is set and a new one bound to the current entity is attached after. The
 * boolean constructor can disable editing for every row.
 */
package com.seltalia.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.SkuEntity;

import utils.ConvertUtil;

import view.CEditText;
import view.CTextView;

public class CompareAdapter extends BaseListAdapter<SkuEntity> {
	/**
	 * Called after any edit that changes a SkuEntity's count.
	 */
	public OnCompelteListener mOnCompelteListener;

	private boolean isEditTextEnable = true;

	public CompareAdapter() {
		// 默认为可编辑
	}

	public CompareAdapter(boolean isEditTextEnable) {
		this.isEditTextEnable = isEditTextEnable;
	}

	@Override
	public SkuEntity getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	static class ViewHolder {
		public CTextView tv_app_size;
		public CEditText et_app_number;
		public MyTextWatcher watcher;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.cell_app_tailor_size, null);
			viewHolder.tv_app_size = (CTextView) convertView
					.findViewById(R.id.tv_app_size);
			viewHolder.et_app_number = (CEditText) convertView
					.findViewById(R.id.et_app_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SkuEntity sizeEnity = getItem(position);
		viewHolder.tv_app_size.setText(sizeEnity.getSize_value());// 设置文本
		// Without removing the previous watcher, setText below would fire it and write this row's
		// count into the SkuEntity the recycled view showed before.
		if (viewHolder.watcher != null) {
			viewHolder.et_app_number.removeTextChangedListener(viewHolder.watcher);
			viewHolder.watcher = null;
		}
		// The count is concatenated into text, so 3 is shown as "3".
		viewHolder.et_app_number.setText(sizeEnity.getSku_count() + "");// 获得数量
		if (isEditTextEnable) {// 如果可编辑
			// Attached after setText, so filling the row does not count as an edit.
			viewHolder.watcher = new MyTextWatcher(sizeEnity);
			viewHolder.et_app_number
					.addTextChangedListener(viewHolder.watcher);
		} else {
			// 不可编辑
			viewHolder.et_app_number.setEnabled(false);
		}
		return convertView;
	}

	class MyTextWatcher implements TextWatcher {

		private SkuEntity sizeEnity;

		public MyTextWatcher(SkuEntity sizeEnity) {
			this.sizeEnity = sizeEnity;
		}

		private int editTextId;

		public MyTextWatcher(int editTextId, SkuEntity sizeEnity) {
			this.editTextId = editTextId;
			this.sizeEnity = sizeEnity;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The typed text is parsed with 0 passed as the fallback, so "12" gives 12.
			Integer number = ConvertUtil.getInt(s.toString(), 0);
			// An unchanged count leaves the entity alone and does not call the listener.
			if (sizeEnity.getSku_count() != number) {
				sizeEnity.setSku_count(number);
				if (mOnCompelteListener != null)
					mOnCompelteListener.compelete();
			}

		}

	}

	private void loadData(int position, View view) {
		if (getItem(position) != null) {
			getItem(position).getViewMapping().fillObjectToView(view);
		}
	}

	public void setOnCompelteListener(OnCompelteListener listener) {
		mOnCompelteListener = listener;
	}

	public interface OnCompelteListener {
		public void compelete();
	}
}
