/*
 * A ListView registered with ViewLoader from each of its four constructors, holding custom and
 * bind attributes set from outside. After every measure pass it calls ViewLoader.loadCustomAttrs
 * with the stored CustomAttrs and keeps the returned flag for the next pass.
 */
package view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

import bind.obj.BindAttrs;

import interfaces.IView;

import obj.CustomAttrs;

public class CListView extends ListView implements IView.ICustomAttrs,IView.IBindAttrs {

    private BindAttrs bindAttrs;

    private CustomAttrs customAttrs;
    private boolean once = true;

    public CListView(Context context) {
        super(context);
        ViewLoader.init(context, null, this);
    }


    public CListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewLoader.init(context, attrs, this);
    }
    public CListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewLoader.init(context, attrs, this);
    }
    /**
     * The four-argument ListView constructor exists only from API level 21; TargetApi just
     * silences the lint check, so callers must guard this call on older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        // The attributes are loaded immediately, so a null argument throws NullPointerException
        // here.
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

}
