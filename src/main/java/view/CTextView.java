/*
 * Text view that takes part in ViewLoader setup and in entity mapping: its mapping key names a
 * field, and its mapping value is its text. The XML constructors read a String tag as the key
 * before calling ViewLoader.init; the context-only constructor skips that step. Custom attributes
 * are applied when set and passed to ViewLoader with the once flag on each measure.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import bind.obj.BindAttrs;

import interfaces.IView;

import obj.CustomAttrs;

/**
 * 文本框. A mapping key given as android:tag in XML names the entity field it shows.
 */
public class CTextView extends TextView implements IView.ICustomAttrs, IView.IBindAttrs, IView.IMappingKey {
    private CustomAttrs customAttrs;
    private BindAttrs bindAttrs;
    private String key;
    /**
     * Starts true and is replaced after each measure by the value ViewLoader.loadCustomAttrs
     * returns.
     */
    private boolean once = true;

    public CTextView(Context context) {
        super(context);
        ViewLoader.init(context, null, this);
    }

    public CTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // A tag that is not a String is ignored and leaves the key null.
        if (getTag() instanceof String) {
            key = (String) getTag();
        }
        ViewLoader.init(context, attrs, this);
    }

    public void setTextColorResource(int resId) {
        // Resolves the color through the view's own context rather than the application context.
        setTextColor(getContext().getColor(resId));
    }

    @Override
    public CustomAttrs getCustomAttrs() {
        return customAttrs;
    }

    @Override
    public void setCustomAttrs(CustomAttrs mAttrs) {
        this.customAttrs = mAttrs;
        // Needs a non-null argument, because loadCustomAttrs is called on it at once.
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

    @Override
    public void setMappingValue(String str) {
        setText(str);
    }

    @Override
    public String getMappingValue() {
        // Returns the current text as a plain String, without spans.
        return getText().toString();
    }

    @Override
    public void setMappingKey(String str) {
        this.key = str;
    }

    @Override
    public String getMappingKey() {
        return key;
    }
}
