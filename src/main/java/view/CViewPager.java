/*
 * ViewPager whose swiping can be switched off from XML through a scroll attribute, and which also
 * carries custom attributes loaded on first measure. Construction runs ViewLoader.init, then
 * builds CustomAttrs and reads the scroll flag; both touch handlers check that flag before
 * delegating to the pager.
 */
package view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hugh.clibrary.R;

import interfaces.IView;

import obj.CustomAttrs;

public class CViewPager extends ViewPager implements IView.ICustomAttrs {
    private boolean once = true;
    private boolean scroll = true;
    private CustomAttrs customAttrs;

    public CViewPager(Context context) {
        super(context);
        init(context, null);
    }

    public CViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        ViewLoader.init(context, attrs, this);
        setCustomAttr(context, attrs);
    }


    private void setCustomAttr(Context context, AttributeSet attrs) {
        // The CustomAttrs returned here is the one this pager keeps and later loads on first
        // measure.
        customAttrs = CustomAttrs.init(context, attrs, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CViewPager);
        // If the attribute is absent or attrs is null, this defaults to true, so swipe paging
        // stays enabled.
        scroll = ta.getBoolean(R.styleable.CViewPager_scroll, true);
        ta.recycle();
    }

    @Override
    public CustomAttrs getCustomAttrs() {
        return customAttrs;
    }

    @Override
    public void setCustomAttrs(CustomAttrs mAttrs) {
        this.customAttrs = mAttrs;
        customAttrs.loadCustomAttrs();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        once = ViewLoader.loadCustomAttrs(customAttrs, once);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With scroll false this returns false without calling super, so the pager neither
        // consumes touches nor intercepts them from its children; with scroll true the result is
        // whatever ViewPager decides.
        return scroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scroll && super.onInterceptTouchEvent(ev);
    }
}
