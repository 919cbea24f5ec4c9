/*
 * Binds a CRecyclerView to paged server queries and keeps its list of JSON rows in step with data
 * changes. Loads go through the parent binder's select with a callback that either resets or
 * appends a page, switches an empty/loading/error view placed in the list's parent, and forwards
 * every event to loadCallback. keyPosition maps each row's Monitor id to its adapter position so
 * onDelete can find the row, and remove, onInsert and shiftKeyPositions keep that map aligned with
 * the adapter. initAdapter must run before any method that touches adapter, entityList or
 * keyPosition; loadCache and a refreshing load both call it.
 */
package bind.binder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import bind.maker.BaseMaker;
import bind.maker.DeleteMaker;
import bind.net.ApiConnect;

import com.hugh.clibrary.R;

import data.Monitor;
import data.Storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.Result;
import net.SimpleConnectCallback;

import obj.CApplication;
import obj.CRecyclerAdapter;
import obj.CellView;
import obj.TypeOf;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.LogUtil;
import utils.ViewUtil;

import view.CRecyclerView;
import view.CTextView;

public class RecyclerBinder<T> extends LayoutBinder<T>
{
	/**
	 * No-op hooks for subclasses: onInitAdapter runs at the start of each initAdapter, and
	 * beforeConnect receives the request builder just before a standalone load sends it, with
	 * isNew true for a refresh.
	 */
	public static class ConnectListener
	{
		public void onInitAdapter()
		{
		}

		public void beforeConnect(ApiConnect builder, boolean isNew)
		{
		}
	}

	private CRecyclerView mList;
	/**
	 * Set in the select callback's onStart and cleared in onFinish; load(boolean) returns early
	 * while it is true, so a second request cannot overlap a running one.
	 */
	private boolean isLoading = false;
	private int pageIndex = 1;
	private CRecyclerAdapter<JSONObject> adapter;
	private List<T> entityList;
	/**
	 * Row id to absolute adapter position, rebuilt from empty on every initAdapter.
	 */
	private Map<String, Integer> keyPosition;
	private View emptyView;
	public CRecyclerAdapter.OnSetDataListener onSetDataListener;

	public String loadingMessage = CApplication.appContext.getString(R.string.str_net_loading);
	public String errorMessage = CApplication.appContext.getString(R.string.str_net_error);
	public String emptyMessage = CApplication.appContext.getString(R.string.str_net_empty);

	public SimpleConnectCallback loadCallback = new SimpleConnectCallback();
	private ConnectListener connectListener = new ConnectListener();

	private CTextView messageView;

	public RecyclerBinder(CRecyclerView v)
	{
		super(v);
		mList = v;
		entityClazz = new TypeOf<T>().getType();
		// Runs before emptyView is created, so an initAdapter triggered by cached data skips
		// hiding the empty view.
		loadCache();
		ViewParent parent = mList.getParent();
		// The empty view is added as a sibling of the list, so the list needs a ViewGroup parent
		// at this point; an emptyViewId of -1 turns the feature off.
		if (parent != null && mList.emptyViewId != -1)
		{
			emptyView = ViewUtil.inflate(mList.emptyViewId, null);
			messageView = (CTextView) emptyView.findViewById(R.id.tv_message);
			((ViewGroup) parent).addView(emptyView);
		}
	}

	public RecyclerBinder(CRecyclerView v, int convertViewId)
	{
		this(v);
		mList.convertViewId = convertViewId;
	}

	/**
	 * Replaces the adapter, entity list and position map with empty ones, discarding any rows
	 * shown, and makes the list visible again.
	 */
	public void initAdapter()
	{
		mList.setVisibility(View.VISIBLE);
		if (emptyView != null) emptyView.setVisibility(View.GONE);
		connectListener.onInitAdapter();
		keyPosition = new HashMap<String, Integer>();
		entityList = new ArrayList<>();
		adapter = new CRecyclerAdapter<JSONObject>(CApplication.appContext, mList.convertViewId)
		{
			@Override
			public void setData(int position, CellView cell)
			{
				try
				{
					JSONObject json = getItem(position);
					cell.bindAttrs.monitorObj = RecyclerBinder.this.getMonitorObj();
					// A "pk" field in the row names its primary key column; rows without one use
					// the list's configured primary.
					cell.bindAttrs.setPrimary(json.has("pk") ? json.getString("pk") : RecyclerBinder.this.mList.getBindAttrs().getPrimary());
					cell.bindAttrs.fill(json);
					if (onSetDataListener != null)
						onSetDataListener.setData(position, cell);
				}
				catch (Exception ex)
				{
					LogUtil.printStackTrace(RecyclerBinder.class, ex);
				}
			}
		};
		mList.setAdapter(adapter);
	}

	public void notifyDataSetChanged()
	{
		adapter.notifyDataSetChanged();
	}

	public void setConnectListener(ConnectListener connectListener)
	{
		this.connectListener = connectListener;
	}

	public void loadNew()
	{
		load(true);
	}

	private void load(final boolean refresh)
	{
		if (isLoading) return;
		ApiConnect builder = load(null, refresh);
		connectListener.beforeConnect(builder, refresh);
		builder.sendComplex();
	}

	/**
	 * Sets page and page size on bindAttrs and returns the builder from select without sending it;
	 * load(boolean) and toComplexMaker decide when it is sent.
	 */
	private ApiConnect load(ApiConnect builder, final boolean refresh)
	{
		// A refresh always restarts at page 1; otherwise the current pageIndex is requested with
		// the list's pageSize.
		if (refresh) pageIndex = 1;
		bindAttrs.p = pageIndex;
		bindAttrs.ps = mList.pageSize;
		return select(builder, new SimpleConnectCallback()
		{
			@Override
			public void afterNotify(BaseMaker.ActionType actionType, JSONObject data)
			{
				loadCallback.afterNotify(actionType, data);
			}

			@Override
			public void onFail(Result result)
			{
				loadCallback.onFail(result);
				if (messageView != null) messageView.setText(errorMessage);
			}

			@Override
			public void onStart()
			{
				isLoading = true;
				if (messageView != null && isEmpty())
				{
					emptyView.setVisibility(View.VISIBLE);
					messageView.setText(loadingMessage);
				}
				loadCallback.onStart();
			}

			@Override
			public void onFinish()
			{
				isLoading = false;
				if (emptyView != null && isEmpty())
				{
					emptyView.setVisibility(View.VISIBLE);
					mList.setVisibility(View.GONE);
					// Keeps an error text set by onFail, so a failed load is not reported as an
					// empty result.
					if (messageView != null && !messageView.getText().toString().equals(errorMessage))
					{
						messageView.setText(emptyMessage);
					}
				}
				loadCallback.onFinish();
			}

			@Override
			public void onSuccess(Result result)
			{
				// A refresh discards old rows before appending, so the first page replaces the
				// list instead of extending it.
				if (refresh) initAdapter();
				int size = result.dataJsonList.size();
				// Positions are computed before adapter.add, so they are absolute: with 20 rows
				// shown and a 10-row page, the new ids map to 20 through 29.
				for (int i = 0; i < size; i++)
					keyPosition.put(Monitor.getId(result.dataJsonList.get(i)), adapter.size() + i);
				togglePullLoad(size);
				// entityList is only filled when the result carries parsed entities, so it can be
				// shorter than the adapter.
				if (result.entityData != null) entityList.addAll((List<T>) result.entityData);
				adapter.add(result.dataJsonList);
				loadCallback.onSuccess(result);
				adapter.notifyDataSetChanged();
				// Only a refreshed first page is cached, and only in cache mode 1, so loadCache
				// later restores page one.
				if (bindAttrs.cacheMode == 1 && refresh)
					Storage.saveStorage(bindAttrs.cacheTag, result.dataStr);
			}
		});
	}

	@Override
	public void loadCache()
	{
		try
		{
			if (!TextUtils.isEmpty(bindAttrs.cacheTag))
			{
				Storage storage = Storage.loadStorage(bindAttrs.cacheTag);
				if (storage != null)
				{
					initAdapter();
					JSONArray array = new JSONArray(storage.data);
					Monitor.instant.cacheJSONArray(getMonitorObj(), array);
					for (int i = 0, size = array.length(); i < size; i++)
					{
						JSONObject json = array.optJSONObject(i);
						// Cached rows go into a fresh adapter, so the array index is also the
						// adapter position.
						keyPosition.put(Monitor.getId(json), i);
						adapter.add(json);
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Deletes the row's record on the server by matching the binder's primary column to the row's
	 * Monitor id; the local row is removed only after the server reports success.
	 */
	public void delete(final int position, final SimpleConnectCallback simpleConnectCallback)
	{
		String oid = Monitor.getId(getItem(position));
		DeleteMaker deleteMaker = new DeleteMaker();
		deleteMaker.setName(TextUtils.isEmpty(bindAttrs.deleteName) ? bindAttrs.name : bindAttrs.deleteName).setUnique(bindAttrs.deleteUnique);
		deleteMaker.whereMaker.add(null, bindAttrs.getPrimary(), "=", oid);
		SimpleConnectCallback callback = new SimpleConnectCallback()
		{
			@Override
			public void onSuccess(Result result)
			{
				remove(position);
				adapter.notifyDataSetChanged();
				if (simpleConnectCallback != null) simpleConnectCallback.onSuccess(result);
			}
		};
		new ApiConnect().setTransaction(false).addComplex(deleteMaker.setCallback(callback)).sendComplex();
	}

	public boolean isEmpty()
	{
		return adapter == null || adapter.isEmpty();
	}

	public void togglePullLoad(int size)
	{
	}

	public void remove(int position)
	{
		adapter.remove(position);
		// Guarded because entityList can hold fewer items than the adapter, for example after
		// loadCache, which adds no entities.
		if (position < entityList.size()) entityList.remove(position);
		shiftKeyPositions(position, -1);
	}

	/**
	 * With a negative delta the entry at from is dropped and later ones shift down: ids at 0, 1
	 * and 2 become 0 and 1 after removing position 1. With delta 1 and from 0, every entry moves
	 * up by one.
	 */
	private void shiftKeyPositions(int from, int delta)
	{
		Iterator<Map.Entry<String, Integer>> it = keyPosition.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry<String, Integer> entry = it.next();
			if (delta < 0 && entry.getValue() == from) it.remove();
			else if (entry.getValue() >= from) entry.setValue(entry.getValue() + delta);
		}
	}

	public CRecyclerAdapter<JSONObject> getAdapter()
	{
		return adapter;
	}

	public List<T> getEntityList()
	{
		return entityList;
	}

	public JSONObject getItem(int position)
	{
		return adapter.getItem(position);
	}

	public T getEntity(int position)
	{
		return entityList.get(position);
	}

	@Override
	public ApiConnect toComplexMaker(ApiConnect complexMaker, SimpleConnectCallback simpleConnectCallback, String name)
	{
		// ComplexLoad adds a refreshing page-one load to a caller's batched request instead of
		// sending it alone; other names fall back to the parent binder.
		switch (name)
		{
			case "ComplexLoad":
				return load(complexMaker, true);
			default:
				return super.toComplexMaker(complexMaker, simpleConnectCallback, name);
		}
	}

	@Override
	public boolean doNotify(String id)
	{
		return true;
	}

	@Override
	public void onDelete(JSONObject json)
	{
		// Finds the row by its Monitor id, so that id must already be in keyPosition from a load,
		// a cache restore or an insert.
		int position = keyPosition.get(Monitor.getId(json));
		remove(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onUpdate(JSONObject json)
	{
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onInsert(String name, JSONObject json)
	{
		if (entityClazz != null)
		{
			// Prepends only when an entity class is known; existing positions are shifted before
			// the new id is stored at 0, otherwise the shift would move it to 1.
			adapter.add(0, json);
			shiftKeyPositions(0, 1);
			keyPosition.put(Monitor.getId(json), 0);
		}
		adapter.notifyDataSetChanged();
	}
}
