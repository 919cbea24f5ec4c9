/*
 * Button that registers itself with ViewLoader in every constructor and holds the custom and
 * binding attributes that loader code hands it. Setting custom attributes applies them at once.
 * Each measure pass hands them back to ViewLoader with the once flag, and the value it returns
 * replaces the flag for the next pass.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import bind.obj.BindAttrs;

import interfaces.IView;

import obj.CustomAttrs;

/**
 * 按钮
 */
public class CButton extends Button implements IView.ICustomAttrs, IView.IBindAttrs {
    private CustomAttrs customAttrs;
    private BindAttrs bindAttrs;
    /**
     * Starts true; after each measure it holds whatever ViewLoader.loadCustomAttrs returned.
     */
    private boolean once = true;

    public CButton(Context context) {
        super(context);
        ViewLoader.init(context, null, this);
    }

    public CButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewLoader.init(context, attrs, this);
    }

    public CButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewLoader.init(context, attrs, this);
    }

    @Override
    public CustomAttrs getCustomAttrs() {
        return customAttrs;
    }

    @Override
    public void setCustomAttrs(CustomAttrs mAttrs) {
        // Needs a non-null argument, because loadCustomAttrs is called on it straight away.
        this.customAttrs = mAttrs;
        customAttrs.loadCustomAttrs();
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
