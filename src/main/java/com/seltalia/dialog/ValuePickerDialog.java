/*
 * Shows a picker with one to three linked NumberPicker columns. Each column to the right lists the
 * getChildList of the item selected in the column to its left. show fills column 1, fills the
 * later columns from the default positions and installs listeners that refill the child columns
 * when a parent changes, then animates the view in. While any column scrolls, the other columns
 * are disabled and confirm is ignored. Confirm and cancel both call hide, which animates the view
 * out and calls remove() when the animation ends. They then report through OnClickSelectListener:
 * confirm passes the selected positions and values in arrays sized to levelNum.
 */
package com.seltalia.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.NumberPicker;

import base.BaseDialog;

import com.seltalia.R;

import interfaces.IKeyValue;

import java.util.List;

import obj.DefaultIKeyValue;

import view.CButton;
import view.CValuePicker;

/**
 * 弹出选择框,支持1-3级
 */
public class ValuePickerDialog extends BaseDialog {

    public static final int LEVEL_NUM_ONE = 1;
    public static final int LEVEL_NUM_TWO = 2;
    public static final int LEVEL_NUM_THREE = 3;

    /**
     * Number of active columns, set by the last three-argument show. It sizes the arrays returned
     * by the getters.
     */
    private int levelNum;
    /**
     * Last scroll state reported for each column, indexed by column. isScrolling reads it.
     */
    private int[] scrollState = {0, 0, 0};
    /**
     * These initializers run after the BaseDialog constructor returns, so they rely on the
     * layout's views being findable by then.
     */
    private View mValuePickerView = findViewById(R.id.lyo_app_valuepicker_vp);// 底部弹出取值控件
    private CValuePicker vp1 = (CValuePicker) findViewById(R.id.vp_valuepicker_1);
    private CValuePicker vp2 = (CValuePicker) findViewById(R.id.vp_valuepicker_2);
    private CValuePicker vp3 = (CValuePicker) findViewById(R.id.vp_valuepicker_3);
    private CButton mBtnConfirm;
    private CButton mBtnCancel;
    private OnClickSelectListener onClickSelectListener;

    public interface OnClickSelectListener {
        void onConfirm(int[] position, IKeyValue[] values);

        void onCancel();
    }

    /**
     * Creates the dialog and attaches the listener in one call.
     */
    public static ValuePickerDialog build(Activity activity, int layoutId, OnClickSelectListener onClickSelectListener) {
        ValuePickerDialog valuePickerDialog = new ValuePickerDialog(activity, layoutId);
        valuePickerDialog.setOnClickSelectListener(onClickSelectListener);
        return valuePickerDialog;
    }

    public ValuePickerDialog(Activity activity, int layoutId) {
        super(activity, layoutId);
        // FOCUS_BLOCK_DESCENDANTS keeps each NumberPicker's inner text field from taking focus, so
        // values are chosen by scrolling rather than typing.
        vp1.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        vp2.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        vp3.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        vp1.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                // While this column moves, the other two are disabled. Once it goes idle they are
                // enabled again.
                if (scrollState != NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    vp2.setEnabled(false);
                    vp3.setEnabled(false);
                } else {
                    vp2.setEnabled(true);
                    vp3.setEnabled(true);
                }
                ValuePickerDialog.this.scrollState[0] = scrollState;
            }
        });
        vp2.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState != NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    vp1.setEnabled(false);
                    vp3.setEnabled(false);
                } else {
                    vp1.setEnabled(true);
                    vp3.setEnabled(true);
                }
                ValuePickerDialog.this.scrollState[1] = scrollState;
            }
        });
        vp3.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState != NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
                    vp1.setEnabled(false);
                    vp2.setEnabled(false);
                } else {
                    vp1.setEnabled(true);
                    vp2.setEnabled(true);
                }
                ValuePickerDialog.this.scrollState[2] = scrollState;
            }
        });
        mBtnConfirm = (CButton) findViewById(R.id.btn_app_confirm);
        mBtnCancel = (CButton) findViewById(R.id.btn_app_cancel);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during a fling is ignored, so the values reported match columns that have
                // settled.
                if (isScrolling()) {
                    return;
                }
                // hide runs before the callback, so the exit animation is already under way when
                // onConfirm runs.
                hide();
                if (onClickSelectListener != null) {
                    onClickSelectListener.onConfirm(getSelectedPosition(), getSelectedValue());
                }
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (onClickSelectListener != null) {
                    onClickSelectListener.onCancel();
                }
            }
        });
    }

    @Override
    public void show() {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.app_dialog_option_in);
        mValuePickerView.startAnimation(animation);
        super.show();
    }

    public <T extends DefaultIKeyValue> void show(List<T> parentValueList, int selectPosition) {
        show(parentValueList, new int[]{selectPosition}, LEVEL_NUM_ONE);
    }

    /**
     * Returns without showing if the list is null or empty. defaultValuePosition[0] positions
     * column 1, and [1] and [2] are the start positions in the child lists. For example, {2,1}
     * with level 2 puts column 1 on item 2 and column 2 on child 1 of that item. A null array puts
     * column 1 at 0.
     */
    public <T extends DefaultIKeyValue> void show(List<T> parentValueList, int[] defaultValuePosition, int levelNum) {
        if (parentValueList == null || parentValueList.size() == 0) {
            return;
        }
        this.levelNum = levelNum;
        vp1.setList(parentValueList);
        vp1.notifyUpdate();


        int position1 = 0, position2 = 0;
        if (defaultValuePosition != null) {
            if (defaultValuePosition.length > 0) {
                vp1.setValue(defaultValuePosition[0]);
            }
            if (defaultValuePosition.length > 1) {
                position1 = defaultValuePosition[1];
            }
            if (defaultValuePosition.length > 2) {
                position2 = defaultValuePosition[2];
            }
        } else {
            vp1.setValue(0);
        }
        if (levelNum < LEVEL_NUM_TWO) {
            vp2.setVisibility(View.GONE);
            vp3.setVisibility(View.GONE);
        } else {
            setChildData(vp2, vp1.getSelectedValue(), position1);
            // When column 1 changes, column 2 is refilled from position 0. Column 3 is refilled
            // from column 2's new selection, or hidden when fewer than three levels are in use.
            vp1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                    setChildData(vp2, vp1.getSelectedValue(), 0);
                    if (ValuePickerDialog.this.levelNum < LEVEL_NUM_THREE) {
                        vp3.setVisibility(View.GONE);
                    } else {
                        // If column 2 is hidden or has no selection, column 3 is emptied but left
                        // visible.
                        if (vp2.isShown() && vp2.getSelectedValue() != null) {
                            setChildData(vp3, vp2.getSelectedValue(), 0);
                        } else {
                            vp3.setData(null, 0);
                            vp3.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            if (levelNum < LEVEL_NUM_THREE) {
                vp3.setVisibility(View.GONE);
            } else {
                setChildData(vp3, vp2.getSelectedValue(), position2);
                // When column 2 changes, column 3 is refilled from its new selection, starting at
                // 0.
                vp2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                        setChildData(vp3, vp2.getSelectedValue(), 0);
                    }
                });
            }
        }
        show();
    }

    @Override
    public void hide() {
        super.hide();
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.app_dialog_option_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                remove();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mValuePickerView.startAnimation(animation);

    }

    /**
     * Returns one slot per active column. A slot is left null when its column has no selection or
     * the selected value is "-".
     */
    public IKeyValue[] getSelectedValue() {
        IKeyValue[] retValue = new IKeyValue[levelNum];
        if (vp1.getSelectedValue() != null && !vp1.getSelectedValue().getValue().equals("-")) {
            retValue[0] = vp1.getSelectedValue();
        }
        if (levelNum > 1 && vp2.getSelectedValue() != null && !vp2.getSelectedValue().getValue().equals("-")) {
            retValue[1] = vp2.getSelectedValue();
        }
        if (levelNum > 2 && vp3.getSelectedValue() != null && !vp3.getSelectedValue().getValue().equals("-")) {
            retValue[2] = vp3.getSelectedValue();
        }
        return retValue;
    }

    /**
     * A column with no selected value keeps 0 in its slot, the same as a real selection of the
     * first item.
     */
    public int[] getSelectedPosition() {
        int[] retValue = new int[levelNum];
        if (vp1.getSelectedValue() != null) {
            retValue[0] = vp1.getValue();
        }
        if (levelNum > 1 && vp2.getSelectedValue() != null) {
            retValue[1] = vp2.getValue();
        }
        if (levelNum > 2 && vp3.getSelectedValue() != null) {
            retValue[2] = vp3.getValue();
        }
        return retValue;
    }

    /**
     * Hides a column that lies beyond levelNum. An item with no children gives an empty but
     * visible column. Otherwise the column shows the children starting at position.
     */
    private void setChildData(CValuePicker valuePicker, IKeyValue select, int position) {
        if (valuePicker == vp2 && levelNum < LEVEL_NUM_TWO || valuePicker == vp3 && levelNum < LEVEL_NUM_THREE) {
            valuePicker.setVisibility(View.GONE);
            return;
        }
        if (select == null || select.getChildList() == null || select.getChildList().size() <= 0) {
            valuePicker.setData(null, 0);
            valuePicker.setVisibility(View.VISIBLE);
        } else {
            valuePicker.setData(select.getChildList(), position);
            valuePicker.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True while any of the three columns last reported a state other than idle.
     */
    public boolean isScrolling() {
        return (scrollState[0] != NumberPicker.OnScrollListener.SCROLL_STATE_IDLE
                || scrollState[1] != NumberPicker.OnScrollListener.SCROLL_STATE_IDLE
                || scrollState[2] != NumberPicker.OnScrollListener.SCROLL_STATE_IDLE);
    }


    public void setOnClickSelectListener(OnClickSelectListener onClickSelectListener) {
        this.onClickSelectListener = onClickSelectListener;
    }

    public OnClickSelectListener getOnClickSelectListener() {
        return onClickSelectListener;
    }
}
