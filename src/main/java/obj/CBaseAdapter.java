/*
 * Backs a list-style adapter with an item list and one row layout id. getView inflates that layout
 * only when no recycled view is passed in. It wraps the new view in a CellView stored as the
 * view's tag and calls initConvertView once for that view. setData then runs on every call to fill
 * the row for its position. The add, remove and clear methods change the list without refreshing,
 * so callers must call notifyDataSetChanged themselves; the replace methods refresh on their own.
 */
package obj;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import utils.ViewUtil;

public abstract class CBaseAdapter<T> extends BaseAdapter {

	private Context context;
	private int convertViewId;
	/**
	 * setList swaps in the caller's own list object, so later changes made through either
	 * reference are seen by the adapter.
	 */
	protected List<T> list = new ArrayList<T>();

	public CBaseAdapter(Context context, int convertViewId) {
		this.context = context;
		this.convertViewId = convertViewId;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public Context getContext() {
		return context;
	}

	public void add(T t) {
		list.add(t);
	}

	public void add(int position, T t) {
		list.add(position, t);
	}

	public void add(List<T> ts) {
		list.addAll(list.size(), ts);
	}

	public void remove(int position) {
		list.remove(position);
	}

	public void remove(T t) {
		list.remove(t);
	}

	public void clear() {
		list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids shift whenever items are inserted or removed
		// before it.
		return position;
	}

	public int indexOf(T t) {
		return list.indexOf(t);
	}

	/**
	 * 替换该位置上的对象并刷新Adapter
	 * 
	 * @param position
	 * @param newItem
	 */
	public void replace(int position, T newItem) {
		list.remove(position);
		list.add(position, newItem);
		this.notifyDataSetChanged();
	}

	/**
	 * 替换该对象,如果该对象不存在,不作操作
	 * 
	 * @param item
	 */
	public void replace(T item) {
		int position = indexOf(item);
		// indexOf matches by equals, so the first equal item is swapped for the given one; with no
		// match it returns -1 and nothing changes.
		if (position < 0)
			return;
		list.remove(position);
		list.add(position, item);
		this.notifyDataSetChanged();
	}

	public abstract void initConvertView(View convertView, ViewGroup parent,
			CellView cellView);

	public abstract void setData(int position, View convertView,
			ViewGroup parent, CellView cellView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CellView cellView = null;
		if (convertView == null) {
			convertView = ViewUtil.inflate(convertViewId, null);
			cellView = new CellView(convertView);
			convertView.setTag(cellView);
			initConvertView(convertView, parent, cellView);
		} else {
			// A recycled view already carries the CellView set when it was first inflated, so
			// initConvertView is skipped for it.
			cellView = (CellView) convertView.getTag();
		}
		setData(position, convertView, parent, cellView);
		return convertView;
	}

	public interface OnSetDataListener {
		public boolean setData(int position, View convertView, ViewGroup parent,
				CellView cellView);
	}

	public interface InitConvertViewListener {
		public boolean initConvertView(View convertView, ViewGroup parent,
				CellView cellView);
	}
}
