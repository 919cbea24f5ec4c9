/*
 * Edit variant of the add-product screen. It keeps the bottom bar with a confirm label, hides the
 * draft button and the right-hand text, and locks the style field so that only the other fields
 * can change.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;

import com.seltalia.R;

/**
 * 修改货品
 */

public class ShipmentStyleModifyFgm extends ShipmentStyleAddFgm {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initExtenalView() {
        setTitle(getString(R.string.str_app_modify_style));

        mBtnRightIc1.setImageResource(R.mipmap.ic_app_workbench_sideslip_edit);

        mTvRightTxt.setVisibility(View.GONE);

        mLyoBottom.setVisibility(View.VISIBLE);
        mLyoBottomDraft.setVisibility(View.GONE);
        mBtnBottom.setText(getString(R.string.str_app_modify_confirm));
        mEtStyle.setEnabled(false);
    }
}
