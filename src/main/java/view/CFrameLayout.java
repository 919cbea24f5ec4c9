/*
 * A FrameLayout that passes itself, its context and any XML attributes to ViewLoader.init from
 * every constructor, and stores the CustomAttrs and BindAttrs objects handed to it. After each
 * measure pass it calls ViewLoader.loadCustomAttrs with the stored CustomAttrs and a flag, and
 * keeps the flag that call returns for the next pass.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import bind.obj.BindAttrs;

import interfaces.IView;

import obj.CustomAttrs;

public class CFrameLayout extends FrameLayout implements IView.ICustomAttrs,IView.IBindAttrs {

    private BindAttrs bindAttrs;

    private CustomAttrs customAttrs;
    /**
     * Starts true, then holds whatever ViewLoader.loadCustomAttrs returned after the latest
     * onMeasure.
     */
    private boolean once = true;

    public CFrameLayout(Context context) {
        super(context);
        ViewLoader.init(context, null, this);
    }


    public CFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewLoader.init(context, attrs, this);
    }


    public CFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewLoader.init(context, attrs, this);
    }

    @Override
    public CustomAttrs getCustomAttrs() {
        return customAttrs;
    }

    @Override
    public void setCustomAttrs(CustomAttrs mAttrs) {
        // The attributes are loaded right away, so a null argument throws NullPointerException
        // here.
        this.customAttrs = mAttrs;
        this.customAttrs.loadCustomAttrs();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        once = ViewLoader.loadCustomAttrs(customAttrs, once);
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
