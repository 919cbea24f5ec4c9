/*
 * Custom base View whose constructors all pass the view to ViewLoader.init, which attaches custom
 * and binding attributes from the layout XML. Custom attributes are stored and loaded at once
 * through setCustomAttrs, and the first onMeasure also loads their screen arrays through
 * ViewLoader.loadCustomAttrs, which then clears the once flag.
 */
package view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import bind.obj.BindAttrs;

import interfaces.IView;

import obj.CustomAttrs;

public class CView extends View implements IView.ICustomAttrs, IView.IBindAttrs {
    protected BindAttrs bindAttrs;
    /**
     * True until the first measure; ViewLoader.loadCustomAttrs returns false, so later measures
     * skip the screen-array load.
     */
    protected boolean once = true;
    protected CustomAttrs customAttrs;

    public CView(Context context) {
        super(context);
        ViewLoader.init(context, null, this);
    }

    public CView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewLoader.init(context, attrs, this);
    }

    public CView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewLoader.init(context, attrs, this);
    }

    @TargetApi(21)
    public CView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        ViewLoader.init(context, attrs, this);
    }

    @Override
    public CustomAttrs getCustomAttrs() {
        return customAttrs;
    }

    @Override
    public void setCustomAttrs(CustomAttrs mAttrs) {
        customAttrs = mAttrs;
        customAttrs.loadCustomAttrs();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // customAttrs must be set before the first measure, because loadCustomAttrs calls
        // loadScreenArr on it while once is true.
        once = ViewLoader.loadCustomAttrs(customAttrs, once);
    }


    @Override
    public BindAttrs getBindAttrs() {
        return bindAttrs;
    }

    @Override
    public void setBindAttrs(BindAttrs bindAttrs) {
        this.bindAttrs = bindAttrs;
    }
}
