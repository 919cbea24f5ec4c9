package obj;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter whose pages are inflated from one layout and filled in instanceItem.
 * With keepOne a page is built once and its view reused while it is kept; with autoClear a
 * destroyed page is forgotten (and the destroy listener told), otherwise it stays kept.
 */
public abstract class CPagerAdapter<T> extends PagerAdapter {

    public interface OnDestroyItemListener {
        void onDestroy(int position, Object object);
    }

    private Context context;
    private int layoutId;
    private List<T> list = new ArrayList<>();
    private SparseArray<View> keptViews = new SparseArray<>();
    private boolean autoClear = true;
    private boolean keepOne = false;
    private OnDestroyItemListener destroyItemListener;

    public CPagerAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public void add(T t) {
        list.add(t);
    }

    public T getItem(int position) {
        return list.get(position);
    }

    public void setAutoClear(boolean autoClear) {
        this.autoClear = autoClear;
    }

    public void setKeepOne(boolean keepOne) {
        this.keepOne = keepOne;
    }

    public void setDestroyItemListener(OnDestroyItemListener listener) {
        this.destroyItemListener = listener;
    }

    /**
     * Fills the page view of position.
     */
    public abstract void instanceItem(ViewGroup container, View itemView, int position);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = keepOne ? keptViews.get(position) : null;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(layoutId, container, false);
            instanceItem(container, itemView, position);
            if (keepOne) {
                keptViews.put(position, itemView);
            }
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        if (autoClear) {
            keptViews.remove(position);
            if (destroyItemListener != null) {
                destroyItemListener.onDestroy(position, object);
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
