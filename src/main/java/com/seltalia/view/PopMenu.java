/*
 * Abstract pop-up menu: a PopupWindow holding a ListView whose rows come from a CBaseAdapter that
 * passes row binding to the subclass's onSetData. The constructor inflates R.layout.popmenu, sets
 * up the adapter and click forwarding, and creates the window. Items arrive through setList,
 * addItems or addItem. showAsDropDown or showAsUp then sizes the window to the anchor's width and
 * at most five rows before showing it below or above the anchor.
 */
package com.seltalia.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.seltalia.R;

import java.util.List;

import obj.CBaseAdapter;
import obj.CellView;

import utils.ViewUtil;

public abstract class PopMenu<T> {

    private int cellViewId;
    /**
     * A default in pixels that the constructor always replaces.
     */
    private int cellHeight = 111;
    protected CBaseAdapter<T> adapter;
    private Context context;
    private OnPopItemClickListener onItemClickListener;
    //用于PopWindow的ListView
    private ListView listView;
    //PopWindow
    private PopupWindow popupWindow;

    public PopMenu(Context _context, int cellViewId) {
        this.context = _context;
        this.cellViewId = cellViewId;

        View contentView = ViewUtil.inflate(R.layout.popmenu, null);
        // The row height comes from ViewUtil.getWidthRatio with this factor, and both show methods
        // use it to size the window.
        cellHeight = ViewUtil.getWidthRatio(0.101333333333333333333f);
        listView = (ListView) contentView.findViewById(R.id.popwin_listView);
        // setAdapter also assigns the adapter field, so adapter is set only from here on. It runs
        // during construction, before a subclass's own field initializers, so an override must
        // still assign adapter.
        listView.setAdapter(setAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    // The ListView takes the item from its adapter's getItem, and the listener
                    // receives it as an Object along with the row view and position.
                    onItemClickListener.onItemClick(parent.getItemAtPosition(position), view, position);
                }
            }
        });
        popupWindow = new PopupWindow(contentView);
        // A background drawable is needed, together with setOutsideTouchable, for touches outside
        // the window to dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }


    /**
     * 条项点击接口
     */
    public interface OnPopItemClickListener {
        void onItemClick(Object obj, View view, int position);
    }

    /**
     * 条项点击事件
     */
    public void setOnItemClickListener(OnPopItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;

    }


    public void addItems(List<T> list) {
        adapter.add(list);
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setList(List<T> list) {
        // setList refreshes the list itself, while addItems and addItem leave the refresh to
        // notifyDataSetChanged.
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    public T getItems(int position) {
        return adapter.getList().get(position);
    }

    public void addItem(T t) {
        adapter.add(t);
    }


    /**
     * 设置条项（放置按钮下方）
     *
     * @param view 点击该view，放置在该view下方
     */
    public void showAsDropDown(View view) {
        // 调整下拉框长度，最多显示5条
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(view.getWidth());
        // Shows at most five rows plus one pixel per item, counting every item. For example, with
        // cellHeight 76, 3 items give 3*76+3 = 231 and 8 items give 5*76+8 = 388.
        popupWindow.setHeight((adapter.getCount() <= 5 ? adapter.getCount() : 5) * cellHeight + adapter.getCount());
        // update applies the new size to a window that is already showing.
        popupWindow.update();
        popupWindow.showAsDropDown(view);
    }

    /**
     * 设置条项（放置在按钮上方）
     *
     * @param view 点击该view，放置在该view上方
     */
    public void showAsUp(View view) {
        // 调整下拉框长度，最多显示5条
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(view.getWidth());
        popupWindow.setHeight((adapter.getCount() <= 5 ? adapter.getCount() : 5) * cellHeight + adapter.getCount());
        popupWindow.update();
        // The negative y offset of window height plus anchor height moves the window from below
        // the anchor to just above it. For example, a window of 231 and an anchor of 60 give -291.
        popupWindow.showAsDropDown(view, 0, -(popupWindow.getHeight() + view.getHeight()));
    }

    /**
     * 消失
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 设置适配器
     */
    protected BaseAdapter setAdapter() {
        return adapter = new CBaseAdapter<T>(context, cellViewId) {

            @Override
            public void setData(int position, View convertView, ViewGroup parent, CellView cell) {
                // Each row's binding is passed to the subclass's onSetData; initConvertView below
                // does nothing.
                onSetData(position, convertView, parent, cell);
            }

            @Override
            public void initConvertView(View convertView, ViewGroup parent, CellView cell) {

            }
        };
    }

    /**
     * 设置条项数据
     */
    public abstract void onSetData(int position, View convertView, ViewGroup parent, CellView cell);
}
