/*
 * The pull header is a TextView whose layout height equals the pulled distance: it starts at 0 and
 * is pinned at headerHeight while a refresh runs. The refreshing and loading flags make refresh
 * and load-more exclusive, and only stopOperate clears them. Touch handling resizes the header and
 * decides on release whether to refresh. The scroll listener and the footer tap both funnel into
 * startLoadMore, whose own guards absorb repeated calls.
 */
package uicontrols.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import view.CListView;

/**
 * List with pull-to-refresh and load-more. Pulling the list down from its top past the header
 * height and letting go refreshes; tapping the footer, or scrolling to the end, loads the next
 * page. pageIndex is the page being asked for: 1 on refresh, one more on each load-more.
 * Callers end either operation with stopOperate() and pass each page's size to togglePullLoad.
 * It is a CListView: screens sharing a layout take its lv_app as either.
 */
public class XListView extends CListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_READY = "松开刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";
    private static final String TEXT_MORE = "点击加载更多";
    private static final String TEXT_LOADING = "正在加载...";

    /**
     * Changed before the listener is called, so onRefresh reads 1 and the first onLoadMore after a
     * refresh reads 2.
     */
    public int pageIndex = 1;
    /**
     * The threshold used by togglePullLoad. With 20, a page of 20 items keeps load-more on, while
     * a page of 13 turns it off.
     */
    public int pageSize = 20;

    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    /**
     * Load-more starts off, matching the footer text being GONE, until setPullLoadEnable(true) or
     * togglePullLoad turns it on.
     */
    private boolean pullLoadEnable = false;
    private boolean refreshing = false;
    private boolean loading = false;

    private TextView headerText;
    private TextView footerText;
    private int headerHeight;
    /**
     * -1 means no gesture is in progress. A MOVE that arrives without a DOWN first takes its own Y
     * as the baseline.
     */
    private float lastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // 50dp in pixels, e.g. 100 px at density 2. It serves as the release threshold, the height
        // held while refreshing, and the footer height.
        headerHeight = (int) (50 * getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setText(TEXT_PULL);
        // The header starts at height 0, so it is invisible. setHeaderHeight casts these params to
        // LinearLayout.LayoutParams, which holds because of this line.
        header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // The header takes list position 0, so getFirstVisiblePosition() == 0 means the header row
        // is at the top.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setText(TEXT_MORE);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
        // The footer takes the last position, so totalItemCount in onScroll counts both the header
        // and the footer.
        addFooterView(footer, null, false);
        // Only the text is hidden; the footer container stays in the list.
        footerText.setVisibility(GONE);

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The footer itself has come into view.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && getLastVisiblePosition() == totalItemCount - 1 && firstVisibleItem > 0) {
                    // firstVisibleItem > 0 keeps a list that fits on screen from loading on its
                    // own. For example, 3 items plus header and footer all show with
                    // firstVisibleItem 0, so nothing happens.
                    startLoadMore();
                }
            }
        });
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            // Collapses any header that is partly pulled at the moment refresh is turned off.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerText.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Load-more stays on only when a full page came back.
     */
    public void togglePullLoad(int countJustLoaded) {
        // For example, with pageSize 20, countJustLoaded 20 keeps load-more on and 7 switches it
        // off.
        setPullLoadEnable(countJustLoaded >= pageSize);
    }

    /**
     * Ends a refresh or load-more.
     */
    public void stopOperate() {
        refreshing = false;
        loading = false;
        // The header collapses at once, without animation.
        setHeaderHeight(0);
        headerText.setText(TEXT_PULL);
        footerText.setText(TEXT_MORE);
    }

    /**
     * Asks the listener for page 1, unless an operation is running or refresh is off.
     */
    public void startRefresh() {
        // Each guard also blocks the other operation: no refresh while a load-more runs, and the
        // reverse in startLoadMore.
        if (!pullRefreshEnable || refreshing || loading) {
            return;
        }
        refreshing = true;
        pageIndex = 1;
        // The header is held open at full height; touches no longer resize it while refreshing is
        // true.
        setHeaderHeight(headerHeight);
        headerText.setText(TEXT_REFRESHING);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * Asks the listener for the next page, unless an operation is running or load-more is off.
     */
    public void startLoadMore() {
        if (!pullLoadEnable || refreshing || loading) {
            return;
        }
        loading = true;
        pageIndex++;
        footerText.setText(TEXT_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        // The height is clamped at 0, so dragging back up past the start simply hides the header.
        lp.height = Math.max(height, 0);
        headerText.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a refresh runs, touches go straight to the list and the pinned header stays
        // unchanged.
        if (pullRefreshEnable && !refreshing) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (lastY < 0) {
                        lastY = ev.getRawY();
                    }
                    int pulled = headerText.getLayoutParams().height;
                    // Halving the movement adds resistance. At density 2 the 100 px threshold
                    // needs more than 200 px of finger travel.
                    float dy = (ev.getRawY() - lastY) / 2;
                    lastY = ev.getRawY();
                    // The header changes only when its row is at the top and the finger moves
                    // down, or the header is already open; upward moves then shrink it.
                    if (getFirstVisiblePosition() == 0 && (dy > 0 || pulled > 0)) {
                        setHeaderHeight((int) (pulled + dy));
                        headerText.setText(pulled + dy > headerHeight ? TEXT_READY : TEXT_PULL);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY = -1;
                    // Only a release while the header is taller than headerHeight refreshes. Any
                    // shorter pull snaps back to 0.
                    if (getFirstVisiblePosition() == 0 && headerText.getLayoutParams().height > headerHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    break;
            }
        }
        // Every event also reaches the list, so normal scrolling continues during a pull.
        return super.onTouchEvent(ev);
    }
}
