/*
 * Shows the details of one product style. Fields of the given ProductListEntity are bound into the
 * layout through its view mapping, and loadProduct then builds one block per colour, each with a
 * grid of size SKUs. setProductListEntity must be called before onCreate, because init reads the
 * entity once. With a null entity the title is set and nothing else is drawn. The notify_create
 * update sent at creation has no handling here.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.adapter.SizeAdapter;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.ColorEnity;
import com.seltalia.entity.ProductListEntity;
import com.seltalia.entity.SkuEntity;

import entities.NotifyUpdateEntity;

import java.util.List;

import view.CGridView;
import view.CLinearLayout;
import view.CRelativeLayout;

public class
        WorkStyleDetails extends BaseFragment {
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_product)
    public CLinearLayout mLyoProduct;
    private ProductListEntity mProductListEntity;

    public void setProductListEntity(ProductListEntity mProductListEntity) {
        this.mProductListEntity = mProductListEntity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_work_style_detail);
        super.onCreate(savedInstanceState);
        try {
            init();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        setTitle(getString(R.string.str_app_style_details));
        if (mProductListEntity != null) {
            // The entity's view mapping copies its field values into the matching views of the
            // content view.
            mProductListEntity.getViewMapping().fillObjectToView(getContentView());
        }
        loadProduct(mProductListEntity);

    }

    /**
     * 加载商品信息
     *
     * @param entity
     */
    protected void loadProduct(ProductListEntity entity) {
        if (entity != null) {
            // Clearing old children keeps repeated calls from stacking duplicate product blocks.
            if (mLyoProduct.getChildCount() > 0) {
                mLyoProduct.removeAllViews();
            }
            // All colour rows go into one inflated container, which is added to mLyoProduct only
            // after the loop.
            CLinearLayout convertView = (CLinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.cell_app_produce_factory, null);
            CRelativeLayout layout = (CRelativeLayout) convertView.findViewById(R.id.lyo_app_tailor_top);
            // The top section of the shared product cell is hidden on this screen.
            layout.setVisibility(View.GONE);
            // A null colour list prompts the user to search for a product first and adds nothing.
            // An empty but non-null list still adds an empty container.
            if (entity != null && entity.getColorList() != null) {
                for (ColorEnity mColorEnity : entity.getColorList()) {
                    View layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.cell_color_list, null);
                    TextView tvColor = (TextView) layoutView.findViewById(R.id.tv_app_color);
                    tvColor.setText(mColorEnity.color_value);
                    CGridView lyoSizes = (CGridView) layoutView.findViewById(R.id.lyo_app_add_sizes);
                    // Each colour gets its own adapter, so every grid lists only that colour's
                    // SKUs.
                    SizeAdapter adapter = new SizeAdapter(false);
                    List<SkuEntity> skuLists = mColorEnity.getSkuList();
                    lyoSizes.setAdapter(adapter);
                    adapter.setItems(skuLists);
                    convertView.addView(layoutView);
                }
                mLyoProduct.addView(convertView);
            } else {
                makeShortSnackbar("请先进行商品搜索");
            }
        }
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
