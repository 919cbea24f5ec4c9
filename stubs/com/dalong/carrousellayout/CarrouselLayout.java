// Stand-in for the CarrouselLayout widget: lays its children out on a ring seen from slightly
// above, the front one largest. A tap on a child turns the ring until that child is in front and
// reports it to the OnCarrouselItemSelectedListener; the tap still reaches the child.
package com.dalong.carrousellayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.Arrays;

public class CarrouselLayout extends ViewGroup {
    // how far the ring's far side rises, as a share of the radius
    private static final float TILT = 0.3f;

    private float r;
    // turn of the ring in degrees; child i sits at angle + 360 * i / count, 0 being the front
    private float angle;
    private int[] drawingOrder = new int[0];
    private OnCarrouselItemSelectedListener listener;
    private ValueAnimator animator;
    private final int touchSlop;
    private float downX, downY;

    public CarrouselLayout(Context context) {
        this(context, null);
    }

    public CarrouselLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarrouselLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Sets the ring's radius in pixels.
     */
    public CarrouselLayout setR(float r) {
        this.r = r;
        requestLayout();
        return this;
    }

    public void setOnCarrouselItemSelectedListener(OnCarrouselItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int childWidth = 0, childHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            childWidth = Math.max(childWidth, getChildAt(i).getMeasuredWidth());
            childHeight = Math.max(childHeight, getChildAt(i).getMeasuredHeight());
        }
        int width = (int) (2 * r) + childWidth + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * r * TILT) + childHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int right, int bottom) {
        int count = getChildCount();
        float centerX = (right - l) / 2f;
        float centerY = (bottom - t) / 2f;
        final double[] depth = new double[count];
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            double a = Math.toRadians(angle + 360.0 * i / count);
            depth[i] = Math.cos(a);
            float x = centerX + (float) (r * Math.sin(a));
            float y = centerY + (float) (r * TILT * depth[i]);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout((int) (x - w / 2f), (int) (y - h / 2f), (int) (x + w / 2f), (int) (y + h / 2f));
            // from 0.6 at the back to 1 at the front
            float scale = (float) (0.8 + 0.2 * depth[i]);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        // back children are drawn first, so the front one covers them and gets touches first
        Integer[] order = new Integer[count];
        for (int i = 0; i < count; i++) {
            order[i] = i;
        }
        Arrays.sort(order, (p, q) -> Double.compare(depth[p], depth[q]));
        drawingOrder = new int[count];
        for (int i = 0; i < count; i++) {
            drawingOrder[i] = order[i];
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return drawingPosition < drawingOrder.length ? drawingOrder[drawingPosition] : drawingPosition;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
                    int position = childAt(ev.getX(), ev.getY());
                    if (position >= 0) {
                        select(position);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The front-most child under (x, y), or -1.
     */
    private int childAt(float x, float y) {
        for (int i = drawingOrder.length - 1; i >= 0; i--) {
            View child = getChildAt(drawingOrder[i]);
            float halfW = child.getWidth() * child.getScaleX() / 2f;
            float halfH = child.getHeight() * child.getScaleY() / 2f;
            float cx = (child.getLeft() + child.getRight()) / 2f;
            float cy = (child.getTop() + child.getBottom()) / 2f;
            if (child.getVisibility() == VISIBLE && Math.abs(x - cx) <= halfW && Math.abs(y - cy) <= halfH) {
                return drawingOrder[i];
            }
        }
        return -1;
    }

    /**
     * Turns the ring the short way until the child at position is in front, and reports it.
     */
    private void select(final int position) {
        float target = -360f * position / getChildCount();
        float delta = ((target - angle) % 360 + 540) % 360 - 180;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(angle, angle + delta);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.start();
        if (listener != null) {
            listener.selected(getChildAt(position), position);
        }
    }
}
