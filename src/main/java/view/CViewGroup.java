/*
 * Abstract ViewGroup counterpart of the custom View base: each constructor passes the group to
 * ViewLoader.init to attach custom and binding attributes, setCustomAttrs stores and immediately
 * loads custom attributes, and onMeasure triggers a one-time screen-array load. Subclasses still
 * have to implement onLayout, because ViewGroup declares it abstract and this class does not
 * override it.
 */
package view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import bind.obj.BindAttrs;

import interfaces.IView;

import obj.CustomAttrs;

public abstract class CViewGroup extends ViewGroup implements IView.ICustomAttrs, IView.IBindAttrs {
    protected boolean once = true;
    private CustomAttrs customAttrs;
    private BindAttrs bindAttrs;

    public CViewGroup(Context context) {
        super(context);
        ViewLoader.init(context,null,this);
    }

    public CViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewLoader.init(context,attrs,this);
    }

    public CViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewLoader.init(context,attrs,this);
    }

    @TargetApi(21)
    public CViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        ViewLoader.init(context,attrs,this);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs the screen-array load only while once is true; the returned false makes every later
        // measure pass skip it, and customAttrs must be non-null by the first pass.
        once = ViewLoader.loadCustomAttrs(customAttrs,once);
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
    public void setBindAttrs(BindAttrs bindAttrs) {
        this.bindAttrs = bindAttrs;
    }

    @Override
    public BindAttrs getBindAttrs() {
        return bindAttrs;
    }
}
