/*
 * A HorizontalScrollView that registers with ViewLoader from every constructor, keeps custom and
 * bind attributes, and reports each measure pass to ViewLoader.loadCustomAttrs. It also forwards
 * every scroll position change to a single replaceable listener, which does nothing until one is
 * set.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import bind.obj.BindAttrs;

import interfaces.IView;

import obj.CustomAttrs;

public class CHorizontalScrollView extends HorizontalScrollView implements IView.ICustomAttrs,IView.IBindAttrs {
    /**
     * Protected, so subclasses can read and replace both attribute objects directly.
     */
    protected BindAttrs bindAttrs;

    protected CustomAttrs customAttrs;
    private boolean once = true;

    public CHorizontalScrollView(Context context) {
        super(context);
        ViewLoader.init(context, null, this);
    }


    public CHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewLoader.init(context, attrs, this);
    }


    public CHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewLoader.init(context, attrs, this);
    }

    @Override
    public CustomAttrs getCustomAttrs() {
        return customAttrs;
    }

    @Override
    public void setCustomAttrs(CustomAttrs mAttrs) {
        this.customAttrs = mAttrs;
        this.customAttrs.loadCustomAttrs();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        once = ViewLoader.loadCustomAttrs(customAttrs, once);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // l and t are the new horizontal and vertical scroll offsets, oldl and oldt the previous
        // ones; scrolling right by 40 pixels from the start arrives as l=40, oldl=0. The listener
        // runs after the superclass has handled the change.
        onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * A no-op default, so scroll events need no null check before a listener is set.
     */
    private OnScrollChangedListener onScrollChangedListener = new OnScrollChangedListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
        }
    };

    /**
     * Replaces the only listener; passing null makes the next scroll event throw
     * NullPointerException.
     */
    public void setOnScrollChangedListener( OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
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
