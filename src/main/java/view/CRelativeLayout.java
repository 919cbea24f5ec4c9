/*
 * A relative layout that carries custom attributes, binding attributes and a list of Valid
 * entries. Each constructor hands the layout to ViewLoader.init, and custom attributes load as
 * soon as they are set. Every measure pass calls ViewLoader.loadCustomAttrs with a flag that
 * persists between passes.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import bind.obj.BindAttrs;

import data.Valid;

import interfaces.IView;

import java.util.ArrayList;
import java.util.List;

import obj.CustomAttrs;

public class CRelativeLayout extends RelativeLayout implements IView.ICustomAttrs, IView.IBindAttrs, IView.IValidArr {

    private CustomAttrs customAttrs;
    private BindAttrs bindAttrs;
    /**
     * Starts empty and only grows through addValid. getValidArr returns this same list, so changes
     * made by callers affect it.
     */
    private List<Valid> validArr = new ArrayList<>();

    /**
     * Passed to ViewLoader.loadCustomAttrs on each measure pass and replaced by its result.
     */
    private boolean once = true;

    public CRelativeLayout(Context context) {
        super(context);
        ViewLoader.init(context, null, this);
    }

    public CRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewLoader.init(context, attrs, this);
    }

    public CRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewLoader.init(context, attrs, this);
    }

    @Override
    public void setBindAttrs(BindAttrs attrs) {
        bindAttrs = attrs;
    }

    @Override
    public BindAttrs getBindAttrs() {
        return bindAttrs;
    }

    @Override
    public CustomAttrs getCustomAttrs() {
        return customAttrs;
    }

    @Override
    public void setCustomAttrs(CustomAttrs mAttrs) {
        // mAttrs must be non-null, since loadCustomAttrs is called on it at once.
        this.customAttrs = mAttrs;
        this.customAttrs.loadCustomAttrs();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        once = ViewLoader.loadCustomAttrs(customAttrs, once);
    }

    @Override
    public void addValid(Valid valid) {
        validArr.add(valid);
    }

    @Override
    public List<Valid> getValidArr() {
        return validArr;
    }
}
