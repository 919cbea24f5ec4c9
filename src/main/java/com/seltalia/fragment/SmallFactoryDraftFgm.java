/*
 * Draft list for the small factory, built as a list fragment whose rows are TailorEntity items
 * drawn with the word-shop cell layout. On creation it sends itself a notify_create message.
 * onNotifyUpdate answers that message by calling loadNet(), so the first load runs through the
 * notify path rather than directly from onCreate.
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
 * 小工厂 - 草稿
 */
public class SmallFactoryDraftFgm extends BaseListFgm2<TailorEntity> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout id is given before super.onCreate, the same order SplashFragment and
        // SystemAboutFgm use.
        setContentView(R.layout.lyo_app_draft_list);
        super.onCreate(savedInstanceState);
        try {
            init();
            // This message comes back through onNotifyUpdate, which calls loadNet() for the first
            // load.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        setTitle(getString(R.string.str_app_home_bottom_draft));
        mBtnLeft.setVisibility(View.GONE);

        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.colorRoot));
    }

    @Override
    protected int setListConvertView() {
        // Registers the row entity type as a side effect and returns the cell layout used for each
        // row.
        setEntity(TailorEntity.class);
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
            // Only "notify_create" is acted on here; any other tag is handled by super alone.
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    loadNet();
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
