/*
 * Drives XListView's paging. The listener records each refresh or load-more call together with the
 * list's pageIndex at that moment. The tests therefore check both which callback fires and which
 * page it asks for.
 */
package uicontrols.xlist;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
    private XListView list;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        list = new XListView(RuntimeEnvironment.getApplication());
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh page " + list.pageIndex);
            }

            @Override
            public void onLoadMore() {
                calls.add("more page " + list.pageIndex);
            }
        });
    }

    @Test
    public void loadMoreAsksForTheNextPageUntilAShortPageComes() {
        // Refresh asks for page 1. A full page of pageSize rows keeps load-more on, and it asks
        // for page 2. A page one row short then turns load-more off, so the last startLoadMore
        // adds no call.
        list.startRefresh();
        list.stopOperate();
        list.togglePullLoad(list.pageSize);
        list.startLoadMore();
        list.stopOperate();
        list.togglePullLoad(list.pageSize - 1);
        list.startLoadMore();

        assertEquals(Arrays.asList("refresh page 1", "more page 2"), calls);
    }

    @Test
    public void pullingTheListDownRefreshes() {
        long t = SystemClock.uptimeMillis();
        // On an empty list, a down, a 400 px drag and an up count as a pull-down, and they trigger
        // a single refresh of page 1.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 400, 0));

        assertEquals(Arrays.asList("refresh page 1"), calls);
    }
}
