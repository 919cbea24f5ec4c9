/*
 * Runs a self-reposting slide task on the view's message queue while the view is attached,
 * advancing a ViewPager whose pages are image views, one per url. initData replaces the urls and
 * adapter and restarts the timer; attaching restarts it and detaching stops it.
 */
package uicontrols;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import bind.obj.BindAttrs;

import interfaces.IView;

import java.util.ArrayList;
import java.util.List;

import view.CImageView;
import view.ViewLoader;

/**
 * Image carousel: one page per url, moving to the next page every few seconds.
 */
public class AutoSlideView extends FrameLayout implements IView.IBindAttrs {
    private static final long SLIDE_DELAY = 4000;

    private BindAttrs bindAttrs;
    private ViewPager pager;
    private List<String> urls = new ArrayList<>();
    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first page: with 3 urls on page 2, (2 + 1) % 3 gives 0. With 0 or 1
            // urls nothing moves.
            if (urls.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.size());
            }
            // Reposts itself every time, so the loop runs until a removeCallbacks stops it.
            postDelayed(this, SLIDE_DELAY);
        }
    };

    public AutoSlideView(Context context) {
        super(context);
        init(context, null);
    }

    public AutoSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ViewLoader.init(context, attrs, this);
    }

    public void initData(Context context, List<String> urls) {
        // Copied so later changes to the caller's list cannot alter the page count behind the
        // adapter.
        this.urls = new ArrayList<>(urls);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return AutoSlideView.this.urls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                CImageView iv = new CImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A page loads its image each time it is created, including when it is rebuilt
                // after being destroyed.
                iv.loadFromUrl(AutoSlideView.this.urls.get(position));
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The object returned by instantiateItem is the page view itself.
                return view == object;
            }
        });
        // Removing first leaves only one pending slide, so repeated initData calls do not speed up
        // the slides.
        removeCallbacks(slide);
        postDelayed(slide, SLIDE_DELAY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removed before posting so that a slide pending from initData is not doubled.
        removeCallbacks(slide);
        postDelayed(slide, SLIDE_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Needed to stop the self-reposting loop, which would otherwise keep running after detach.
        removeCallbacks(slide);
        super.onDetachedFromWindow();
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
