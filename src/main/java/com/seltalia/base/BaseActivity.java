/*
 * Extends the shared base activity with two features. Every touch reaching the window goes to each
 * registered listener before normal dispatch, so listeners see the event whether or not a child
 * consumes it. addInputMonitor installs one global-layout listener on the content view that sets
 * its bottom padding to the part of the window hidden below the visible frame. removeInputMonitor
 * detaches that listener and sets the padding back to zero.
 */
package com.seltalia.base;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * App activity: forwards touches to registered listeners and can keep the content above the soft
 * input.
 */
public abstract class BaseActivity extends base.BaseActivity {

    public interface MyTouchListener {
        void onTouchEvent(MotionEvent event);
    }

    /**
     * Nothing removes listeners from this private list. A listener registered twice receives each
     * event twice.
     */
    private List<MyTouchListener> myTouchListeners = new ArrayList<>();

    private ViewTreeObserver.OnGlobalLayoutListener inputMonitor;

    public void registerMyTouchListener(MyTouchListener listener) {
        myTouchListeners.add(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Pads the content by the height of the soft input while it is shown.
     */
    public void addInputMonitor() {
        // Keeps a second call from adding a second layout listener.
        if (inputMonitor != null) {
            return;
        }
        final View content = findViewById(android.R.id.content);
        inputMonitor = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                content.getWindowVisibleDisplayFrame(rect);
                // Root height minus the bottom of the visible frame. For example, a root of 1920
                // px with the visible bottom at 1100 gives 820 px of padding.
                int inputHeight = content.getRootView().getHeight() - rect.bottom;
                int padding = inputHeight > 0 ? inputHeight : 0;
                // Padding is set only when it differs. Each relayout fires this listener again, so
                // this check stops needless repeat passes.
                if (content.getPaddingBottom() != padding) {
                    content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), padding);
                }
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(inputMonitor);
    }

    public void removeInputMonitor() {
        if (inputMonitor == null) {
            return;
        }
        View content = findViewById(android.R.id.content);
        content.getViewTreeObserver().removeOnGlobalLayoutListener(inputMonitor);
        inputMonitor = null;
        // Clears the bottom padding so the content does not stay shifted after monitoring stops.
        content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), 0);
    }
}
