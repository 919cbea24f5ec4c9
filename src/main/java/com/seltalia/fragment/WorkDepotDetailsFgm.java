/*
 * Shows the stock details of one product and lets the user swipe between products. Callers must
 * first set either the product entity or the product list and position, because init reads them.
 * Each resume requests stock details for the current product, fills the entity and its views, and
 * then fills a color list. The selected color's SKUs appear in a grid through a StockAdapter. The
 * total count is summed from the entity's skuMap, which the grid also reads, so the grid and the
 * total share the same SKU objects.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.adapter.StockAdapter;
import com.seltalia.base.BaseActivity;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.ColorEnity;
import com.seltalia.entity.ProductEntity;
import com.seltalia.entity.SkuEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.Api_Stock_Details;

import entities.NotifyUpdateEntity;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.Result;

import obj.CRecyclerAdapter;
import obj.CellView;

import view.CEditText;
import view.CGridView;
import view.CRecyclerView;
import view.CTextView;

/**
 * 功能模块：商品库存明细
 */
public class WorkDepotDetailsFgm extends BaseFragment {

    // 商品实体
    public ProductEntity mProductListEntity;
    // 商品实列
    public List<ProductEntity> productEntityList;

    public CEditText mEtRacks;
    public CTextView mTvCount;

    /**
     * Starts as an empty adapter so the list comparison in setData has something to compare
     * against before any color is bound; it is replaced for each newly selected color.
     */
    StockAdapter stockAdapter = new StockAdapter();
    CRecyclerAdapter<ColorEnity> recyclerAdapter;
    /**
     * Bound by annotation with click enabled, so taps reach onViewClick under tv_app_add_btn.
     */
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_add_btn, click = true)
    private View view;
    CGridView lyoAddSizes;
    CRecyclerView recyclerView;
    /**
     * Index into productEntityList; flings move it with wraparound.
     */
    int position;

    public void setProductEntityList(List<ProductEntity> productEntityList) {
        this.productEntityList = productEntityList;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setProductListEntity(ProductEntity productListEntity) {
        this.mProductListEntity = productListEntity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_shopdepot_details);
        super.onCreate(savedInstanceState);
        try {
            init();
            // The onNotifyUpdate handler below takes no action for this tag.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception e) {
            throwEx(e);
        }
    }

    private void init() {
        mEtRacks = (CEditText) findViewById(R.id.et_shuoyu_stock_no);
        mTvCount = (CTextView) findViewById(R.id.tv_shuoyu_stock_count);
        recyclerView = (CRecyclerView) findViewById(R.id.rv_color);
        lyoAddSizes = (CGridView) findViewById(R.id.lyo_app_add_sizes);

        initExtenalView();
        // Must run after initExtenalView, which makes these buttons visible; non-boss users end up
        // with both hidden.
        if (!UserEntity.getEntity().isBoss()) {
            view.setVisibility(View.GONE);
            mBtnRightIc1.setVisibility(View.GONE);
        }

        // Falls back to the list entry at position when no single entity was set;
        // productEntityList must then be non-null.
        if (mProductListEntity == null)
            mProductListEntity = productEntityList.get(position);
        // Only an instance of exactly this class registers the swipe listener; subclasses skip it.
        if (getClass().equals(WorkDepotDetailsFgm.class)) {
            final GestureDetector gestureDetector = new
                    GestureDetector(getActivity(), gestureListener);
            BaseActivity.MyTouchListener myTouchListener = new
                    BaseActivity.MyTouchListener() {
                        @Override
                        public void onTouchEvent(MotionEvent event) {
                            gestureDetector.onTouchEvent(event);
                        }
                    };
            ((BaseActivity) getActivity()).registerMyTouchListener(myTouchListener);
        }

        recyclerAdapter = new CRecyclerAdapter<ColorEnity>(getActivity(), R.layout.cell_product_coler) {
            @Override
            public void setData(final int position, CellView cell) {
                final ColorEnity colorEnity = getItem(position);
                colorEnity.getViewMapping().fillObjectToView(cell.getViewMappingArr(ColorEnity.class));

                cell.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!colorEnity.isSelect) {
                            // Clears every color first so exactly one color stays selected, then
                            // rebinding shows the new selection.
                            for (int i = 0; i < getCount(); i++) {
                                getItem(i).isSelect = false;
                            }
                            colorEnity.isSelect = true;
                            notifyDataSetChanged();
                        }
                    }
                });

                // Replaces the SKU grid only when the selected color's SKU list differs from the
                // grid's list. A rebind caused by a count change keeps the same list, so the
                // grid's adapter is kept.
                if (colorEnity.isSelect && !colorEnity.getSkuList().equals(stockAdapter.getList())) {
                    stockAdapter = setAdapter(colorEnity.getSkuList());
                    lyoAddSizes.setAdapter(stockAdapter);
                }
            }
        };
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * Shows the title, the add button and the edit icon; subclasses can override it.
     */
    protected void initExtenalView() {
        setTitle("商品库存明细");
        mBtnRightIc1.setClickable(true);
        view.setVisibility(View.VISIBLE);
        mBtnRightIc1.setOnClickListener(clickListener);
        mBtnRightIc1.setVisibility(View.VISIBLE);
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_workbench_sideslip_edit);
    }

    @Override
    public void loadNet() {
        // Captures the entity at request time; if a swipe replaced mProductListEntity before the
        // response arrives, that response is dropped instead of overwriting the new product.
        final ProductEntity requestedEntity = mProductListEntity;
        new Api_Stock_Details(mProductListEntity.productid, mProductListEntity.storageid, new BaseConnectListener() {
            @Override
            public void onSuccess(Result result) {
                try {
                    if (requestedEntity != mProductListEntity)
                        return;
                    if (mProductListEntity == null)
                        mProductListEntity = (ProductEntity) result.entityData;
                    else
                        mProductListEntity.fill(result.dataStr);
                    // Copies the entity's fields into the whole content view before the color list
                    // and total are refreshed.
                    mProductListEntity.getViewMapping().fillObjectToView(contentView);

                    loadProduct();
                } catch (Exception e) {
                    throwEx(e);
                }
            }
        });
    }

    public void onCountChange() {
        try {
            getCount();
            mTvCount.setText(mProductListEntity.getCountStr());
        } catch (Exception e) {
            throwEx(e);
        }
    }

    /**
     * Sums the counts of all SKUs in skuMap into count; for example, SKUs with counts 3 and 5 give
     * 8, and an empty map gives 0.
     */
    private void getCount() {
        mProductListEntity.count = 0;
        for (Map.Entry<UUID, SkuEntity> entry : mProductListEntity.skuMap.entrySet()) {
            mProductListEntity.count += entry.getValue().getCount();
        }
    }

    protected void loadProduct() {
        // With no colors there is nothing to list, and the previous list stays on screen.
        if (mProductListEntity == null || mProductListEntity.getColorList().size() == 0)
            return;
        // skuMap is seeded only while empty, so counts already in it are not reset from the server
        // values on later loads.
        if (mProductListEntity.getSkuMap().size() <= 0) initSkuMap();
        // The first color is preselected everywhere except in WorkDepotModifyFgm, which makes the
        // color adapter build its grid.
        if (!getClass().equals(WorkDepotModifyFgm.class))
            mProductListEntity.getColorList().get(0).isSelect = true;
        recyclerAdapter.clear();
        recyclerAdapter.add(mProductListEntity.getColorList());
        recyclerAdapter.notifyDataSetChanged();
        onCountChange();
    }

    /**
     * Copies each SKU's sku_count into count and keys it by skuid; a repeated skuid keeps the last
     * SKU seen.
     */
    protected void initSkuMap() {
        List<ColorEnity> colorArr = mProductListEntity.getColorList();
        if (colorArr == null || colorArr.size() <= 0)
            return;
        for (ColorEnity color : colorArr) {
            for (SkuEntity sku : color.getSkuList()) {
                sku.count = sku.getSku_count();
                mProductListEntity.skuMap.put(sku.skuid, sku);
            }
        }
    }

    protected StockAdapter setAdapter(List<SkuEntity> list) {
        // The flag is true only for WorkDepotModifyFgm. getSku resolves SKUs through skuMap, so
        // edits in the grid change the objects that getCount sums.
        StockAdapter stockAdapter = new StockAdapter(getClass().equals(WorkDepotModifyFgm.class)) {
            @Override
            public SkuEntity getSku(UUID skuid) {
                return mProductListEntity.skuMap.get(skuid);
            }
        };
        // After a change in the grid, the total is recomputed and the color list is rebound.
        stockAdapter.setOnCompelteListener(new StockAdapter.OnCompelteListener() {
            @Override
            public void compelete() {
                onCountChange();
                recyclerAdapter.notifyDataSetChanged();
            }
        });
        stockAdapter.setItems(list);
        return stockAdapter;
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.iv_app_top_right_ic1:
                // The edit icon opens the modify screen in a new activity, and the add button
                // opens WorkShopModifyFgm in this one. Both receive the same entity object, not a
                // copy made here.
                WorkDepotModifyFgm workDepotModifyFgm = new WorkDepotModifyFgm();
                workDepotModifyFgm.setProductListEntity(mProductListEntity);
                startFragmentActivity(workDepotModifyFgm);
                break;
            case R.id.tv_app_add_btn:
                WorkShopModifyFgm workShopModifyFgm = new WorkShopModifyFgm();
                workShopModifyFgm.setProductListEntity(mProductListEntity);
                startFragment(workShopModifyFgm);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloads on every resume, so changes made in the modify screens show on return.
            loadNet();
        } catch (Exception e) {
            throwEx(e);
        }
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    break;
                // notify_resume reloads the current product, like onResume.
                case "notify_resume":
                    loadNet();
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }

    /**
     * A fling counts only when it travels more than 200 pixels horizontally, at a horizontal speed
     * above 5 pixels per second.
     */
    private int verticalMinDistance = 200;
    private int minVelocity = 5;
    // 左右滑动切换到相邻的商品（循环）
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector
            .SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Leftward fling: start x minus end x is above the threshold. Advancing wraps; with 3
            // products, position 2 becomes 3 and is reset to 0.
            if (e1.getX() - e2.getX() > verticalMinDistance
                    && Math.abs(velocityX) > minVelocity) {
                loge("向左手势");
                position++;
                if (position > productEntityList.size() - 1)
                    position = 0;
                mProductListEntity = productEntityList.get(position);
                loadNet();
            } else if (e2.getX() - e1.getX() > verticalMinDistance
                    && Math.abs(velocityX) > minVelocity) {
                loge("向右手势");
                // Rightward fling steps back; position 0 becomes -1 and wraps to the last index.
                position--;
                if (position < 0)
                    position = productEntityList.size() - 1;
                mProductListEntity = productEntityList.get(position);
                loadNet();
            }

            // Returns false, so the fling is never reported as consumed.
            return false;
        }

        // The remaining callbacks do nothing and consume nothing.
        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
    };
}
