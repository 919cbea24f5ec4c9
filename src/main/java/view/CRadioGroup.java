/*
 * A radio group that exposes its selection as a text value and a mapping key. An internal
 * listener, installed when the group is built, records the checked button's text and, for
 * CRadioButton children, its key. It then forwards the event to any client listener. Setting a
 * value or a key checks the matching child and unchecks the others.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import bind.obj.BindAttrs;

import interfaces.IView;

import obj.CustomAttrs;

public class CRadioGroup extends RadioGroup implements IView.ICustomAttrs, IView.IMappingKey, IView.IBindAttrs {

    private BindAttrs bindAttrs;
    private CustomAttrs customAttrs;
    /**
     * Client listener. The group's own listener, installed through super in init, calls it after
     * updating value and key.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener;

    /**
     * Text and mapping key of the last selected button. Both keep their old values when the
     * selection is cleared, and key also stays unchanged when a plain RadioButton is picked.
     */
    private String key, value;
    /**
     * Passed to ViewLoader.loadCustomAttrs on every measure pass and replaced by its result, so
     * its state carries across passes.
     */
    private boolean once = true;


    public CRadioGroup(Context context) {
        super(context);
        /*初始化*/
        init(context, null);
    }

    public CRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        /*初始化*/
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        ViewLoader.init(context, attrs, this);
        // Registered on super because this class's override only stores the client listener, so
        // this listener stays in place and wraps it.
        super.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
                // no button is found when the selection has been cleared
                if (rb != null) {
                    // Updated before the client listener runs, so that listener can read the new
                    // selection through getMappingValue and getMappingKey.
                    value = rb.getText().toString();
                    if (CRadioButton.class.isAssignableFrom(rb.getClass())) {
                        key = ((CRadioButton) rb).getMappingKey();
                    }
                }

                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(group, checkedId);
                }
            }
        });
    }

    @Override
    public CustomAttrs getCustomAttrs() {
        return customAttrs;
    }

    @Override
    public void setCustomAttrs(CustomAttrs mAttrs) {
        // mAttrs must be non-null, since loadCustomAttrs is called on it right away.
        this.customAttrs = mAttrs;
        customAttrs.loadCustomAttrs();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        once = ViewLoader.loadCustomAttrs(customAttrs, once);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }


    @Override
    public void setMappingValue(String mappingValue) {
        //对前台进行赋值
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            RadioButton childAt = (RadioButton) getChildAt(i);
            if (childAt.getText().equals(mappingValue)) {
                childAt.setChecked(true);
            } else {
                childAt.setChecked(false);
            }
        }
    }

    @Override
    public String getMappingValue() {
        return value;
    }

    @Override
    public void setMappingKey(String mappingKey) {
        // Only CRadioButton children are touched. For example, with keys a and b, mappingKey b
        // checks the second and unchecks the first, while null unchecks both.
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            RadioButton childAt = (RadioButton) getChildAt(i);
            if (CRadioButton.class.isAssignableFrom(childAt.getClass())) {
                if (mappingKey != null && mappingKey.equals(((CRadioButton) childAt).getMappingKey())) {
                    childAt.setChecked(true);
                } else {
                    childAt.setChecked(false);
                }
            }
        }
    }

    @Override
    public String getMappingKey() {
        return key;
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
