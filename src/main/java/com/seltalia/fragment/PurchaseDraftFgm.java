/*
 * Shows the draft list of TailorEntity rows on top of BaseListFgm2. onCreate sets the layout and
 * title, hides the back button and sets the background. It then posts "notify_create", which
 * onNotifyUpdate answers by calling loadNet.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.TailorEntity;
import com.seltalia.fragment.base.BaseListFgm2;

import entities.NotifyUpdateEntity;

import obj.CellView;

import utils.ResourceUtil;

public class PurchaseDraftFgm extends BaseListFgm2<TailorEntity> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_draft_list);

        super.onCreate(savedInstanceState);

        try {
            init();

            sendNotifyUpdateThis("notify_create");

        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        setTitle(getString(R.string.str_app_home_bottom_draft));
        // The left button is hidden on this list.
        mBtnLeft.setVisibility(View.GONE);

        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.colorRoot));
    }

    @Override
    protected int setListConvertView() {
        // Registers the row entity type with the base list while returning the cell layout it
        // inflates.
        setEntity(TailorEntity.class);
        return R.layout.cell_app_word_shop_item;
    }

    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
        // Rows are filled entirely by the base class.
        super.onSetData(position, convertView, parent, cell);
    }

    @Override
    protected void loadNet(boolean refresh) {

    }


    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);

            switch (notifyUpdateEntity.getNotifyTag()) {
                // Reacts only to the creation tag posted by onCreate.
                case "notify_create":
                    loadNet();
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
