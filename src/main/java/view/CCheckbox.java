/*
 * A CheckBox wired into the view framework. Each constructor hands the widget to ViewLoader.init,
 * custom attributes load as soon as they are set, and after each measure
 * ViewLoader.loadCustomAttrs receives them with the once flag. The checked state can be read and
 * written as a string under a mapping key.
 */
package view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

import bind.obj.BindAttrs;

import interfaces.IView;

import obj.CustomAttrs;

import utils.ConvertUtil;

/**
 * 多选框
 */
public class CCheckbox extends CheckBox implements IView.ICustomAttrs, IView.IBindAttrs, IView.IMappingKey {
    private CustomAttrs customAttrs;
    private BindAttrs bindAttrs;
    private String key;
    /**
     * Starts true and is replaced by whatever ViewLoader.loadCustomAttrs returns, so that call
     * decides what later measures do.
     */
    private boolean once = true;

    public CCheckbox(Context context) {
        super(context);
        // init runs after super, so the CheckBox is fully built; this constructor passes null
        // attrs.
        ViewLoader.init(context, null, this);
    }

    public CCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewLoader.init(context, attrs, this);
    }

    public CCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewLoader.init(context, attrs, this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CCheckbox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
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
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure, so the measured size is already set; customAttrs is passed
        // as is, even if it was never set.
        this.once = ViewLoader.loadCustomAttrs(customAttrs, once);
    }

    public void setBindAttrs(BindAttrs attrs) {
        this.bindAttrs = attrs;
    }

    public BindAttrs getBindAttrs() {
        return bindAttrs;
    }

    /**
     * 设置映射值
     */
    @Override
    public void setMappingValue(String str) {
        // The string goes through ConvertUtil.getBoolean with false as the default.
        setChecked(ConvertUtil.getBoolean(str, false));
    }

    @Override
    public String getMappingValue() {
        // Yields "true" or "false", the form setMappingValue passes back through
        // ConvertUtil.getBoolean.
        return isChecked() + "";
    }

    /**
     * 映射关键字
     */
    @Override
    public void setMappingKey(String str) {
        // Only stored here; the key is read back through getMappingKey.
        this.key = str;
    }

    @Override
    public String getMappingKey() {
        return key;
    }
}
