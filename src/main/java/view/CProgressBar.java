/*
 * A ProgressBar that each constructor passes to ViewLoader.init, storing the custom and bind
 * attribute objects handed to it. Each measure pass calls ViewLoader.loadCustomAttrs and stores
 * the returned flag for the next pass.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import bind.obj.BindAttrs;

import interfaces.IView;

import obj.CustomAttrs;

public class CProgressBar extends ProgressBar implements IView.ICustomAttrs,IView.IBindAttrs {
	private BindAttrs bindAttrs;

	private CustomAttrs customAttrs;
	/**
	 * True until the first measure pass, then the value ViewLoader.loadCustomAttrs last returned.
	 */
	private boolean once = true;

	public CProgressBar(Context context) {
		super(context);
		ViewLoader.init(context, null, this);
	}


	public CProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewLoader.init(context, attrs, this);
	}


	public CProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewLoader.init(context, attrs, this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		once = ViewLoader.loadCustomAttrs(customAttrs, once);
	}


	@Override
	public CustomAttrs getCustomAttrs() {
		return customAttrs;
	}

	@Override
	public void setCustomAttrs(CustomAttrs mAttrs) {
		this.customAttrs = mAttrs;
		// Loads the new attributes at once; passing null throws NullPointerException.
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


}
