/*
 * Builds a bottom option list entirely in code. A full-screen translucent backdrop holds a white
 * panel at the bottom, and that panel holds the option rows followed by a cancel row. The backdrop
 * and the cancel row both use closeClickListener to remove the dialog. Tapping an option removes
 * the dialog first and then passes that option's entity to the listener. Options are added with
 * addOption after construction, and show() lays the whole view over the content.
 */
package com.hugh.baselibrary.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseDialog;

import entities.OptionEntity;

/**
 * A list of options at the bottom of the screen, with a cancel row. A tap outside removes it.
 */
public class OptionDialog extends BaseDialog {

    public interface OptionListener {
        void onOptionSelected(OptionEntity optionEntity);
    }

    private LinearLayout mLyoOptions;
    private TextView mTvCancel;
    private OptionListener optionListener;

    public OptionDialog(Activity activity) {
        // No layout resource is used, so the root view is passed to the protected BaseDialog
        // constructor.
        super(activity, new FrameLayout(activity));
        FrameLayout root = (FrameLayout) mVwDialog;
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // In ARGB, 0x80 alpha over black gives a roughly half-transparent dark backdrop.
        root.setBackgroundColor(0x80000000);
        root.setOnClickListener(closeClickListener);

        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // consumes taps so they don't reach the backdrop
        panel.setClickable(true);
        // WRAP_CONTENT with Gravity.BOTTOM keeps the panel only as tall as its rows and pins it to
        // the bottom edge.
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mLyoOptions = new LinearLayout(activity);
        mLyoOptions.setOrientation(LinearLayout.VERTICAL);
        panel.addView(mLyoOptions);

        // The platform string resource supplies a localized cancel label.
        mTvCancel = createRow(activity.getString(android.R.string.cancel));
        mTvCancel.setOnClickListener(closeClickListener);
        panel.addView(mTvCancel);
    }

    private TextView createRow(String text) {
        TextView row = new TextView(activity);
        // This converts 14dp to pixels; at density 2.0 the padding is 28px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, activity.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(Color.BLACK);
        row.setText(text);
        return row;
    }

    /**
     * Adds a row showing the option's value.
     */
    public void addOption(final OptionEntity optionEntity) {
        TextView row = createRow(optionEntity.getValue());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is taken off the content before the listener runs, so it is gone even
                // if the listener throws.
                remove();
                if (optionListener != null) {
                    optionListener.onOptionSelected(optionEntity);
                }
            }
        });
        // Rows appear in the order addOption is called, and always above cancel, because
        // mLyoOptions was added to the panel before the cancel row.
        mLyoOptions.addView(row);
    }

    public void hideCancel() {
        // GONE also frees the row's space, so the panel shrinks to the options alone.
        mTvCancel.setVisibility(View.GONE);
    }

    public void setOptionListener(OptionListener optionListener) {
        this.optionListener = optionListener;
    }
}
