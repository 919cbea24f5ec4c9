/*
 * A LinearLayout that registers with ViewLoader, holds custom and bind attributes, and also
 * collects Valid objects in a list. Every constructor calls ViewLoader.init, and each measure pass
 * reports to ViewLoader.loadCustomAttrs. addValid and getValidArr let outside code add to and read
 * the collected entries.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import bind.obj.BindAttrs;

import data.Valid;

import interfaces.IView;

import java.util.ArrayList;
import java.util.List;

import obj.CustomAttrs;

public class CLinearLayout extends LinearLayout implements IView.ICustomAttrs,IView.IBindAttrs,IView.IValidArr {

    private BindAttrs bindAttrs;

    private CustomAttrs customAttrs;
    private boolean once = true;

    /**
     * Public and mutable; 15 is only the starting capacity, and the list grows past it as entries
     * are added.
     */
    public List<Valid> validArr = new ArrayList<>(15);


    public CLinearLayout(Context context) {
        super(context);
        ViewLoader.init(context, null, this);
    }


    public CLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewLoader.init(context, attrs, this);
    }


    public CLinearLayout(Context context, AttributeSet attrs, int defStyle) {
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
    public void setBindAttrs(BindAttrs attrs) {
        this.bindAttrs = attrs;
    }

    @Override
    public BindAttrs getBindAttrs() {
        return bindAttrs;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        once = ViewLoader.loadCustomAttrs(customAttrs, once);
    }

    @Override
    public void addValid(Valid valid) {
        // Appends without any check, so a Valid added twice appears twice, kept in insertion
        // order.
        validArr.add(valid);
    }

    @Override
    public List<Valid> getValidArr() {
        // Returns the list itself rather than a copy, so a caller's changes affect this view.
        return validArr;
    }

}
