package view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import interfaces.IKeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel over a list of key/value items; it shows each item's value. An empty list shows a single
 * "-" entry and has no selected value.
 */
public class CValuePicker extends NumberPicker {
    private List<? extends IKeyValue> list = new ArrayList<>();

    public CValuePicker(Context context) {
        super(context);
    }

    public CValuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CValuePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public <T extends IKeyValue> void setList(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
    }

    /**
     * Shows list and selects position.
     */
    @SuppressWarnings("unchecked")
    public void setData(List list, int position) {
        setList(list);
        notifyUpdate();
        if (position >= getMinValue() && position <= getMaxValue()) {
            setValue(position);
        }
    }

    /**
     * Redraws the wheel from the list.
     */
    public void notifyUpdate() {
        String[] values = new String[Math.max(list.size(), 1)];
        values[0] = "-";
        for (int i = 0; i < list.size(); i++) {
            values[i] = list.get(i).getValue();
        }
        // The displayed values must never be shorter than the range, so the range shrinks first.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
        setWrapSelectorWheel(false);
    }

    public IKeyValue getSelectedValue() {
        int index = getValue();
        return index < list.size() ? list.get(index) : null;
    }
}
