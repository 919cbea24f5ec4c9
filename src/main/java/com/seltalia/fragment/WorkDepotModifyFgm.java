/*
 * Edit mode of the depot detail screen. It reuses WorkDepotDetailsFgm but adds a save label in the
 * top bar and enables the racks field. On save it sends the product's per-SKU stock map, together
 * with the racks text, to Api_Stock_Update. On load, the product entity already held by the parent
 * fills the views, and then loadProduct is called.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.entity.SkuEntity;
import com.seltalia.net.Api_Stock_Update;
import com.seltalia.util.MyJsonUtil;

import interfaces.INetConnection;

import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;

import view.CLinearLayout;

public class WorkDepotModifyFgm extends WorkDepotDetailsFgm{
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.lyo_app_depot_detail)
    private CLinearLayout mLyoDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows the top-right text as a clickable save label wired to clickListener, and makes the
     * detail layout and the racks field interactive.
     */
    @Override
    protected void initExtenalView() {
        setTitle("修改商品库存");
        mTvRightTxt.setVisibility(View.VISIBLE);
        mTvRightTxt.setText(getString(R.string.save));
        mTvRightTxt.setClickable(true);
        mTvRightTxt.setOnClickListener(clickListener);
        mLyoDetail.setClickable(true);
        mEtRacks.setEnabled(true);
    }
    @Override
    public void loadNet() {
        mProductListEntity.getViewMapping().fillObjectToView(contentView);
        loadProduct();
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.tv_app_top_right_txt:
                updateData();
                break;
        }
    }

    /**
     * Stamps refid and storage id into the entity's SKU map, serialises that map to a JSON array
     * and posts it with the current racks text. setColorList(null) comes after getSkuMap, so the
     * map is read before the colour list is cleared.
     */
    private void updateData() {
        mProductListEntity.setSkuMapRefidAndStorageid(mProductListEntity);
        Map<UUID, SkuEntity> stocks = mProductListEntity.getSkuMap();
        mProductListEntity.setColorList(null);
        JSONArray StocksArray = MyJsonUtil.myMapToJson(stocks,false);
        new Api_Stock_Update(StocksArray.toString(), mEtRacks.getText().toString(),
                             new INetConnection.iConnectListener() {
                                 @Override
                                 public void onStart() {
                                     setLoading(true);
                                 }

                                 @Override
                                 public void onFinish() {
                                     setLoading(false);
                                 }

                                 @Override
                                 public void onSuccess(net.Result result) {
                                     makeShortToast("更新商品库存成功");
                                     // racks on the entity is updated only after the server
                                     // accepts the change, and then the screen closes; on failure
                                     // the entity and the screen stay as they are.
                                     mProductListEntity.racks = mEtRacks.getText().toString();
                                     finish();
                                 }

                                 @Override
                                 public void onFail(net.Result result) {
                                     makeShortToast("更新商品库存失败,请检查一下你的网络");
                                 }
                             });
    }
}
