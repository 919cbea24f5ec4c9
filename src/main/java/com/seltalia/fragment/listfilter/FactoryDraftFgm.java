/*
 * Shows the same TailorEntity draft list as DraftListFgm, but with the draft-list layout and the
 * top-left button hidden. onCreate sets the title, the button visibility and the background, then
 * sends notify_create to itself. onNotifyUpdate reacts to that tag by calling the base loadNet().
 */
package com.seltalia.fragment.listfilter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.TailorEntity;
import com.seltalia.fragment.base.BaseListFgm2;

import entities.NotifyUpdateEntity;

import obj.CellView;

import utils.ResourceUtil;

public class FactoryDraftFgm extends BaseListFgm2<TailorEntity> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base onCreate already has this layout.
        setContentView(R.layout.lyo_app_draft_list);
        super.onCreate(savedInstanceState);
        try {

            init();

            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init(){
        setTitle(getString(R.string.str_app_home_bottom_draft));
        // Hides the base class's left top-bar button on this screen only.
        mBtnLeft.setVisibility(View.GONE);
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(),R.color.colorRoot));
    }

    @Override
    protected int setListConvertView() {

        setEntity(TailorEntity.class);
        return R.layout.cell_app_word_shop_item;
    }
    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
    }
    @Override
    protected void loadNet(boolean showDefaultProgress) {
    }
    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                // Matches the tag sent at the end of onCreate; any other tag only reaches the
                // super handler.
                case "notify_create":
                	// 创建成功回调
                    loadNet();
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

}
