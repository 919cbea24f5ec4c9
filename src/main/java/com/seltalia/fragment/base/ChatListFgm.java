/*
 * Base for a pull-to-refresh list of HxEntity rows kept newest first by their time field.
 * loadNet() rebuilds the adapter with initAdapter and asks the subclass for data through
 * loadNet(false); pulling the list to refresh calls loadNet(true). Subclasses hand a
 * ConnectListener to their request. On success it rebuilds the adapter first when refreshing,
 * appends the returned entities and calls notifyDataSetChanged, whose override sorts the list
 * before redrawing.
 */
package com.seltalia.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.HxEntity;

import interfaces.INetConnection;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import obj.CBaseAdapter;
import obj.CellView;

import uicontrols.xlist.XListView;

public abstract class ChatListFgm extends BaseFragment {
    protected XListView mLvList;
    protected CBaseAdapter<HxEntity> adapter;
    /**
     * This class is passed to cell.getViewMappingArr when each row is bound, so setEntity has to
     * be called before rows are drawn.
     */
    private Class<HxEntity> entity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initView();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    protected void setEntity(Class<HxEntity> entity) {
        this.entity = entity;
    }

    private void initView() {
        mLvList = (XListView) findViewById(R.id.lv_app);
        mLvList.setPullLoadEnable(false);
        mLvList.setPullRefreshEnable(true);
    }

    protected void initAdapter() {
        // Each call resets paging to the first page and installs a new adapter, so any rows
        // already shown are dropped.
        mLvList.pageIndex = 1;
        mLvList.setPullRefreshEnable(true);
        mLvList.setPullLoadEnable(false);
        mLvList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull starts a request only when hasOperateConflict returns false; a refresh
                // passes true and a load-more passes false.
                if (!hasOperateConflict()) {
                    loadNet(true);
                }
            }

            @Override
            public void onLoadMore() {
                if (!hasOperateConflict()) {
                    loadNet(false);
                }
            }
        });

        mLvList.setAdapter(setAdapter());
    }

    protected BaseAdapter setAdapter() {
        return adapter = new CBaseAdapter<HxEntity>(getAppContext(), setListConvertView()) {
            @Override
            public void initConvertView(View convertView, ViewGroup parent, CellView cell) {
                onInitConvertView(convertView, parent, cell);
            }

            @Override
            public void setData(final int position, View convertView, ViewGroup parent, CellView cell) {
                // Copies the entity's mapped fields into the cell's views, then lets the subclass
                // adjust the row in onSetData.
                getItem(position).getViewMapping().fillObjectToView(cell.getViewMappingArr(entity));
                onSetData(position, convertView, parent, cell);
            }

            @Override
            public void notifyDataSetChanged() {
                synchronized (this.getList()) {
                    // newest entries first
                    Collections.sort(this.getList(), new Comparator<HxEntity>() {
                        @Override
                        public int compare(HxEntity o1, HxEntity o2) {
                            if (o1.time == o2.time) {
                                return 0;
                            }
                            // Returning 1 when o2 is later puts o2 first; for times 5 and 9, the
                            // entry with 9 sorts ahead.
                            return o2.time > o1.time ? 1 : -1;
                        }
                    });
                }
                super.notifyDataSetChanged();
            }
        };
    }

    protected void onInitConvertView(View convertView, ViewGroup parent, CellView cell) {
    }

    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {

    }

    @Override
    public void loadNet() {
        initAdapter();
        // initAdapter runs first so that the list listener and the adapter exist before any
        // response arrives; the request is made as a non-refresh load.
        loadNet(false);
    }

    protected abstract void loadNet(boolean refresh);

    protected abstract int setListConvertView();

    public class ConnectListener implements INetConnection.iConnectListener {
        private boolean refresh;

        public ConnectListener(boolean refresh) {
            this.refresh = refresh;
        }


        @Override
        public void onStart() {
            setLoading(true);
        }

        @Override
        public void onFinish() {
            setLoading(false);
            // Ends the list's pull operation together with the loading indicator.
            mLvList.stopOperate();
        }

        @Override
        public void onSuccess(net.Result result) {
            try {
                if (refresh) {
                    // A refresh replaces the adapter, so the new rows replace the old ones instead
                    // of being appended.
                    initAdapter();
                }
                List<HxEntity> list = (List) result.entityData;
                // togglePullLoad receives the row count. An empty result then returns without
                // touching the adapter.
                mLvList.togglePullLoad(list.size());
                if (list.size() == 0) {
                    return;
                }
                adapter.add(list);
                adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                throwEx(ex);
            }
        }

        @Override
        public void onFail(net.Result result) {

        }
    }
}
