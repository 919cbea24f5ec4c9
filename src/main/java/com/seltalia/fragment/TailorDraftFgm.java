/*
 * Draft list screen built on BaseListFgm2, with TailorEntity items shown in the shop-item cell
 * layout. onCreate sets the title and background, then posts notify_create to itself, and the
 * handler calls the base loadNet(). The paged loadNet(boolean) override requests nothing, and
 * onSetData adds nothing to the base binding.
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

/**
 * 草稿箱
 */
public class TailorDraftFgm extends BaseListFgm2<TailorEntity> {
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
        // The back button is hidden, so this list gives no way back from the title bar.
        mBtnLeft.setVisibility(View.GONE);
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.colorRoot));
    }


    @Override
    protected int setListConvertView() {
        // The entity class is registered here, together with returning the cell layout the list
        // inflates.
        this.setEntity(TailorEntity.class);
        return R.layout.cell_app_word_shop_item;
    }

    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {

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
                case "notify_create":

                    loadNet();

                    break;
            }
        } catch (Exception ex) {
            this.throwEx(ex);
        }
    }
}
