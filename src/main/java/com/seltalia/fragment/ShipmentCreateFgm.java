/*
 * Builds the form for a new shipment order: a warehouse, a stack of product rows, an other-fees
 * field and a remark, with running piece and amount totals at the bottom. onCreate binds the views
 * and posts 'notify_create'. Its handler runs loadNet, which prefills the form from a passed-in
 * ShipmentEntity and fetches a default warehouse when none is set. Rows live in two parallel
 * structures, productListEntityList and the children of mLyoStyle, which are added and removed
 * together so their indexes line up. Product edits and warehouse picks come back through
 * onNotifyUpdate; the bottom button validates, flattens colors into sku rows and posts the order.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.ColorEnity;
import com.seltalia.entity.ListSkuEntity;
import com.seltalia.entity.ProductListEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.ShipmentEntity;
import com.seltalia.entity.SkuEntity;
import com.seltalia.entity.StorageEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.Api_Shipment_Add;
import com.seltalia.net.Api_Word_Storage_List;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import utils.ConvertUtil;
import utils.JsonUtil;
import utils.ViewUtil;

import view.CButton;
import view.CEditText;
import view.CLinearLayout;
import view.CListView;
import view.CTextView;

public class ShipmentCreateFgm extends BaseFragment {
    private static final String TAG = ShipmentCreateFgm.class.getSimpleName();

    /**
     * 出货单对象
     */
    public ShipmentEntity mShipmentEntity;
    /**
     * 关系网对象
     */
    public RelationShipEntity mRelationShipEnity;
    /**
     * 通知刷新
     */
    public static final String NOTIFY_FLUSH = "notify_flush";
    /**
     * 视图控件
     */
    public CTextView mTvWarehouse;
    public CEditText mEtOtherFees;
    public CEditText mEtRemark;
    public CLinearLayout mLyoBottomDraft;
    public CLinearLayout mLyoStyle;
    public CButton mBtnBottom;
    public CListView mLvList;
    public CTextView mTvBottomLeft;
    public CTextView mTvBottomRight;
    /**
     * Index of the row opened for editing when running as a subclass; -1 means a returned product
     * is appended without replacing any row.
     */
    private int selectPosition = -1;
    public boolean isHavaStorage = false;

    /**
     * Must be called before the fragment loads for loadNet to prefill the form; if it is not,
     * loadNet creates an empty ShipmentEntity.
     */
    public void setShipmentEntity(ShipmentEntity shipmentEntity) {
        mShipmentEntity = shipmentEntity;
    }

    /**
     * Needed whenever the shipment has no storage id, because getDefaultStorage reads the friend
     * role id from it; when set, its view mapping also fills the header views.
     */
    public void setRelationShipEnity(RelationShipEntity relationShipEnity) {
        mRelationShipEnity = relationShipEnity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The layout must be in place before init, whose findViewById calls look up views in it.
        setContentView(R.layout.lyo_app_shipment_create);
        super.onCreate(bundle);
        try {
            init();
            // The 'notify_create' tag is handled in onNotifyUpdate, which calls loadNet.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        mLyoBottomDraft = (CLinearLayout) findViewById(R.id.lyo_app_bottom_draft);
        mLyoStyle = (CLinearLayout) findViewById(R.id.lyo_shuoyu_style);
        mBtnBottom = (CButton) findViewById(R.id.btn_app_bottom);
        mBtnBottom.setOnClickListener(clickListener);
        mLvList = (CListView) findViewById(R.id.lv_app);
        // Runs after mBtnBottom is bound because initExtenalView sets its text; being protected, a
        // subclass can override it to change the title and button.
        initExtenalView();
        CLinearLayout lyoAdd = (CLinearLayout) findViewById(R.id.lyo_app_add);
        lyoAdd.setOnClickListener(clickListener);
        mEtOtherFees = (CEditText) findViewById(R.id.et_app_other_fees);
        mEtRemark = (CEditText) findViewById(R.id.et_app_remark);
        // Every edit of the fee field recomputes the totals through MyTextWatcher.
        mEtOtherFees.addTextChangedListener(new MyTextWatcher());
        CLinearLayout LyoWarehouse = (CLinearLayout) findViewById(R.id.lyo_app_warehouse);
        LyoWarehouse.setOnClickListener(clickListener);
        mTvWarehouse = (CTextView) findViewById(R.id.tv_app_warehouse);
        mTvBottomLeft = (CTextView) findViewById(R.id.tv_app_left_number);
        mTvBottomRight = (CTextView) findViewById(R.id.tv_app_right_number);
    }

    protected void initExtenalView() {
        setTitle(getString(R.string.str_app_write_shipment));
        mBtnBottom.setText("开单");
    }

    @Override
    public void loadNet() {
        // With no entity passed in, a blank one is made and the form starts empty.
        if (mShipmentEntity == null) {
            mShipmentEntity = new ShipmentEntity();
        } else {
            // Only an entity that has a product list prefills the form; one without leaves every
            // field empty.
            if (mShipmentEntity.getProductList() != null) {
                productListEntityList = mShipmentEntity.getProductList();
                loadProduct();
                mTvWarehouse.setText(mShipmentEntity.getStorage_alias());
                mEtOtherFees.setText("" + mShipmentEntity.getOther_fees());
                mEtRemark.setText(mShipmentEntity.getRemark());
                // The fee setText above already triggers MyTextWatcher; this call refreshes the
                // totals once the product rows are in place.
                dataStatistics();
            }
        }
        // 将关系信息填充到视图
        if (mRelationShipEnity != null) {
            mRelationShipEnity.getViewMapping().fillObjectToView(
                    getContentView());
        }
        // Any entity still without a storage id falls back to fetching the friend's default
        // warehouse.
        if (mShipmentEntity.getStorageid() == null) {
            getDefaultStorage();
        }
    }

    /**
     * Products on the form, in the same order as the row views in mLyoStyle; row replacement in
     * onNotifyUpdate relies on that match.
     */
    List<ProductListEntity> productListEntityList = new ArrayList<>();

    public void loadProduct() {
        // An empty list clears all rows; otherwise one row is appended per product without
        // clearing any existing ones.
        if (productListEntityList == null || productListEntityList.size() == 0) {
            mLyoStyle.removeAllViews();
        } else {
            final int productListEntityListSize = productListEntityList.size();
            for (int i = 0; i < productListEntityListSize; i++) {
                final ProductListEntity entity = productListEntityList.get(i);
                final int finalPosition = i;
                loadProduct(entity, finalPosition);
            }
        }
    }

    /**
     * The position is fixed when the row is built, so a tap looks up the row's current index.
     */
    public void loadProduct(final ProductListEntity entity, final int position) {
        // Each product gets its own row view; the click and delete handlers below capture this
        // view and this entity.
        final View view = ViewUtil.inflate(R.layout.cell_app_shipment_style, null);
        // 绑定data数据到view中
        entity.getViewMapping().fillObjectToView(
                view);
        // 为布局添加点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShipmentStyleAddFgm fragment;
                // The exact class check sends the base create screen to the add flow, while any
                // subclass opens the modify flow and records the row index.
                if (ShipmentCreateFgm.class.equals(getClass())) {
                    fragment = new ShipmentStyleAddFgm();
                } else {
                    fragment = new ShipmentStyleModifyFgm();
                    // indexOf looks the entity up at tap time, so rows deleted above it since it
                    // was built are accounted for; notify_resume later removes this index.
                    selectPosition = productListEntityList.indexOf(entity);
                }
                fragment.setProductListEntity(entity);
                // Passes the runtime class, not ShipmentCreateFgm.class, so a subclass is given as
                // the entry.
                fragment.setEntry(ShipmentCreateFgm.this
                        .getClass());
                startFragmentActivity(fragment);
            }
        });

        // 为布局中的删除按钮添加删除事件
        view.findViewById(R.id.iv_app_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // View and entity are removed together so list indexes and child indexes stay
                // aligned, then the totals are recomputed.
                mLyoStyle.removeView(view);
                productListEntityList.remove(entity);
                dataStatistics();
            }
        });

        // 将布局添加到线性布局中
        mLyoStyle.addView(view);
    }

    public void getDefaultStorage() {
        // Looks up storages for the friend's role and takes the one flagged default; if none is
        // flagged or the call fails, the warehouse stays unset and dataCheck blocks submission.
        new Api_Word_Storage_List(mRelationShipEnity.getFriend_roleid(),
                1, 10, new INetConnection.iConnectListener() {
            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onFinish() {
                setLoading(false);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(net.Result result) {
                try {
                    List<StorageEntity> storageEntityList = (List<StorageEntity>) result.entityData;
                    if (storageEntityList != null
                            && storageEntityList.size() > 0) {
                        for (StorageEntity storageEntity : storageEntityList) {
                            // The loop breaks at the first default, so when several are flagged
                            // only the earliest counts.
                            if (storageEntity.getIsdefault()) {
                                mShipmentEntity.setStorageid(storageEntity.getStorageid());
                                mShipmentEntity.setStorage_alias(storageEntity.getAlias());
                                mTvWarehouse.setText(mShipmentEntity.getStorage_alias());
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    throwEx(e);
                }
            }

            // A failure leaves the warehouse empty for the user to pick by hand.
            @Override
            public void onFail(net.Result result) {

            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.btn_app_bottom:
                    // Each action is skipped while hasOperateConflict reports a conflict.
                    if (!hasOperateConflict()) {
                        uploadData();
                    }
                    break;
                case R.id.lyo_app_warehouse:
                    if (!hasOperateConflict()) {
                        // On the modify screen the warehouse is locked; the break leaves the
                        // switch without opening the picker.
                        if (ShipmentModifyFgm.class.equals(getClass())) {
                            makeShortSnackbar("出货单已生成，无法修改仓库");
                            break;
                        }

                        WorkStoragetListFgm workStoragetListFgm = new WorkStoragetListFgm();
                        workStoragetListFgm.setRelationShipEnity(mRelationShipEnity);
                        workStoragetListFgm.setEntry(getClass());
                        startFragment(workStoragetListFgm);
                    }
                    break;
                case R.id.lyo_app_add:
                    if (!hasOperateConflict()) {
                        ShipmentStyleAddFgm shipmentStyleAddFgm = new ShipmentStyleAddFgm();
                        shipmentStyleAddFgm
                                .setRelationShipEnity(mRelationShipEnity);
                        if (mShipmentEntity != null) {
                            // The shipment's store id is handed to the product picker as its role
                            // id.
                            shipmentStyleAddFgm.setRoleid(mShipmentEntity
                                    .getStoreid());
                        }
                        shipmentStyleAddFgm.setEntry(getClass());
                        startFragmentActivity(shipmentStyleAddFgm);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }

    /**
     * Flattens each product's color -> sku tree into flat (productid, skuid, count) rows. For
     * example, 2 colors with 3 sizes each give 6 rows. The color list is then set to null, and a
     * product with a null colorList is skipped, so a second run keeps its sku list. A color with a
     * null sku list throws.
     */
    public void colorListToSkuList() {
        // 将款号列表中colorList转化为SkuList
        final int productListEntityListSize = productListEntityList.size();
        for (int z = 0; z < productListEntityListSize; z++) {
            ProductListEntity productListEntity = productListEntityList.get(z);
            ArrayList<ListSkuEntity> listSkuEntities = new ArrayList<>();
            List<ColorEnity> colorList = productListEntity
                    .getColorList();
            if (colorList == null) {
                continue;
            }
            for (int i = 0; colorList != null && i < colorList.size(); i++) {
                ColorEnity enity = colorList.get(i);
                List<SkuEntity> enitySkuList = enity.getSkuList();
                // A color with an empty sku list adds no rows, so a product whose colors have no
                // sizes ends with an empty sku list.
                for (int j = 0; j < enitySkuList.size(); j++) {
                    ListSkuEntity listSkuEntity = new ListSkuEntity();
                    SkuEntity skuEntity = enitySkuList.get(j);
                    listSkuEntity.productid = productListEntity
                            .productid;
                    listSkuEntity.count = skuEntity.getSku_count();
                    listSkuEntity.skuid = skuEntity.getSkuid();
                    listSkuEntities.add(listSkuEntity);
                }
            }
            productListEntity.setColorList(null);
            productListEntity.setSku(listSkuEntities);
        }
    }

    protected boolean dataCheck() {
        boolean isflag = false;
        // The warehouse is checked before the products, so when both are missing only the
        // warehouse message shows.
        if (mShipmentEntity == null || mShipmentEntity.getStorageid() == null) {
            makeShortSnackbar("仓库必须选择");
        } else if (productListEntityList == null
                || productListEntityList.size() == 0) {
            makeShortSnackbar("请添加款号");
        } else {
            // Fee and remark are copied into the entity only when the check passes; the fee text
            // is trimmed before parsing, with 0f passed as the fallback.
            mShipmentEntity.other_fees = ConvertUtil.getFloat(mEtOtherFees
                            .getText().toString().trim(),
                    0f);
            mShipmentEntity.remark = mEtRemark.getText().toString();
            isflag = true;
        }
        return isflag;
    }

    protected void uploadData() {
        if (dataCheck()) {
            // Flattening runs before serialization so the JSON carries sku rows instead of color
            // lists; it changes the products in place, so they stay in sku form after a failed
            // upload.
            colorListToSkuList();
            // 将ProductList转为Json
            JSONArray products = JsonUtil.listToJson(
                    productListEntityList, false);
            // The summary uses the product count from the JSON array and the piece total already
            // shown bottom-left; for example 2 products with 15 pieces give '款数：2  件数：15'.
            new Api_Shipment_Add(mShipmentEntity.other_fees,
                    UserEntity.getEntity().getRoleid(), mShipmentEntity.storageid,
                    products.toString(), String.format("款数：%s  件数：%s",
                    products.length(), mTvBottomLeft.getText()
                            .toString()), mShipmentEntity.remark,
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
                            makeShortToast("创建出货单成功");
                            // Success closes the form.
                            finish();
                        }

                        @Override
                        public void onFail(net.Result result) {
                            makeShortSnackbar("创建出货单失败了,请检查一下你的网络");
                        }
                    });
        }
    }

    public void dataStatistics() {
        // The fee is re-read from the field first so the totals match what is typed.
        mShipmentEntity.other_fees = ConvertUtil.getFloat(mEtOtherFees.getText()
                .toString().trim(), 0f);

        // Fees add to the amount only: two products with amounts 100 and 50 and counts 3 and 2,
        // plus fees 10, show 5 on the left and 160.0 on the right.
        int totalCount = 0;
        float totalAmount = 0f;
        if (productListEntityList.size() > 0) {
            for (ProductListEntity productListEntity : productListEntityList) {
                totalAmount += productListEntity.getShipmentAmount();
                totalCount += productListEntity.getCount();
            }
        }
        totalAmount += mShipmentEntity.other_fees;

        mTvBottomLeft.setText("" + totalCount);
        mTvBottomRight.setText("" + totalAmount);
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    loadNet();
                    break;
                case "notify_resume":
                    // Only a ProductListEntity payload is handled; any other payload under this
                    // tag is ignored.
                    if (notifyUpdateEntity.obj instanceof ProductListEntity) {
                        ProductListEntity productListEntity = (ProductListEntity) notifyUpdateEntity.obj;
                        // 编辑单个款型只剩下remove和add操作
                        if (selectPosition > -1) {
                            productListEntityList.remove(selectPosition);
                            mLyoStyle.removeViewAt(selectPosition);
                        }
                        productListEntityList.add(productListEntity);
                        // The position argument is the new last index.
                        loadProduct(productListEntity, productListEntityList.size() - 1);
                        dataStatistics();
                    }
                    break;
                case NOTIFY_FLUSH:
                    // A chosen StorageEntity replaces the shipment's warehouse id and alias and
                    // updates the label.
                    if (notifyUpdateEntity.obj instanceof StorageEntity) {
                        StorageEntity storageEntity = (StorageEntity) notifyUpdateEntity.obj;
                        mShipmentEntity.setStorage_alias(
                                storageEntity.getAlias());
                        mShipmentEntity.setStorageid(storageEntity.getStorageid());
                        mTvWarehouse.setText(mShipmentEntity.getStorage_alias());
                    }
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume so an index from an earlier tap is not reused.
        selectPosition = -1;
    }

    /**
     * Watches the other-fees field and keeps the bottom totals current as it changes.
     */
    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            // Every edit recomputes the totals; a cleared field counts as no fees.
            dataStatistics();
        }
    }
}
