/*
 * Shows a titled list of TailorEntity rows inside the pager base layout. onCreate sets the title
 * and background, then sends itself the notify_create tag. onNotifyUpdate answers that tag by
 * calling the base loadNet(), so loading starts through the notify path rather than directly from
 * onCreate.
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

public class DraftListFgm extends BaseListFgm2<TailorEntity>{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so it is already in place when the base onCreate
        // runs.
        setContentView(R.layout.lyo_app_list_pager_base);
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
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(),R.color.colorRoot));
    }

    @Override
    protected int setListConvertView() {
        // Registers TailorEntity as the row type and returns the layout used for each list cell.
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
