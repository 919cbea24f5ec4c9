/*
 * Searches products for the current user's role and, when a row is tapped, opens a selling dialog
 * and fills it through a chain of requests. The tap stores the row's product and the new dialog in
 * shared fields. loadProductDetail then asks for stock details if a storage is set, or for plain
 * product details otherwise, and both paths end in loadPrice. The storage, customer, target and
 * type given through the setters are read only at tap time, so they must be set before a row is
 * tapped.
 */
package com.seltalia.fragment.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.dialog.SellGoodsDialog;
import com.seltalia.entity.CustomerEntity;
import com.seltalia.entity.ProductEntity;
import com.seltalia.entity.StorageEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseSearchFgm;
import com.seltalia.net.Api_Last_Price;
import com.seltalia.net.Api_Product_Details1;
import com.seltalia.net.Api_Product_Search1;
import com.seltalia.net.Api_Stock_Details;

import interfaces.INetConnection;

import net.Result;

import obj.CellView;

public class SearchWorkShopFgm extends BaseSearchFgm<ProductEntity> {
    public String target;

    public void setTarget(String target) {
        this.target = target;
    }


    public void setStorageEntity(StorageEntity storageEntity) {
        this.storageEntity = storageEntity;
    }

    public void setCustomerEntity(CustomerEntity customerEntity) {
        this.customerEntity = customerEntity;
    }

    CustomerEntity customerEntity;
    ProductEntity productListEntity;
    StorageEntity storageEntity;
    /**
     * Only the default 0 lets loadPrice ask for the last price; any other value skips that
     * request.
     */
    int type=0;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_search_base_fgm);
        super.onCreate(savedInstanceState);
        try {
            init();
        } catch (Exception e) {
            throwEx(e);
        }
    }

    private void init() {
        // The search runs as soon as the screen is created, with refresh true and whatever text
        // the box holds.
        loadNet(true);

    }
    @Override
    protected int setListConvertView() {
        setEntity(ProductEntity.class);
        return R.layout.cell_app_work_bill_manual_item;
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
    }

    /**
     * Replaced on each accepted tap; the detail callbacks read this field, so they act on the
     * newest dialog.
     */
    SellGoodsDialog goodsDialog;
    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
        try {

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loadingNet) {
                        goodsDialog = new SellGoodsDialog(getActivity());
                        // Kept in a field because loadProductDetail, loadGoods and loadPrice all
                        // read it instead of taking a parameter.
                        productListEntity =  adapter.getItem(position);
                        goodsDialog.setProductListEntity(productListEntity);
                        goodsDialog.setTarget(target);
                        // The progress view is shown before the requests start and is hidden in
                        // onFinish of the stock or product detail request.
                        goodsDialog.mLyoProgress.setVisibility(View.VISIBLE);
                        goodsDialog.show();
                        loadProductDetail();
                    }
                }
            });
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    @Override
    protected void loadNet(boolean refresh) {
        if (refresh) {
            // With refresh set, initAdapter runs before the request; paging uses the pageSize and
            // pageIndex of mLvList.
            initAdapter();
        }
        String key = mEtContent.getText().toString().trim();
        new Api_Product_Search1(UserEntity.getEntity().getRoleid(),key,mLvList.pageSize,mLvList.pageIndex, new ConnectListener(refresh));
    }

    private void loadProductDetail() {
        if (!loadingNet) {
            // Without a storage the stock request is skipped and product details are fetched
            // directly.
            if (storageEntity == null) {
                loadGoods();
            } else {
                new Api_Stock_Details(productListEntity.productid, storageEntity.storageid, new INetConnection.iConnectListener() {
                    @Override
                    public void onStart() {
                        setLoading(true);
                    }

                    @Override
                    public void onFinish() {
                        setLoading(false);
                        goodsDialog.mLyoProgress.setVisibility(View.GONE);

                    }

                    @Override
                    public void onSuccess(Result result) {
                        try {
                            ProductEntity entity = (ProductEntity) result.entityData;
                            // A null stock entity falls back to loadGoods, which sends a second
                            // request for the same product.
                            if (entity == null) {
                                loadGoods();
                            } else {
                                // fill updates the stored product from the raw response text
                                // instead of using the parsed entity.
                                productListEntity.fill(result.dataStr);
                                goodsDialog.productListEntity = productListEntity;
                                goodsDialog.setProductListEntity(productListEntity);
                                // loadPrice runs after the detail fill, so a price it sets
                                // replaces the one from the details.
                                loadPrice();
                            }

                        } catch (Exception e) {
                            throwEx(e);
                        }
                    }

                    @Override
                    public void onFail(Result result) {

                    }
                });
            }

        }
    }

    private void loadGoods() {
        new Api_Product_Details1(productListEntity.productid, new INetConnection.iConnectListener() {
            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onFinish() {
                setLoading(false);
                goodsDialog.mLyoProgress.setVisibility(View.GONE);

            }

            @Override
            public void onSuccess(Result result) {
                try {
                    productListEntity.fill(result.dataStr);
                    goodsDialog.productListEntity = productListEntity;
                    goodsDialog.setProductListEntity(productListEntity);
                    loadPrice();
                } catch (Exception e) {
                    throwEx(e);
                }


            }

            @Override
            public void onFail(Result result) {

            }
        });
    }

    //获取最近销售价格
    private void loadPrice() {
        // Needs type 0 and a customer whose name differs from the fixed string checked here;
        // otherwise the dialog keeps the detail price.
        if (type==0&&customerEntity != null && !customerEntity.name.equals("散客")) {
            // Copied into locals so the response updates this product and dialog even if a later
            // tap replaces the fields.
            final ProductEntity priceEntity = productListEntity;
            final SellGoodsDialog priceDialog = goodsDialog;
            new Api_Last_Price(productListEntity.productid, customerEntity.customerid, new INetConnection.iConnectListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(Result result) {
                    try {
                        // An empty response lowers the price by the customer discount, but not
                        // below 0: price 50 with discount 8 gives 42, while price 8 or 5 with
                        // discount 8 gives 0.
                        if (TextUtils.isEmpty(result.dataStr)) {
                            if(priceEntity.price>customerEntity.getDiscount()){
                                priceEntity.price-=customerEntity.getDiscount();
                            }else{
                                priceEntity.price=0f;
                            }

                        }else{
                            // Otherwise the response fills the product, as the detail requests do.
                            priceEntity.fill(result.dataStr);

                        }

                        priceDialog.setProductListEntity(priceEntity);

                    } catch (Exception e) {
                        throwEx(e);
                    }

                }

                @Override
                public void onFail(Result result) {

                }
            });
        }
    }

}
