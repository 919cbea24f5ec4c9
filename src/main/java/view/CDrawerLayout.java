/*
 * A DrawerLayout wired into the view framework like the other custom views. Constructors call
 * ViewLoader.init, custom attributes load when set, and the once flag goes to
 * ViewLoader.loadCustomAttrs after each measure. Unlike a plain DrawerLayout, it converts every
 * incoming measure spec to EXACTLY before measuring.
 */
package view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

import bind.obj.BindAttrs;

import interfaces.IView;

import obj.CustomAttrs;

/**
 * 抽屉
 */
public class CDrawerLayout extends DrawerLayout implements IView.ICustomAttrs, IView.IBindAttrs {
    private CustomAttrs customAttrs;
    private BindAttrs bindAttrs;
    private boolean once = true;

    public CDrawerLayout(Context context) {
        super(context);
        ViewLoader.init(context, null, this);
    }

    public CDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewLoader.init(context, attrs, this);
    }

    public CDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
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
        // mAttrs is dereferenced at once, so null throws NullPointerException.
        customAttrs.loadCustomAttrs();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // DrawerLayout expects EXACTLY specs in both directions, so the offered size is taken as
        // exact even under wrap_content or UNSPECIFIED parents.
        int wms = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        int hms = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        super.onMeasure(wms, hms);
        // Runs after super.onMeasure, so the layout has its measured size first.
        this.once = ViewLoader.loadCustomAttrs(customAttrs, once);
    }

    public void setBindAttrs(BindAttrs attrs) {
        this.bindAttrs = attrs;
    }

    public BindAttrs getBindAttrs() {
        return bindAttrs;
    }
}
