/*
 * Drafts list screen built on BaseListFgm2, with ProductListEntity rows and the
 * cell_app_work_drafts_item cell. After init it posts notify_create to itself, and its
 * onNotifyUpdate handler answers that tag by calling loadNet(). List loading therefore starts
 * through the notification path rather than directly in onCreate.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.entity.ProductListEntity;
import com.seltalia.fragment.base.BaseListFgm2;

import entities.NotifyUpdateEntity;

import obj.CellView;

public class WorkDraftsFgm extends BaseListFgm2<ProductListEntity> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_xlist);
        super.onCreate(savedInstanceState);
        try {
            init();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception e) {
            throwEx(e);
        }
    }

    private void init() {
        setTitle("草稿箱");
    }

    @Override
    protected int setListConvertView() {
        // Registers ProductListEntity as the row type with the base list before returning the cell
        // layout id.
        setEntity(ProductListEntity.class);
        return R.layout.cell_app_work_drafts_item;
    }

    @Override
    public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {

    }

    @Override
    protected void loadNet(boolean showDialog) {

    }


    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    loadNet();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }
}
