/*
 * Changes the tailor creation screen for big-factory use. It sets its own title and hides the unit
 * price, bottom-left and sum sections. It overrides loadData with an empty body, so the inherited
 * loading step does nothing. Product lookup requires a purchase entity with a product id, and the
 * fetched product is tagged with the current user's role id as its factory before being loaded.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;

import com.seltalia.R;
import com.seltalia.entity.ProductListEntity;
import com.seltalia.entity.TailorEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.Api_Product_Details;

import interfaces.INetConnection;

public class BigFactoryTailorCreateFgm extends TailorCreateFgm {

    private final static String TAG = BigFactoryTailorCreateFgm.class.getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initExtenView() {
        setTitle(getString(R.string.str_app_cutbed_new));
        mLyoUnivalence.setVisibility(View.GONE);
        mLyoBottomLeft.setVisibility(View.GONE);
        mLyoSum.setVisibility(View.GONE);
    }

    @Override
    protected void loadData(TailorEntity tailorEntity){

    }


    @Override
    public void getProductDetails() {
        // Stops with a snackbar when there is no purchase entity or no product id, so no request
        // is sent.
        if (mPurchaseEntity == null || mPurchaseEntity.productid == null) {
            makeShortSnackbar("请先进行商品试试");
            return;
        }
        new Api_Product_Details(mPurchaseEntity.productid, new INetConnection.iConnectListener() {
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
                // The list is cleared first, so it holds only the fetched product when loadProduct
                // runs.
                mProductListEntityList.clear();
                ProductListEntity productListEntity = (ProductListEntity) result.entityData;
                // The product's factory id is replaced by the current user's role id.
                productListEntity.factoryid = UserEntity.getEntity().roleid;
                mProductListEntityList.add(productListEntity);
                loadProduct(mProductListEntityList);
            }

            @Override
            public void onFail(net.Result result) {
                makeShortSnackbar("商品搜索失败");
            }
        });
    }


}
