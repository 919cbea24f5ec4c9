/*
 * Adapts a list to a RecyclerView, with optional header views placed before the items and footer
 * views after them. Adapter positions run headers first, then items, then footers. getItemCount
 * sums all three, and getPosition subtracts the header count to map back to a list index. Each
 * header or footer gets its own view type, made of a base constant plus its insertion index.
 * onCreateViewHolder can therefore return the stored view instead of inflating the item layout,
 * and onBindViewHolder calls setData only for items. On attach, views declared on a CRecyclerView
 * are registered, and a GridLayoutManager is made to give headers and footers the full row.
 */
package obj;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import utils.ViewUtil;

import view.CRecyclerView;

public abstract class CRecyclerAdapter<T> extends RecyclerView.Adapter {

	/**
	 * These are the view-type bases for headers and footers; the third header gets type 100002.
	 * This keeps them apart from the item type the base class returns.
	 */
	private final static int HeaderType = 100000;
	private final static int FooterType = 200000;
	private SparseArray<View> mHeaderViews = new SparseArray<>(5);
	private SparseArray<View> mFootViews = new SparseArray<>(5);

	private ArrayList<T> list = new ArrayList<T>();
	private int contentViewId;
	private Context context;
	private RecyclerView recyclerView;

	private CRecyclerAdapter() {
	}

	public CRecyclerAdapter(Context context, int contentViewId) {
		this.context = context;
		this.contentViewId = contentViewId;
	}

	public boolean isHeader(int position) {
		// With 2 headers, positions 0 and 1 are headers and position 2 is the first item.
		return mHeaderViews.size() > 0 && position < mHeaderViews.size();
	}

	public boolean isFooter(int position) {
		// With 2 headers and 5 items, every position from 7 up is a footer.
		return mFootViews.size() > 0
				&& position >= mHeaderViews.size() + list.size();
	}

	public void addHeaderView(View view) {
		// The key is the count before insertion, so keys run 100000, 100001 and so on in order;
		// getItemViewType relies on this order when it calls keyAt.
		mHeaderViews.put(HeaderType + mHeaderViews.size(), view);
	}

	public void addFootView(View view) {
		mFootViews.put(FooterType + mFootViews.size(), view);
	}

	public int getPosition(int position) {
		return position - mHeaderViews.size();
	}

	public ArrayList<T> getList() {
		return list;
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

	public void add(List<T> list) {
		this.list.addAll(list);
	}

	public void remove(int position) {
		list.remove(position);
	}

	public void remove(T t) {
		list.remove(t);
	}

	public void clear() {
		// Only clear refreshes here; add, remove and replace leave notifying to the caller.
		list.clear();
		notifyDataSetChanged();
	}

	public T getItem(int position) {
		return list.get(position);
	}

	public int size() {
		return list.size();
	}

	public boolean isEmpty() {
		return list == null || size() == 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;

		// Headers and footers declared on a CRecyclerView are registered when this adapter is
		// attached, each view only once.
		if (CRecyclerView.class.isAssignableFrom(recyclerView.getClass())) {
			CRecyclerView cRecyclerView = (CRecyclerView) recyclerView;
			for (View v : cRecyclerView.headerViews)
				if (mHeaderViews.indexOfValue(v) < 0)
					addHeaderView(v);
			for (View v : cRecyclerView.footerViews)
				if (mFootViews.indexOfValue(v) < 0)
					addFootView(v);
		}

		super.onAttachedToRecyclerView(recyclerView);

		final RecyclerView.LayoutManager layoutManager = recyclerView
				.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
			final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager
					.getSpanSizeLookup();
			gridLayoutManager
					.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

						@Override
						public int getSpanSize(int position) {

							int viewType = getItemViewType(position);
							// A view type found among the stored headers or footers takes every
							// span. Item positions fall back to the lookup that was set before, or
							// to 1 span when there was none.
							if (mHeaderViews.get(viewType) != null
									|| mFootViews.get(viewType) != null)
								return gridLayoutManager.getSpanCount();
							else
								return spanSizeLookup != null ? spanSizeLookup
										.getSpanSize(position) : 1;
						}
					});
			gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The footer index is the position minus the items minus the headers. For example, 2
		// headers, 5 items and position 8 give the footer key at index 1.
		return isHeader(position) ? mHeaderViews.keyAt(position)
				: isFooter(position) ? mFootViews.keyAt(position - list.size()
						- mHeaderViews.size()) : super
						.getItemViewType(getPosition(position));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int viewType) {
		ViewHolder viewHolder = null;
		if (mHeaderViews.get(viewType) != null)
			viewHolder = new ViewHolder(mHeaderViews.get(viewType));
		else if (mFootViews.get(viewType) != null)
			viewHolder = new ViewHolder(mFootViews.get(viewType));
		else {
			// Item rows inflate contentViewId with no parent, while headers and footers reuse
			// their single stored view.
			View convertView = ViewUtil.inflate(contentViewId, null);
			viewHolder = new ViewHolder(convertView);
		}
		return viewHolder;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
			int position) {
		// Headers and footers need no binding; an item receives its list index, which is the
		// position minus the header count.
		if (!isHeader(position) && !isFooter(position))
			setData(position - mHeaderViews.size(), ((ViewHolder) viewHolder)
					.getCellView());

	}

	@Override
	public int getItemCount() {
		return list.size() + mHeaderViews.size() + mFootViews.size();
	}

	public int getCount() {
		return list.size();
	}

	public abstract void setData(int position, CellView cellView);

	public interface OnSetDataListener {

		public boolean setData(int position, CellView cellView);
	}

	/**
	 * 替换该位置上的对象
	 * 
	 * @param position
	 * @param newItem
	 */
	public void replace(int position, T newItem) {
		list.remove(position);
		list.add(position, newItem);
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		private CellView cellView;

		public ViewHolder(View itemView) {
			super(itemView);
			cellView = new CellView(itemView);
		}

		public CellView getCellView() {
			return cellView;
		}
	}
}
