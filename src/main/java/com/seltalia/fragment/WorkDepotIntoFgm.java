/*
 * Drives a stock-in screen: pick a warehouse, find a product by typing, enter quantities per
 * colour and size, and upload them. Typing runs a search whose results fill a drop-down, and a
 * pick is copied into the shared ProductEntity. Its details are then fetched and one size grid per
 * colour is built, whose edits recompute the shown total. Warehouses are chosen in a separate list
 * fragment and come back through NOTIFY_FLUSH, where type picks the in or out slot. Upload
 * flattens the colours into a SKU list and sends it with the in-warehouse id. Setup runs onCreate,
 * then init, then a self-sent notify_create that calls loadNet.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltalia.R;
import com.seltalia.adapter.SizeAdapter;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.ColorEnity;
import com.seltalia.entity.ProductEntity;
import com.seltalia.entity.SkuEntity;
import com.seltalia.entity.StorageEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.Api_Inventory_In;
import com.seltalia.net.Api_Product_Details1;
import com.seltalia.net.Api_Product_Search1;
import com.seltalia.util.MyJsonUtil;
import com.seltalia.view.PopMenu;

import entities.NotifyUpdateEntity;

import exception.ParamException;

import interfaces.INetConnection;

import java.util.ArrayList;
import java.util.List;

import manager.notify.NotifyManager;

import net.Result;

import obj.CellView;

import org.json.JSONArray;

import utils.ConvertUtil;
import utils.JsonUtil;

import view.CEditText;
import view.CGridView;
import view.CLinearLayout;
import view.CRelativeLayout;
import view.CTextView;

public class WorkDepotIntoFgm extends BaseFragment {

    /**
     * Tag handled in onNotifyUpdate; when its payload is a StorageEntity, that entity supplies the
     * chosen warehouse id and alias.
     */
    public static final String NOTIFY_FLUSH = "notify_flush";
    private static final String TAG = WorkDepotIntoFgm.class.getSimpleName();
    public CLinearLayout mLyoDepotOut;
    public CTextView mTvDepotOutTitle;
    public CTextView mTvDepotOut;
    public CLinearLayout mLyoDepotIn;
    public CTextView mTvDepotInTitle;
    public CTextView mTvDepotIn;
    public CLinearLayout mLyoGoods;
    public CTextView mTvGoods;
    public CEditText mEtGoods;
    public CEditText mEtBatch;
    /**
     * Watcher for the batch-fill field, kept in a field, while the goods field's watcher is
     * created inline in init.
     */
    public MyTextWatcher mMyTextWatcher;
    public CLinearLayout mLyoProduct;
    public CTextView mTvLeftNumber;
    public CTextView mTvExplain;
    /**
     * Payload for upload: JsonUtil serializes this list, so it must hold the current
     * mProductListEntity object.
     */
    public List<ProductEntity> mProductListEntityList;
    /**
     * The product being edited. It may be set through setProductListEntity before loadNet, which
     * then locks the goods field and preloads its details. It is changed in place by fill() from
     * both the pop menu and the details request.
     */
    public ProductEntity mProductListEntity;
    /**
     * Holds the selected warehouse ids and is created lazily in loadNet; NOTIFY_FLUSH handling and
     * dataCheck dereference it, so loadNet must have run first.
     */
    public StorageEntity mStorageEntity;
    /**
     * Chooses which warehouse the next NOTIFY_FLUSH fills: 0 for the in warehouse, any other value
     * for the out warehouse. It is set when a warehouse row is clicked.
     */
    public int type;
    /**
     * One listener shared by every SizeAdapter that loadProduct creates, so an edit in any grid
     * recomputes the whole product total.
     */
    public SizeAdapter.OnCompelteListener mOnCompelteListener = new SizeAdapter.OnCompelteListener() {
        @Override
        public void compelete() {
            dataStatistics();
        }
    };
    protected PopMenu<ProductEntity> popMenu;

    public void setProductListEntity(ProductEntity productListEntity) {
        mProductListEntity = productListEntity;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_storage);
        super.onCreate(savedInstanceState);
        try {
            init();
            // Loading is deferred to the notify_create case in onNotifyUpdate, which calls loadNet
            // once init has bound the views.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        // 仓库选择
        mLyoDepotOut = (CLinearLayout) findViewById(R.id.lyo_depot_out);
        mLyoDepotOut.setOnClickListener(clickListener);
        mTvDepotOutTitle = (CTextView) findViewById(R.id.tv_depot_out_title);
        mTvDepotOut = (CTextView) findViewById(R.id.tv_depot_out);

        mLyoDepotIn = (CLinearLayout) findViewById(R.id.lyo_depot_in);
        mLyoDepotIn.setOnClickListener(clickListener);
        mTvDepotInTitle = (CTextView) findViewById(R.id.tv_depot_in_title);
        mTvDepotIn = (CTextView) findViewById(R.id.tv_depot_in);

        // 商品选择
        mLyoGoods = (CLinearLayout) findViewById(R.id.lyo_app_goods);
        mTvGoods = (CTextView) findViewById(R.id.tv_app_goods);
        mEtGoods = (CEditText) findViewById(R.id.et_app_goods);
        // 批量填充
        mEtBatch = (CEditText) findViewById(R.id.et_app_batch_fill);
        mMyTextWatcher = new MyTextWatcher(R.id.et_app_batch_fill);
        mEtBatch.addTextChangedListener(mMyTextWatcher);

        mLyoProduct = (CLinearLayout) findViewById(R.id.lyo_app_product);
        // 剩余数量
        mTvLeftNumber = (CTextView) findViewById(R.id.tv_app_left_number);
        // 说明及上传
        mTvExplain = (CTextView) findViewById(R.id.tv_app_explain);
        mTvExplain.setOnClickListener(clickListener);
        // Both edit fields share MyTextWatcher and are told apart by the view id passed to each
        // instance.
        mEtGoods.addTextChangedListener(new MyTextWatcher(R.id.et_app_goods));
        initPopMenu();
        initExtenalView();
    }

    /**
     * Called last in init; being protected, it can be overridden to relabel the same layout, and
     * here it hides the out-warehouse row.
     */
    protected void initExtenalView() {
        setTitle("入库");
        mTvDepotInTitle.setText("选择仓库：");
        mTvGoods.setText("选择商品：");
        mLyoDepotOut.setVisibility(View.GONE);
    }

    protected void initPopMenu() {
        // Each drop-down row shows the result's alias in the cell_text layout.
        popMenu = new PopMenu<ProductEntity>(getActivity(), R.layout.cell_text) {
            @Override
            public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
                CTextView tvPop = (CTextView) convertView.findViewById(R.id.tv_pop);
                tvPop.setText(getItems(position).alias);
            }
        };
        popMenu.setOnItemClickListener(new PopMenu.OnPopItemClickListener() {
            @Override
            public void onItemClick(Object entity, View view, int position) {
                closeSoftInput();
                // The pick is copied into the existing entity rather than replacing it, so
                // mProductListEntityList, which holds that same object, stays current; details are
                // then fetched for the new productid.
                mProductListEntity.fill(entity);
                mEtGoods.setText(mProductListEntity.alias);
                popMenu.dismiss();
                getProductDetails();
            }
        });
    }

    @Override
    public void loadNet() {
        if (mStorageEntity == null) {
            mStorageEntity = new StorageEntity();
        }
        // 装入上个界面的数据
        if (mProductListEntity == null) {
            mProductListEntity = new ProductEntity();
        } else {
            // A preset product cannot be changed: the goods field is disabled and its focus
            // cleared before the alias is written in.
            mEtGoods.setEnabled(false);
            if (mEtGoods.hasFocus()) {
                mEtGoods.clearFocus();
            }
            mEtGoods.setText(mProductListEntity.getAlias());
            // Only an instance of exactly this class fills the in warehouse from the preset
            // product; any subclass takes the out-warehouse branch.
            if (WorkDepotIntoFgm.class.equals(getClass())) {
                mTvDepotIn.setText(mProductListEntity.getStorage_alias());
                mStorageEntity.instorageid = (mProductListEntity.getStorageid());
            } else {
                mTvDepotOut.setText(mProductListEntity.getStorage_alias());
                mStorageEntity.outstorageid = (mProductListEntity.getStorageid());
            }
            getProductDetails();
        }
        // The list is built only once and wraps the current entity object (productSearch swaps a
        // newly picked one in). In-place fill() updates are therefore what uploadData serializes.
        if (mProductListEntityList == null) {
            mProductListEntityList = new ArrayList<>();
            mProductListEntityList.add(mProductListEntity);
        }
    }

    /**
     * 获取商品规格详情
     */
    public void getProductDetails() {
        // Does nothing when no product is set. On success the details are merged into the existing
        // entity, or taken as the entity when it is null, and rendered by loadProduct.
        if (mProductListEntity != null) {
            new Api_Product_Details1(mProductListEntity.productid, new INetConnection.iConnectListener() {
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
                    if (mProductListEntity == null) {
                        mProductListEntity = (ProductEntity) result.entityData;
                    } else {
                        mProductListEntity.fill(result.entityData);
                    }
                    loadProduct(mProductListEntity);
                }

                @Override
                public void onFail(Result result) {
                    makeShortSnackbar("商品搜索失败");
                }
            });
        }
    }

    /**
     * Appends a new product block to mLyoProduct without clearing it; batchFillNumber and
     * productSearch remove the old views first. Each colour gets a row with its value and a grid
     * whose SizeAdapter is given that colour's SkuEntity list.
     */
    protected void loadProduct(ProductEntity productListEntity) {
        CLinearLayout convertView = (CLinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.cell_app_produce_factory, null);
        ((CRelativeLayout) convertView.findViewById(R.id.lyo_app_tailor_top)).setVisibility(View.GONE);
        for (ColorEnity colorEnity : productListEntity.getColorList()) {
            View colorView = LayoutInflater.from(getActivity()).inflate(R.layout.cell_color_list, null);
            ((TextView) colorView.findViewById(R.id.tv_app_color)).setText(colorEnity.color_value);
            CGridView lyoAddSizes = (CGridView) colorView.findViewById(R.id.lyo_app_add_sizes);
            SizeAdapter sizeAdapter = new SizeAdapter(true);
            sizeAdapter.setOnCompelteListener(mOnCompelteListener);
            List<SkuEntity> sizeList = colorEnity.getSkuList();
            lyoAddSizes.setAdapter(sizeAdapter);
            sizeAdapter.setItems(sizeList);
            convertView.addView(colorView);
        }
        mLyoProduct.addView(convertView);
    }

    /**
     * Sums sku_count over every SKU of every colour into count and shows it; for example, one
     * colour with counts 3 and 2 and another with 5 give 10. It runs from the adapters' completion
     * listener and after productSearch drops the old product.
     */
    public void dataStatistics() {
        mProductListEntity.count = 0;
        if (mProductListEntity != null && mProductListEntity.getColorList() != null) {
            List<ColorEnity> colorList = mProductListEntity.getColorList();
            for (ColorEnity colorEnity : colorList) {
                List<SkuEntity> sizeList = colorEnity.getSkuList();
                for (SkuEntity skuEntity : sizeList) {
                    mProductListEntity.count += skuEntity.getSku_count();
                }
            }
        }
        mTvLeftNumber.setText("" + mProductListEntity.count);
    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.tv_app_explain:// 上传
                    uploadData();
                    break;
                case R.id.lyo_depot_out:
                case R.id.lyo_depot_in:
                    // Both warehouse rows open the same list fragment; type records which row was
                    // clicked so the NOTIFY_FLUSH reply sets the matching id. Nothing opens while
                    // hasOperateConflict returns true.
                    if (!hasOperateConflict()) {
                        WorkStoragetListFgm workStoragetListFgm = new WorkStoragetListFgm();
                        workStoragetListFgm.setEntry(getClass());
                        if (v.getId() == R.id.lyo_depot_in) {
                            type = 0;
                        } else {
                            type = 1;
                        }
                        startFragment(workStoragetListFgm);
                    }
                    break;
            }
        } catch (ParamException ex) {
            makeShortSnackbar(ex.getMessage());
        } catch (Exception e) {
            throwEx(e);
        }
    }

    /**
     * Returns true only when an in warehouse is chosen, the product has at least one colour and
     * its count is not zero. Otherwise it shows the message for the first failing check and
     * returns false.
     */
    protected boolean dataCheck() {
        boolean flag = false;
        if (mStorageEntity.getInstorageid() == null) {
            makeShortSnackbar("仓库必须选择");
        } else if (mProductListEntity == null || mProductListEntity.getColorList() == null || mProductListEntity.getColorList().size() == 0) {
            makeShortToast(getString(R.string.str_shuoyu_text22));
        } else if (mProductListEntity.getCount() == 0) {
            makeShortToast(getString(R.string.str_shuoyu_text23));
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 上传数据到服务器
     */
    protected void uploadData() {
        if (dataCheck()) {
            // json 转换
            List<ColorEnity> colorList = mProductListEntity.getColorList();
            colorListToSkuList();
            JSONArray products = JsonUtil.listToJson(mProductListEntityList, false);
            mProductListEntity.setColorList(colorList);
            MyJsonUtil.removeEmptyKey(products, "uptime", "crtime");
            if (!hasOperateConflict()) {
            // Sends the in-warehouse id, the user's role id and the JSON array as text.
            new Api_Inventory_In(mStorageEntity.getInstorageid(), UserEntity.getEntity().getRoleid(), products.toString(), new INetConnection.iConnectListener() {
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
                    makeShortToast("入库成功");
                    // After success, WorkShopListFgm is told to reload unless this screen was
                    // entered from WorkHomeFgm; the activity then closes.
                    if (!entry.equals(WorkHomeFgm.class)) {
                        NotifyManager.sendNotify(WorkShopListFgm.class, "notify_create");
                    }
                    finishActivity();
                }

                @Override
                public void onFail(Result result) {
                    makeShortSnackbar("入库失败");
                }
            });
            }
        }
    }

    /**
     * Replaces the colour tree with a flat SKU list. Each SKU of each colour becomes a new
     * SkuEntity holding the product id, its count and its skuid, so 2 colours with 3 sizes each
     * give 6 entries. A null colour list gives an empty SKU list. The colour list is left null, so
     * callers that still need it must save and restore it, as uploadData does.
     */
    public void colorListToSkuList() {
        ArrayList<SkuEntity> listSkuEntities = new ArrayList<>();
        List<ColorEnity> colorList = mProductListEntity.getColorList();
        for (int i = 0; colorList != null && i < colorList.size(); i++) {
            ColorEnity enity = colorList.get(i);
            List<SkuEntity> enitySkuList = enity.getSkuList();
            for (int j = 0; j < enitySkuList.size(); j++) {
                SkuEntity listSkuEntity = new SkuEntity();
                SkuEntity skuEntity = enitySkuList.get(j);
                listSkuEntity.productid = mProductListEntity.productid;
                listSkuEntity.count = skuEntity.getSku_count();
                listSkuEntity.skuid = skuEntity.getSkuid();
                listSkuEntities.add(listSkuEntity);
            }
        }
        mProductListEntity.setColorList(null);
        mProductListEntity.setSku(listSkuEntities);
    }

    /**
     * 批量填充数量
     */
    private void batchFillNumber(Integer number) {
        // Writes the same number into every SKU and sets count to that number times the SKU total;
        // for example, 5 across 2 colours of 3 sizes gives 30. The product block is then rebuilt
        // so the grids show the new values.
        List<ColorEnity> enities = mProductListEntity.getColorList();
        mProductListEntity.count = 0;
        for (ColorEnity enity : enities) {
            List<SkuEntity> sizeList = enity.getSkuList();
            for (SkuEntity skuEntity : sizeList) {
                skuEntity.sku_count = number;
                mProductListEntity.count += number;
            }
        }
        mTvLeftNumber.setText("" + mProductListEntity.count);
        if (mLyoProduct.getChildCount() > 0) {
            mLyoProduct.removeAllViews();
        }
        loadProduct(mProductListEntity);
    }

    /**
     * 商品搜索
     */
    protected void productSearch(String content) {
        // When a product block is already shown, a new search starts from a fresh entity: the list
        // is reset to hold only that entity, the views are cleared and the shown total drops to 0.
        if (!hasOperateConflict()) {
            if (mLyoProduct.getChildCount() > 0) {
                mProductListEntity = new ProductEntity();
                if (mProductListEntityList != null) {
                    mProductListEntityList.clear();
                    mProductListEntityList.add(mProductListEntity);
                }
                mLyoProduct.removeAllViews();
                dataStatistics();
            }
        new Api_Product_Search1(UserEntity.getEntity().getRoleid(), content, 10, 1, new INetConnection.iConnectListener() {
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
                // A non-empty result fills the drop-down and opens it under the goods field. A
                // null or empty result closes any open drop-down and reports that no goods were
                // found.
                List<ProductEntity> productListEntities = (List<ProductEntity>) result.entityData;
                if (productListEntities != null && productListEntities.size() > 0) {
                    popMenu.setList(productListEntities);
                    popMenu.showAsDropDown(mEtGoods);
                } else {
                    if (popMenu.isShowing()) {
                        popMenu.dismiss();
                    }
                    makeShortSnackbar("没有商品");
                }
            }

            @Override
            public void onFail(Result result) {
                makeShortSnackbar("商品搜索失败，请售后再试");
            }
        });
        }
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            // notify_create runs loadNet. NOTIFY_FLUSH with a StorageEntity payload stores its id
            // and alias in the in or out slot chosen by type, and any other payload is ignored.
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    loadNet();
                    break;
                case NOTIFY_FLUSH:
                    if (notifyUpdateEntity.obj instanceof StorageEntity) {
                        StorageEntity storageEntity = (StorageEntity) notifyUpdateEntity.obj;
                        if (type == 0) {
                            mStorageEntity.instorageid = (storageEntity.getStorageid());
                            mTvDepotIn.setText(storageEntity.getAlias());
                        } else {
                            mStorageEntity.outstorageid = (storageEntity.getStorageid());
                            mTvDepotOut.setText(storageEntity.getAlias());
                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * editText输入事件监听
     */
    class MyTextWatcher implements TextWatcher {
        private int editTextId;

        public MyTextWatcher(int editTextId) {
            this.editTextId = editTextId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                String content = s.toString();
                switch (editTextId) {
                    case R.id.et_app_goods:
                        // Searches only when the field is not empty and its cursor is not at
                        // position 0.
                        if (mEtGoods.getSelectionStart() != 0 && !TextUtils.isEmpty(content)) {
                            productSearch(content);
                        }
                        break;
                    case R.id.et_app_batch_fill:
                        // An empty batch field is ignored. When there are no colours, a toast asks
                        // for a product instead of filling. Any exception thrown in this handler
                        // is reported with the integer-input snackbar.
                        if (!TextUtils.isEmpty(content)) {
                            Integer number = ConvertUtil.getIntCheck(content);
                            if (mProductListEntity == null || mProductListEntity.getColorList() == null || mProductListEntity.getColorList().size() == 0) {
                                makeShortToast(getString(R.string.str_shuoyu_text22));
                            } else {
                                batchFillNumber(number);
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                makeShortSnackbar("请输入整数");
            }
        }
    }
}
