/*
 * Shows an existing product in read-only form by reusing the add-product screen it extends.
 * initExtenalView hides the bottom bar, fills the style and price fields from mProductListEntity
 * and locks them. loadNet loads that same entity through loadProduct. When the screen was opened
 * from ShipmentCreateFgm or ShipmentModifyFgm, the top-right edit icon opens
 * ShipmentStyleModifyFgm for the same product.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;

import com.seltalia.R;

/**
 * 货品详情
 */

public class ShipmentStyleDetailsFgm extends ShipmentStyleAddFgm {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initExtenalView() {
        setTitle(getString(R.string.str_app_style_details));
        // The edit icon is set up only for these two entry screens; from any other entry the
        // top-right controls are left as the base class set them.
        if (ShipmentCreateFgm.class.equals(entry) || ShipmentModifyFgm.class.equals(entry)) {
            mBtnRightIc1.setVisibility(View.VISIBLE);
            mBtnRightIc1.setImageResource(R.mipmap.ic_app_workbench_sideslip_edit);
            mBtnRightIc1.setOnClickListener(clickListener);
            mTvRightTxt.setVisibility(View.GONE);
        }
        mLyoBottom.setVisibility(View.GONE);

        // The base class's text watcher is detached first, so filling in the alias below does not
        // fire it.
        if (mEtStyleWatcher != null) {
            mEtStyle.removeTextChangedListener(mEtStyleWatcher);
        }
        // mProductListEntity must be set before the view is built, because it is read here without
        // a null check.
        mEtStyle.setText(mProductListEntity.alias);
        mEtStyle.setEnabled(false);
        myoBatch.setVisibility(View.GONE);
        mIvRightArrow.setVisibility(View.GONE);

        mEtUnivalence.setText(mProductListEntity.price + "");
        mEtUnivalence.setEnabled(false);
    }

    @Override
    public void loadNet() {
        if (mProductListEntity != null) {
            loadProduct(mProductListEntity);
        }
    }

    @Override
    protected void onViewClick(View v) {
        try {
            // The base class handles its own clicks first. Any exception from either part goes to
            // throwEx.
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.iv_app_top_right_ic1: {
                    ShipmentStyleModifyFgm fgm = new ShipmentStyleModifyFgm();
                    fgm.setProductListEntity(mProductListEntity);
                    startFragment(fgm);
                    break;
                }
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }
}
