/*
 * Shows friends grouped by the first character of each entry's catalog, with a letter header only
 * on the first row of each group. getSectionForPosition takes the catalog's first char as an int,
 * and getPositionForSection scans the list from the top for the first entry whose uppercased first
 * char equals it. getView shows the header when the two agree.
 */
package com.seltalia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.seltalia.R;
import com.seltalia.entity.RelationShipEntity;

import java.util.List;

import view.CImageView;
import view.CTextView;

// 自定义Adapter继承于BaseAdapter，并实现对应的SectionIndexer接口
public class ContactsAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Holds the caller's list reference, so the caller's later changes show up on the next
	 * refresh.
	 */
	private List<RelationShipEntity> list = null;
	private Activity activity;

	public ContactsAdapter(Activity mActivity, List<RelationShipEntity> list) {
		this.activity = mActivity;
		this.list = list;
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		final RelationShipEntity mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(activity).inflate(
					R.layout.cell_app_maillist_friend_item, null);
			viewHolder.tvLetter = (CTextView) view.findViewById(R.id.tv_app_letter);
			viewHolder.tvTitle = (CTextView) view.findViewById(R.id.tv_app_name);
			viewHolder.icon = (CImageView) view.findViewById(R.id.ic_app_photo);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 当前位置所属的分组
		final int section = getSectionForPosition(position);
		// 头字母，getPositionForSection(section) 得到该字母的位置
		if (position == getPositionForSection(section)) {
			// 控制是否需要显示
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			// Catalog是标题名
			viewHolder.tvLetter.setText(mContent.getCatalog());
		} else {
			// With catalogs "A", "A", "B", row 1 has section 65 but the first 'A' is row 0, so its
			// header is hidden.
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(mContent.getName());

		return view;
	}

	static final class ViewHolder {
		private CImageView icon; // 头像控件
		private CTextView tvLetter;// 标题控件
		private CTextView tvTitle;// 下面的名字控件
	}

	public int getSectionForPosition(int position) {
		// The first char's code, such as 'B' giving 66. An empty catalog throws
		// StringIndexOutOfBoundsException.
		return list.get(position).getCatalog().charAt(0);

	}

	public int getPositionForSection(int section) {
		// Scans linearly, so each call costs up to one pass over the list; -1 means no entry
		// starts with that char.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getCatalog();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		// 没找到，则返回-1
		return -1;
	}

	/**
	 * Trims, then uppercases the first char: "  zhang" gives "Z" and "3D" gives "#". A blank
	 * string throws on substring.
	 */
	public String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 非字母归为#
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}

	}

	@Override
	public Object[] getSections() {
		// No section objects are supplied.
		return null;
	}

}
