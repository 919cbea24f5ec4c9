/*
 * Shows the products of one storage page by page, with stock statistics filled into the screen,
 * and opens detail, stock-in and stock-out screens from each row. The storage starts as the user's
 * default and changes when a StorageEntity arrives under NOTIFY_FLUSH; the list is then cleared
 * and reloaded. "notify_create", sent on create and by WorkShopAddFgm after an add, triggers a
 * load. A long press opens deleteDialog, and the row is removed only after the server delete
 * succeeds.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.dialog.DeleteDialog;
import com.seltalia.dialog.WordBenchShopDialog;
import com.seltalia.entity.ProductEntity;
import com.seltalia.entity.StatisticsCapitalEntity;
import com.seltalia.entity.StorageEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.base.BaseListFgm2;
import com.seltalia.fragment.search.SearchProductFgm;
import com.seltalia.net.Api_Product_Delete;
import com.seltalia.net.Api_Statistics_Stock_Goods;
import com.seltalia.net.Api_Stock_List;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import obj.CellView;

import view.CImageView;
import view.CTextView;

public class WorkShopListFgm extends BaseListFgm2<ProductEntity> {
    private static final String TAG = WorkShopListFgm.class.getSimpleName();
    /**
     * Other screens send this tag with a StorageEntity to switch the storage shown. Any other
     * object under this tag is ignored.
     */
    public static final String NOTIFY_FLUSH = "notify_flush";
    private StorageEntity mStorageEntity;//仓库实体
    private WordBenchShopDialog mShopDialog;//dialog
    /**
     * Remembers the position passed to show() on a long press. The confirm button reads it back to
     * pick the product.
     */
    DeleteDialog deleteDialog;

    @Override
    @ViewAnnotation.ClickAnnotation(id = {R.id.iv_app_top_right_ic2, R.id.iv_app_top_right_ic1})
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_shop_list);
        super.onCreate(savedInstanceState);
        try {
            init();
            initDialog();
            // Starts the first load: onNotifyUpdate answers "notify_create" with loadNet.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        setTitle(getString(R.string.str_app_shop_list));
        mTvRightTxt.setVisibility(View.GONE);
        mBtnRightIc1.setVisibility(View.VISIBLE);//添加功能
        mBtnRightIc2.setVisibility(View.VISIBLE);//搜索功能
        mBtnRightIc2.setImageResource(R.mipmap.ic_app_bar_search);
        mBtnRightIc1.setImageResource(R.mipmap.ice_app_bar_add);
        // Falls back to the user's default storage. A storage delivered later through NOTIFY_FLUSH
        // replaces it.
        if (mStorageEntity == null) {
            mStorageEntity = new StorageEntity();
            mStorageEntity.storageid = UserEntity.getEntity().def_storage; //默认仓库
        }
        deleteDialog = new DeleteDialog(getActivity());
        deleteDialog.mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog closes before the delete request. The row removed on success
                // is the product chosen when the delete was confirmed, if it is still listed.
                deleteDialog.remove();
                // The product is looked up by position at confirm time.
                final ProductEntity deletedProduct = adapter.getItem(deleteDialog.position);
                new Api_Product_Delete(deletedProduct.productid, new INetConnection.iConnectListener() {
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
                        adapter.remove(deletedProduct);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(net.Result result) {

                    }
                });
            }
        });




    }

    private void initDialog() {
        mShopDialog = new WordBenchShopDialog(getActivity());
        mShopDialog.getAddDepotDialog().setOnClickListener(clickListener);//选择仓库
        mShopDialog.getAddShopDialog().setOnClickListener(clickListener);//添加商品
    }

    @Override
    protected void onViewClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.iv_app_top_right_ic2://搜索
                    SearchProductFgm searchProductFgm = new SearchProductFgm();
                    try {
                        // The search is limited to the storage currently shown.
                        searchProductFgm.setStorageid(mStorageEntity == null ? UserEntity.getEntity().def_storage : mStorageEntity.storageid);
                    } catch (Exception e) {
                        throwEx(e);
                    }
                    startFragment(searchProductFgm);
                    break;
                case R.id.iv_app_top_right_ic1://dialog
                    mShopDialog.show();
                    break;
                case R.id.tv_app_add_shop://新增商品
                    WorkShopAddFgm shopAddFgm = new WorkShopAddFgm();
                    // Sets this list as the entry screen of the add screen. The add screen
                    // notifies this class when it saves.
                    shopAddFgm.setEntry(WorkShopListFgm.class);
                    startFragment(shopAddFgm);
                    // The choice dialog is closed after the next screen starts, so it is not left
                    // open behind it.
                    mShopDialog.remove();
                    break;
                case R.id.tv_app_select_depot://选择仓库
                    WorkStoragetListFgm mWorkStoragetListFgm = new WorkStoragetListFgm();
                    mWorkStoragetListFgm.setEntry(WorkShopListFgm.class);
                    startFragment(mWorkStoragetListFgm);
                    mShopDialog.remove();
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }

    @Override
    protected void loadNet(boolean isClean) {
        // Statistics are reloaded only on a clean load, not when later pages are appended.
        if (isClean) {
            loadCount();
        }
        // Paging comes from the list view, and isClean is passed on to ConnectListener, which
        // receives the page.
        new Api_Stock_List(mLvList.pageIndex, mLvList.pageSize,
                UserEntity.getEntity().getRoleid(), mStorageEntity.getStorageid(), new ConnectListener(isClean));
    }

    @Override
    protected int setListConvertView() {
        // Registers ProductEntity as the row type; each row uses the returned layout.
        setEntity(ProductEntity.class);
        return R.layout.cell_app_word_shop_item;
    }

    @Override
    public void onSetData(final int position, View convertView, ViewGroup parent, CellView cell) {
        super.onSetData(position, convertView, parent, cell);
        // Read once to load the photo. The click listeners capture position and look the item up
        // again when clicked.
        final ProductEntity productListEntity = adapter.getItem(position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入商品详情界面
                WorkDepotDetailsFgm detailsFgm = new WorkDepotDetailsFgm();
                // The detail screen gets the whole loaded list and the tapped index, not a single
                // product.
                detailsFgm.setProductEntityList(adapter.getList());
                detailsFgm.setPosition(position);
                startFragmentActivity(detailsFgm);
            }
        });
        //进入商品入库界面
        CTextView mTvStorage = (CTextView) convertView.findViewById(R.id.tv_app_storage_in);
        mTvStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkDepotIntoFgm workDepotIntoFgm = new WorkDepotIntoFgm();
                workDepotIntoFgm.setProductListEntity(adapter.getItem(position));
                startFragmentActivity(workDepotIntoFgm);
            }
        });
        //进入商品出库界面
        CTextView mTvCalllibrary = (CTextView) convertView.findViewById(R.id.tv_app_storage_out);
        mTvCalllibrary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkDepotOutFgm workDepotOutFgm = new WorkDepotOutFgm();
                workDepotOutFgm.setProductListEntity(adapter.getItem(position));
                startFragmentActivity(workDepotOutFgm);
            }
        });
        CImageView ivPhoto = (CImageView) convertView.findViewById(R.id.iv_app_photo);
        CTextView tvPrice = (CTextView) convertView.findViewById(R.id.tv_app_price);
        // The placeholder is set before the URL load, so a reused row does not show the previous
        // product's picture while loading or after a failed load.
        ivPhoto.setImageResource(R.mipmap.ic_app_photo_error);
        ivPhoto.loadFromUrl(productListEntity.getProductImg());
        // For example, a price of 59.9 is shown as "价格: 59.9".
        tvPrice.setText("价格:"+" " + adapter.getItem(position).getPrice());
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteDialog.show(position);
                // Returning true consumes the long press, so the row's normal click does not also
                // fire.
                return true;
            }
        });

    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_resume":
                    break;
                case "notify_create":
                    loadNet();
                    break;
                case NOTIFY_FLUSH:
                    if (notifyUpdateEntity.obj instanceof StorageEntity) {
                        mStorageEntity = (StorageEntity) notifyUpdateEntity.obj;
                        // Rows from the previous storage are cleared before reloading, so the two
                        // storages' products do not mix.
                        adapter.clear();
                        loadNet();
                    }
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }

    /**
     * Fetches stock statistics for the current storage and fills them into contentView through the
     * entity's view mapping. A null result becomes an empty entity, which is still written to the
     * views.
     */
    private void loadCount() {
        new Api_Statistics_Stock_Goods(mStorageEntity.getStorageid(), new BaseFragment.NonePConnectListener() {

            @Override
            public void onSuccess(net.Result result) {
                StatisticsCapitalEntity capitalEntity = (StatisticsCapitalEntity) result.entityData;
                if (capitalEntity == null) {
                    capitalEntity = new StatisticsCapitalEntity();
                }
                capitalEntity.getViewMapping().fillObjectToView(contentView);
            }
        });
    }

}
