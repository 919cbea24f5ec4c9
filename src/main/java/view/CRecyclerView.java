package view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import bind.obj.BindAttrs;

import interfaces.IView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表. convertViewId is the row layout, emptyViewId the layout shown when there are no rows
 * (-1 for none), and headerViews/footerViews are handed to a CRecyclerAdapter when it attaches.
 */
public class CRecyclerView extends RecyclerView implements IView.IBindAttrs {

    public interface ScrollActionListener {
        /**
         * Called when a fast fling has come to rest, with the first and last visible positions.
         */
        void onStopScroll(int from, int to);
    }

    /**
     * Even space around each item: horizontal on the left and right, vertical on top and bottom.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int horizontal;
        private int vertical;

        public SpacesItemDecoration(int horizontal, int vertical) {
            this.horizontal = horizontal;
            this.vertical = vertical;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(horizontal / 2, vertical / 2, horizontal / 2, vertical / 2);
        }
    }

    public int convertViewId = -1;
    public int emptyViewId = -1;
    public int pageSize = 20;
    public List<View> headerViews = new ArrayList<>();
    public List<View> footerViews = new ArrayList<>();

    private BindAttrs bindAttrs;
    private ScrollActionListener scrollActionListener;
    private float fastVelocityY = Float.MAX_VALUE;
    private boolean fastScrolling = false;

    public CRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public CRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
        ViewLoader.init(context, attrs, this);
    }

    /**
     * Flings faster than this (px/s) count as scrolling until they stop.
     */
    public void setFastVelocityY(float velocityY) {
        this.fastVelocityY = velocityY;
    }

    public boolean isScrolling() {
        return fastScrolling;
    }

    public void setScrollActionListener(ScrollActionListener listener) {
        this.scrollActionListener = listener;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (Math.abs(velocityY) > fastVelocityY) {
            fastScrolling = true;
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && fastScrolling) {
            fastScrolling = false;
            if (scrollActionListener != null && getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                scrollActionListener.onStopScroll(manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition());
            }
        }
    }

    @Override
    public void setBindAttrs(BindAttrs attrs) {
        this.bindAttrs = attrs;
    }

    @Override
    public BindAttrs getBindAttrs() {
        return bindAttrs;
    }
}
