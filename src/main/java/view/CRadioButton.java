/*
 * A RadioButton that registers with ViewLoader, holds custom and bind attributes, and exposes its
 * checked state as a string under a key. Each measure pass reports to ViewLoader.loadCustomAttrs.
 * The mapping methods turn a string into a checked state through ConvertUtil.getBoolean and read
 * the state back as the text of a boolean, while the key is only stored and returned.
 */
package view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RadioButton;

import bind.obj.BindAttrs;

import interfaces.IView;

import obj.CustomAttrs;

import utils.ConvertUtil;

public class CRadioButton extends RadioButton implements IView.ICustomAttrs,IView.IBindAttrs,IView.IMappingKey {
	private BindAttrs bindAttrs;

	private CustomAttrs customAttrs;
	private boolean once = true;

    public CRadioButton(Context context) {
        super(context);
        ViewLoader.init(context, null, this);
    }


    public CRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewLoader.init(context, attrs, this);
    }


    public CRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewLoader.init(context, attrs, this);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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


	/**
	 * Null until setMappingKey is called.
	 */
	private String key;

	@Override
	public void setMappingValue(String v) {
		// The converted value goes through setChecked, so any OnCheckedChangeListener fires when
		// the state actually changes.
		setChecked(ConvertUtil.getBoolean(v, false));
	}

	@Override
	public String getMappingValue() {
		// String concatenation with the boolean yields exactly "true" or "false".
		return ""+isChecked();
	}

	@Override
	public void setMappingKey(String v) {
		this.key = v;
	}

	@Override
	public String getMappingKey() {
		return this.key;
	}


}
