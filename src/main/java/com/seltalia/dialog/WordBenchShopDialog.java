/*
 * Shows a workbench popup built from the add-shop layout and exposes its two text buttons, add
 * product and place order, so the caller can attach its own click handlers. A tap on the dialog's
 * root layout closes the popup through remove().
 */
package com.seltalia.dialog;

import android.app.Activity;
import android.view.View;

import base.BaseDialog;

import com.seltalia.R;

import view.CRelativeLayout;
import view.CTextView;

//工作台弹出层
public class WordBenchShopDialog extends BaseDialog {

    private Activity activity;
    private CRelativeLayout mDialog;

    private CTextView mAddShop;//添加商品按钮
    private CTextView mAddDepot;//下单按钮

    public WordBenchShopDialog(Activity _activity) {
        super(_activity, R.layout.dialog_add_shop);
        this.activity = _activity;
        mDialog = (CRelativeLayout) findViewById(R.id.lyo_app_dialog);
        mAddShop = (CTextView) findViewById(R.id.tv_app_add_shop);//添加商品
        mAddDepot = (CTextView) findViewById(R.id.tv_app_select_depot);//下单

        mDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                WordBenchShopDialog.this.remove();
            }
        });
    }

    /**
     * Callers attach click handlers to the returned views; this dialog sets none on the buttons
     * itself.
     */
    public CTextView getAddShopDialog() {
        return mAddShop;
    }

    public CTextView getAddDepotDialog() {
        return mAddDepot;
    }


}
