/*
 * Generic BaseAdapter that keeps its rows in a List and offers mutators for it. The add methods
 * change the list without calling notifyDataSetChanged, while addItem, addFristItem, removeItem,
 * removePos, clearItems and addItems notify after every change. getView returns null, so
 * subclasses supply the row views.
 */
package com.seltalia.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> items;

	/**
	 * The field has no initializer, so items is always null here and a fresh ArrayList is created.
	 */
	public BaseListAdapter() {
		if (items == null)
			items = new ArrayList<T>();
	}

	public List<T> getList() {
		return items;
	}

	/**
	 * Replaces the list reference without notifying. Passing null makes every later call that
	 * touches items throw NullPointerException.
	 */
	public void setItems(List<T> items) {
		this.items = items;
	}

	/**
	 * Does not notify, so the caller must call notifyDataSetChanged to refresh the view.
	 */
	public void add(List<T> list) {
		this.items.addAll(list);
	}

	public void add(T obj) {
		this.items.add(obj);
	}

	public void addItem(T item) {
		this.items.add(item);
		this.notifyDataSetChanged();
	}

	public void addItem(int index, T item) {
		this.items.add(index, item);
		this.notifyDataSetChanged();
	}

	/**
	 * Both branches put the item at index 0, since on an empty list add(item) and add(0, item)
	 * give the same result.
	 */
	public void addFristItem(T item) {
		if (this.items.size() == 0) {
			this.items.add(item);
		} else {
			this.items.add(0, item);
		}
		this.notifyDataSetChanged();
	}

	public void clearItems() {
		this.items.clear();
		this.notifyDataSetChanged();
	}

	public void removeItem(T item) {
		this.items.remove(item);
		this.notifyDataSetChanged();
	}

	public void removePos(int pos) {
		this.items.remove(pos);
		this.notifyDataSetChanged();
	}

	public void addItems(List<T> list) {
		this.items.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
