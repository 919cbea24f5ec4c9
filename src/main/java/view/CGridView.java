/*
 * A GridView tied to ViewLoader the same way as the other custom views. Every constructor calls
 * ViewLoader.init, custom and bind attributes are stored as set, and each measure pass reports to
 * ViewLoader.loadCustomAttrs. Its height is measured against an almost unbounded AT_MOST limit, so
 * the grid can take the height of all its rows instead of the height its parent offers.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import bind.obj.BindAttrs;

import interfaces.IView;

import obj.CustomAttrs;

public class CGridView extends GridView implements IView.ICustomAttrs,IView.IBindAttrs {
    private BindAttrs bindAttrs;

    private CustomAttrs customAttrs;
    private boolean once = true;

    public CGridView(Context context) {
        super(context);
        ViewLoader.init(context, null, this);
    }


    public CGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewLoader.init(context, attrs, this);
    }


    public CGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewLoader.init(context, attrs, this);
    }

    @Override
    public CustomAttrs getCustomAttrs() {
        return customAttrs;
    }

    @Override
    public void setCustomAttrs(CustomAttrs customAttrs) {
        this.customAttrs = customAttrs;
        this.customAttrs.loadCustomAttrs();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so every row is laid out
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The height limit is 536870911 (Integer.MAX_VALUE >> 2) because MeasureSpec keeps its
        // mode in the top two bits, so the size must fit in the lower 30.
        super.onMeasure(widthMeasureSpec, expandSpec);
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
