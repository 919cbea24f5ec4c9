/*
 * Warehouse product search. loadNet sends the trimmed keyword with the current role id and paging
 * to Api_Product_Search1, and rows show products. A tap on a row, or on its stock-in or stock-out
 * view, stores that row's product in productEntity and calls loadGoods with type 1, 2 or 3;
 * loadGoods fetches the full details and opens the detail, stock-in or stock-out screen. A long
 * press opens DeleteDialog for that row, and confirming deletes the product on the server and then
 * from the list. The caller sets storageid, which is copied onto products before the detail screen
 * opens.
 */
package com.seltalia.fragment.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.seltalia.R;
import com.seltalia.dialog.DeleteDialog;
import com.seltalia.entity.ProductEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.WorkDepotDetailsFgm;
import com.seltalia.fragment.WorkDepotIntoFgm;
import com.seltalia.fragment.WorkDepotOutFgm;
import com.seltalia.fragment.base.BaseSearchFgm;
import com.seltalia.net.Api_Product_Delete;
import com.seltalia.net.Api_Product_Details1;
import com.seltalia.net.Api_Product_Search1;

import interfaces.INetConnection;

import java.util.UUID;

import net.Result;

import obj.CellView;

/**
 * @Description 工作-仓库-搜索商品
 */
public class SearchProductFgm extends BaseSearchFgm<ProductEntity> {
    /**
     * Holds the product the user last tapped; loadGoods then replaces it with the fetched details.
     */
    private ProductEntity productEntity;
    UUID storageid;
    DeleteDialog deleteDialog;
    /**
     * Call this before the screen is shown; storageid stays null until set and is copied onto
     * products in loadGoods type 1.
     */
    public void setStorageid(UUID storageid) {
        this.storageid = storageid;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_search_base_fgm);
        super.onCreate(savedInstanceState);
        try {
            init();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        // The dialog is built once and reused for every long press, so its sure button is wired
        // only here.
        deleteDialog = new DeleteDialog(getActivity());
        deleteDialog.mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the request. The deleted product is the adapter item
                // at the position saved by show, kept for onSuccess.
                deleteDialog.remove();
                final ProductEntity deleted = adapter.getItem(deleteDialog.position);
                new Api_Product_Delete(deleted.productid, new INetConnection.iConnectListener() {
                    @Override
                    public void onStart() {
                        setLoading(true);
                    }

                    @Override
                    public void onFinish() {
                        setLoading(false);
                    }

                    @Override
                    public void onSuccess(Result result) {
                        // On success, the product that was confirmed is removed from the adapter and
                        // the list is redrawn.
                        adapter.remove(deleted);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Result result) {

                    }
                });
            }
        });
    }

    @Override
    protected int setListConvertView() {
        setEntity(ProductEntity.class);
        return R.layout.cell_app_product_item;
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
        try {
            //商品详情
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is fetched at click time by the row's position, so the current
                    // adapter content is used.
                    productEntity = (ProductEntity) adapter.getItem(position);
                    loadGoods(1);
                }
            });
            //商品入库
            convertView.findViewById(R.id.tv_app_storage_in).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    productEntity = (ProductEntity) adapter.getItem(position);
                    loadGoods(2);
                }
            });
            //商品出库
            convertView.findViewById(R.id.tv_app_storage_out).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    productEntity = (ProductEntity) adapter.getItem(position);
                    loadGoods(3);
                }
            });
            //删除
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // show keeps the position for the sure button; returning true consumes the
                    // long press, so the row's click does not also fire.
                    deleteDialog.show(position);
                    return true;
                }
            });
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * 网络请求
     *
     * @param bol
     */
    @Override
    protected void loadNet(boolean bol) {
        // A true bol calls initAdapter before the request and is also passed on to
        // ConnectListener.
        if (bol) {
            initAdapter();
        }
        String key = mEtContent.getText().toString().trim();
        // An empty keyword shows a toast and sends nothing; a box holding only spaces trims to
        // empty and takes this path.
        if (TextUtils.isEmpty(key)) {
            makeShortToast("请输入关键字");
        } else {
            // This API takes the page size before the page index.
            new Api_Product_Search1(UserEntity.getEntity().getRoleid(), key, mLvList.pageSize, mLvList.pageIndex, new ConnectListener(bol));
        }
    }

    /**
     * 获取商品详情
     */
    private void loadGoods(final int type) {

        // While loadingNet is true, the tap is ignored and no details request is sent.
        if (!loadingNet) {
            new Api_Product_Details1(productEntity.productid, new INetConnection.iConnectListener() {
                @Override
                public void onStart() {

                    setLoading(true);
                }

                @Override
                public void onFinish() {

                    setLoading(false);
                }

                @Override
                public void onSuccess(Result result) {
                    try {
                        // productEntity is overwritten with the fetched details; a null result
                        // opens nothing.
                        productEntity = (ProductEntity) result.entityData;
                        if (productEntity != null) {
                            switch (type) {
                                case 1:
                                    WorkDepotDetailsFgm workDepotDetailsFgm = new WorkDepotDetailsFgm();
                                    // Before the detail screen opens, the fetched product and
                                    // every listed product get this screen's storageid, and the
                                    // whole list goes along with the chosen product.
                                    productEntity.storageid = storageid;
                                    for (ProductEntity entity : adapter.getList()) {
                                        entity.storageid = storageid;
                                    }
                                    workDepotDetailsFgm.setProductEntityList(adapter.getList());
                                    workDepotDetailsFgm.setProductListEntity(productEntity);
                                    startFragmentActivity(workDepotDetailsFgm);
                                    break;
                                case 2:
                                    WorkDepotIntoFgm workDepotIntoFgm = new WorkDepotIntoFgm();
                                    // The stock-in and stock-out screens get only the fetched
                                    // product.
                                    workDepotIntoFgm.setProductListEntity(productEntity);
                                    startFragmentActivity(workDepotIntoFgm);
                                    break;
                                case 3:
                                    WorkDepotOutFgm workIntoOutDepotFgm  = new WorkDepotOutFgm();
                                    workIntoOutDepotFgm.setProductListEntity(productEntity);
                                    startFragmentActivity(workIntoOutDepotFgm);
                                    break;
                            }
                        }
                    } catch (Exception ex) {
                        throwEx(ex);
                    }
                }

                @Override
                public void onFail(Result result) {
                }
            });
        }
    }
}
