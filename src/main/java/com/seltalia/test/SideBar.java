/*
 * Draws a column of index letters and maps the height of a touch on it to a letter index. onDraw
 * and dispatchTouchEvent compute the same slot height, so the touched slot matches the drawn
 * letter. choose holds the highlighted index; it is set while touching and reset to -1 on release,
 * on cancel or when a new letter list arrives. The listener and the text view are updated only
 * when the touched slot changes.
 */
package com.seltalia.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 右侧字母索引栏. Touching a letter shows it in the text view set by setTextView and tells the
 * listener; releasing hides the text view again.
 */
public class SideBar extends View {

    /** 索引字母, A-Z and # until setIndexChar gives the letters in use */
    private List<String> letters = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
            "Z", "#"));
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /** 当前选中的位置, -1 = none */
    private int choose = -1;
    private final Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    /**
     * 设置显示的字母
     */
    public void setIndexChar(List<String> letters) {
        this.letters = letters;
        // The old index may lie past the end of the new list, so the highlight is cleared.
        choose = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no letters nothing is drawn, and touches are swallowed below.
        if (letters.size() == 0) {
            return;
        }
        int width = getWidth();
        // Each letter gets an equal slot, but a slot is never taller than 1/27 of the height, so
        // a short list stays at the top with the usual spacing.
        float singleHeight = (float) getHeight() / Math.max(letters.size(), 27);
        for (int i = 0; i < letters.size(); i++) {
            // The one Paint is reused for every letter, so it is reset and fully set up again each
            // time.
            paint.reset();
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            // Converts 12sp to pixels for the display's density.
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                    getResources().getDisplayMetrics()));
            // Centres the letter horizontally by subtracting half its measured width.
            float xPos = width / 2f - paint.measureText(letters.get(i)) / 2f;
            // The baseline sits at the bottom of slot i; for example, a height of 540 gives slots
            // of 20, so letter 0 is drawn at 20 and letter 1 at 40.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters.get(i), xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters.size() == 0) {
            return true;
        }
        float singleHeight = (float) getHeight() / Math.max(letters.size(), 27);
        // Slot index of the touch; for example, y = 45 with slots of 20 gives 2. An index at or
        // past the list size is ignored below.
        int c = (int) (event.getY() / singleHeight);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Only a new in-range slot acts, so moving within one letter fires the listener
                // once.
                if (c != choose && c >= 0 && c < letters.size()) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letters.get(c));
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(letters.get(c));
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Consuming every action keeps the move, up and cancel events of the gesture coming to
        // this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * 触摸字母的回调
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
