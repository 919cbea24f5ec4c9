/*
 * Builds a form that creates a cutting-bed record: material measurements, a cutting-bed total, a
 * unit price and a list of cut pieces grouped by factory, each showing its colors and sizes.
 * onCreate binds the views and sends "notify_create", which onNotifyUpdate routes to loadNet to
 * draw any pieces already supplied. New pieces come back through "notify_resume", are appended to
 * mProductListEntityList, redrawn by loadProduct and summed by dataStatistics into mSentNum. The
 * confirm button runs uploadData, which validates through dataCheck, flattens colors into sku
 * lists and posts everything with Api_Tailor_Add. Whether the current user is a factory changes
 * which fields are shown and editable, and how the totals are filled in.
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
import com.seltalia.entity.ListSkuEntity;
import com.seltalia.entity.ProductListEntity;
import com.seltalia.entity.PurchaseEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.SkuEntity;
import com.seltalia.entity.TailorEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.hx.ChatFragment;
import com.seltalia.net.Api_Product_Search;
import com.seltalia.net.Api_Tailor_Add;
import com.seltalia.util.MyJsonUtil;
import com.seltalia.view.PopMenu;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import obj.CellView;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.ConvertUtil;
import utils.JsonUtil;

import view.CEditText;
import view.CGridView;
import view.CImageView;
import view.CLinearLayout;
import view.CTextView;

public class TailorCreateFgm extends BaseFragment {
    private static final String TAG = TailorCreateFgm.class.getSimpleName();
    public RelationShipEntity mRelationShipEnity;
    /**
     * Sum of every sku count across all pieces, recomputed by dataStatistics; dataCheck rejects
     * the form when it exceeds the cutting-bed total.
     */
    public int mSentNum = 0;
    public PurchaseEntity mPurchaseEntity;
    public TailorEntity mTailorEntity;
    /**
     * Shared by the drawing, counting, checking and upload steps; loadNet replaces null with an
     * empty list, so later code assumes it is non-null.
     */
    public List<ProductListEntity> mProductListEntityList; // 裁片集合，分派给工厂的裁片集合
    public CLinearLayout mLyoProduct;
    public CEditText mEtStyle;
    public CEditText mEtLength;
    public CEditText mEtWidth;
    public CEditText mEtPieces;
    public CEditText mEtResidue;
    public CEditText mEtCutingBed;
    public CEditText mEtunivalence;
    public CLinearLayout mLyoUnivalence;
    public CLinearLayout mLyoSum;
    public CEditText mEtOtherFees;
    public CLinearLayout mLyoAdd;
    public CTextView mTvAdd;
    public CTextView mTvExplain;
    public CLinearLayout mLyoBottomLeft;
    public CEditText mEtRemark;
    public CTextView mTvBottomLeft;
    public CTextView mTvBottomRight;
    public CLinearLayout mLyoBottomDraft;
    public CLinearLayout mLyoOption;
    protected PopMenu<ProductListEntity> popMenu;
    /**
     * Kept in a field because the style field's watcher is the one that drives product search.
     */
    protected MyTextWatcher mEtStyleWatcher;

    public void setTailorEntity(TailorEntity tailorEntity) {
        mTailorEntity = tailorEntity;
    }

    public void setProductListEntityList(List<ProductListEntity> list) {
        mProductListEntityList = list;
    }

    public void setRelationShipEnity(RelationShipEntity relationShipEnity) {
        this.mRelationShipEnity = relationShipEnity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs; init() then looks its views up by id.
        setContentView(R.layout.lyo_app_tailor);
        super.onCreate(savedInstanceState);
        try {
            init();
            // Loading is not done here directly: the "notify_create" tag reaches onNotifyUpdate,
            // which calls loadNet.
            sendNotifyUpdateThis("notify_create");
        } catch (Exception e) {
            throwEx(e);
        }
    }

    private void init() {
        mLyoOption = (CLinearLayout) findViewById(R.layout.cell_app_tailor_option);
        mEtStyle = (CEditText) findViewById(R.id.et_app_style);
        // Typing in the style field starts a product search through productSearch.
        mEtStyleWatcher = new MyTextWatcher(R.id.et_app_style);
        mEtStyle.addTextChangedListener(mEtStyleWatcher);
        mEtLength = (CEditText) findViewById(R.id.et_app_length);
        mEtWidth = (CEditText) findViewById(R.id.et_app_width);
        mEtPieces = (CEditText) findViewById(R.id.et_app_pieces);
        mEtResidue = (CEditText) findViewById(R.id.et_app_residue);
        mEtCutingBed = (CEditText) findViewById(R.id.et_app_cuttingbed);
        mEtunivalence = (CEditText) findViewById(R.id.et_app_univalence);
        mLyoUnivalence = (CLinearLayout) findViewById(R.id.lyo_app_univalence);
        mLyoSum = (CLinearLayout) findViewById(R.id.lyo_app_tailor_sum);
        mEtunivalence.setEnabled(true);
        mEtOtherFees = (CEditText) findViewById(R.id.et_app_other_fees);
        mLyoProduct = (CLinearLayout) findViewById(R.id.lyo_app_product);
        mLyoAdd = (CLinearLayout) findViewById(R.id.lyo_app_add);
        mLyoAdd.setOnClickListener(clickListener);
        mTvAdd = (CTextView) findViewById(R.id.tv_app_add_btn);
        CTextView left = (CTextView) findViewById(R.id.tv_app_left_content);
        // Factory users see a different label on the left total.
        if (UserEntity.getEntity().isFactory()) {
            left.setText("总数量");
        }
        mTvAdd.setText("分发裁片"); // 厂家直接分发裁片
        mLyoBottomLeft = (CLinearLayout) findViewById(R.id.lyo_app_bottom_left);
        mTvBottomLeft = (CTextView) findViewById(R.id.tv_app_left_number);
        mTvBottomRight = (CTextView) findViewById(R.id.tv_app_right_number);
        mEtRemark = (CEditText) findViewById(R.id.et_tailor_remark);
        mLyoBottomDraft = (CLinearLayout) findViewById(R.id.lyo_app_bottom_draft);
        mLyoBottomDraft.setVisibility(View.VISIBLE);
        // 如果是工厂,则隐藏剩余数量,裁床数量为分派给工厂的数量
        // 如果是品牌商,则剩余数量不变
        if (UserEntity.getEntity().isFactory()) {
            mLyoBottomLeft.setVisibility(View.GONE);
            mEtCutingBed.setEnabled(false);
            mEtCutingBed.setHint("0");
        } else {
            mEtCutingBed.setEnabled(true);
            mEtCutingBed.addTextChangedListener(new MyTextWatcher(R.id.et_app_cuttingbed));
        }
        mTvExplain = (CTextView) findViewById(R.id.tv_app_explain);
        mTvExplain.setOnClickListener(clickListener);
        // The popup's item click and addTailorPieces read and write productid on this object, so
        // it has to exist before either can run.
        if (null == mPurchaseEntity) {
            mPurchaseEntity = new PurchaseEntity();
        }
        if (UserEntity.getEntity().isFactory()) {
            mEtRemark.setVisibility(View.GONE);
        }
        initPopMenu();
        initExtenView();
    }

    protected void initPopMenu() {
        // Drop-down of search results; each row shows the product alias.
        popMenu = new PopMenu<ProductListEntity>(getActivity(), R.layout.cell_text) {

            @Override
            public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
                ((CTextView) convertView.findViewById(R.id.tv_pop)).setText(((ProductListEntity) getItems(position)).alias);
            }
        };
        popMenu.setOnItemClickListener(new PopMenu.OnPopItemClickListener() {

            @Override
            public void onItemClick(Object obj, View v, int position) {
                closeSoftInput();
                ProductListEntity productListEntity = (ProductListEntity) obj;
                // The chosen product becomes the purchase target whose productid is later copied
                // into the cutting-bed record by uploadData.
                mPurchaseEntity.productid = productListEntity.productid;
                mPurchaseEntity.alias = productListEntity.alias;
                // setText also fires mEtStyleWatcher, which starts another search unless the
                // cursor sits at position 0.
                mEtStyle.setText(productListEntity.alias);
                popMenu.dismiss();
            }
        });
    }

    public void getProductDetails() {
    }

    protected void initExtenView() {
        setTitle(getString(R.string.str_app_cutbed_new));
        mTvExplain.setText(getString(R.string.str_app_confirm));
    }

    @Override
    public void loadNet() {
        // dataCheck, dataStatistics and uploadData all write to mTailorEntity, so it is created
        // here when no caller supplied one.
        if (null == mTailorEntity) {
            mTailorEntity = new TailorEntity();
        }
        // The partner goes in first, so that the cutting order's alias and remark (keys the
        // partner also has) are not overwritten by it.
        if (mRelationShipEnity != null) {
            mRelationShipEnity.getViewMapping().fillObjectToView(getContentView());
        }
        // With no pieces handed in there is nothing to draw; the list is only created so later
        // adds and counts can use it.
        if (null == mProductListEntityList) {
            mProductListEntityList = new ArrayList<>();
        } else {
            loadProduct(mProductListEntityList);
            loadData(mTailorEntity);
        }
    }

    protected void loadData(TailorEntity mTailorEntity) {
    }

    /**
     * 将包装的一个产品有几个颜色，每个颜色有几个尺码的列表 转换为 发送到服务器的列表 列表为 颜色*每个颜色的尺码
     */
    public void colorListToSkuList() {
        // Example: a piece with two colors of three sizes each ends up with six ListSkuEntity
        // items, each carrying the piece's productid and that size's skuid and count.
        for (int i = 0; i < mProductListEntityList.size(); i++) {
            // 每个产品对象
            ProductListEntity productListEntity = mProductListEntityList.get(i);
            ArrayList<ListSkuEntity> listSkuEntitiesList = new ArrayList<>();
            List<ColorEnity> colorList = productListEntity.getColorList();
            if (colorList == null) {
                continue;
            }
            // 每个产品的色号
            for (int j = 0; colorList != null && j < colorList.size(); j++) {
                ColorEnity colorEnity = colorList.get(j);
                List<SkuEntity> skuEnityList = colorEnity.getSkuList();
                // 每个色号的sku
                for (int k = 0; k < skuEnityList.size(); k++) {
                    ListSkuEntity listSkuEntity = new ListSkuEntity();
                    SkuEntity skuEnity = skuEnityList.get(k);
                    listSkuEntity.productid = productListEntity.productid;
                    listSkuEntity.count = skuEnity.getSku_count();
                    listSkuEntity.skuid = skuEnity.getSkuid();
                    listSkuEntitiesList.add(listSkuEntity);
                }
            }
            // Destructive: each entity's color list is replaced by a flat sku list. An entity whose
            // color list is already null keeps its sku list. A color with a null sku list throws here.
            productListEntity.setColorList(null);
            productListEntity.setSku(listSkuEntitiesList);
        }

    }

    /**
     * Every action is guarded by hasOperateConflict; any exception is passed to throwEx rather
     * than escaping the click.
     */
    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.lyo_app_bottom_draft:
                    if (!hasOperateConflict()) {
                        makeShortSnackbar("点击了存草稿按钮");
                    }
                    break;
                case R.id.tv_app_explain:
                    if (!hasOperateConflict()) {
                        uploadData();// 上传数据
                    }
                    break;
                case R.id.lyo_app_add:
                    if (!hasOperateConflict()) {
                        if (mProductListEntityList.size() > 0) {
                            // The most recent piece is collapsed before the piece editor opens, so
                            // its color rows are hidden when it is redrawn.
                            mProductListEntityList.get(mProductListEntityList.size() - 1).shouldVisible = false;
                        }
                        addTailorPieces();// 添加裁片
                    }
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }

    }

    /**
     * Opens TailorPiecesFgm for a new piece. The productid it receives depends on where this form
     * was opened from; from any other entry it stays null.
     */
    public void addTailorPieces() {
        // 从聊天页进来时，需要先搜索商品
        if (ChatFragment.class.equals(entry)) {
            // Coming from chat, a product must already have been picked from the search popup.
            if (null == mPurchaseEntity.productid) {
                makeShortSnackbar("请先进行商品搜索");
                return;
            }
        }
        TailorPiecesFgm tailorPiecesFgm = new TailorPiecesFgm();
        ProductListEntity productListEntity = new ProductListEntity();
        tailorPiecesFgm.setRelationShipEnity(mRelationShipEnity);
        if (ChatFragment.class.equals(entry)) {
            productListEntity.productid = mPurchaseEntity.productid;
        } else if (TailorDetailsFgm.class.equals(entry)) {
            productListEntity.productid = mTailorEntity.productid;
            // Coming from the details page, the piece editor also gets the existing cutting-bed
            // record.
            tailorPiecesFgm.setmTailorEntity(mTailorEntity);
        }
        // Tells the piece editor which fragment opened it.
        tailorPiecesFgm.setEntry(this.getClass());
        tailorPiecesFgm.setProductListEntity(productListEntity);
        startFragmentActivity(tailorPiecesFgm);
    }

    /**
     * Copies the form into mTailorEntity and validates it, returning false after showing a
     * message. Empty or unparsable numbers fall back to 0 through ConvertUtil.
     */
    protected boolean dataCheck() {
        try {
            mTailorEntity.material_length = ConvertUtil.getFloat(mEtLength.getText().toString().trim(), 0f);
            mTailorEntity.material_width = ConvertUtil.getFloat(mEtWidth.getText().toString().trim(), 0f);
            mTailorEntity.material_residue = mEtResidue.getText().toString().trim();
            mTailorEntity.material_count = ConvertUtil.getInt(mEtPieces.getText().toString().trim(), 0);
            mTailorEntity.total = ConvertUtil.getInt(mEtCutingBed.getText().toString().trim(), 0);
            if (UserEntity.getEntity().isFactory()) {
                // Factories never send a price; other users must enter a non-zero one.
                mTailorEntity.price = 0f;
            } else {
                mTailorEntity.price = ConvertUtil.getFloat(mEtunivalence.getText().toString().trim(), 0f);
                if (mTailorEntity.price == 0) {
                    makeShortToast("请输入价格");
                    return false;
                }
            }

            mTailorEntity.remark = mEtRemark.getText().toString();

            // Example: pieces totalling 120 against a cutting-bed total of 100 are rejected.
            // mSentNum is whatever the last dataStatistics run left.
            if (mSentNum > mTailorEntity.total) {
                makeShortToast("大于裁床总数,请修改");
                return false;
            }
            // When pieces exist, a total of 0 is rejected.
            if (mProductListEntityList != null && mProductListEntityList.size() > 0 && mTailorEntity.total == 0) {
                makeShortToast("请输入裁片数量");
                return false;
            }
        } catch (Exception e) {
            makeShortSnackbar("请输入正确的数值");
            return false;
        }

        return true;
    }

    protected void uploadData() {
        if (dataCheck()) {
            // Must run before serialising, because it swaps each piece's colors for the flat sku
            // list the server takes; it is not reversed if the request later fails.
            colorListToSkuList();
            mTailorEntity.productid = mPurchaseEntity.productid;
            mTailorEntity.refid = UserEntity.getEntity().getRoleid();
            JSONObject tailorJson = JsonUtil.objectToJson(mTailorEntity, false);
            JSONArray productArray = null;
            if (mProductListEntityList != null && mProductListEntityList.size() > 0) {
                for (int i = 0; i < mProductListEntityList.size(); i++) {
                    ProductListEntity productListEntity = mProductListEntityList.get(i);
                    productListEntity.setColorList(null);
                    // Pieces without a factory are assigned to the current user's role.
                    if (productListEntity.factoryid == null) {
                        productListEntity.factoryid = UserEntity.getEntity().getRoleid();
                    }
                }
                productArray = JsonUtil.listToJson(mProductListEntityList, false);
                // 将sku字段值为[]的去掉
                MyJsonUtil.removeEmptyKey(productArray, "skuMap");
            }
            // With no pieces an empty string is sent instead of a JSON array.
            String productsJson = productArray == null ? "" : productArray.toString();
            // The third argument is a text line built from the product alias and the residue
            // field.
            new Api_Tailor_Add(tailorJson.toString(), productsJson, String.format("款号：%s  %s", mPurchaseEntity.alias, mTailorEntity.material_residue), new INetConnection.iConnectListener() {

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
                    makeShortToast("添加裁床成功,可在裁床列表查看");
                    // On success the form closes; on failure it stays open with its data.
                    finish();
                }

                @Override
                public void onFail(net.Result result) {
                    makeShortSnackbar("添加裁床失败,请稍后再试");
                }
            });
        }
    }

    /**
     * 按工厂绘制裁片列表，每个工厂下按颜色展示尺码
     *
     * @param productListEntitiesList 裁片集合
     */
    protected void loadProduct(List<ProductListEntity> productListEntitiesList) {
        // A factory user whose first piece already has a factory cannot add more pieces.
        if (UserEntity.getEntity().isFactory() && productListEntitiesList.size() > 0 && productListEntitiesList.get(0).factoryid != null) {
            mLyoAdd.setVisibility(View.GONE);
        } else {
            mLyoAdd.setVisibility(View.VISIBLE);
        }
        // Existing rows are cleared before redrawing, and totals are recounted because a delete
        // may have changed them.
        if (mLyoProduct.getChildCount() > 0) {
            mLyoProduct.removeAllViews();
            // 重新绘制后，数据统计的值需要更新
            dataStatistics();
        }
        for (final ProductListEntity productListEntity : productListEntitiesList) {
            // Pieces without a factoryid are not drawn, and reaching one empties
            // mProductListEntityList.
            if (productListEntity.factoryid == null) {
                mProductListEntityList.clear();
                continue;
            }
            CLinearLayout convertView = (CLinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.cell_app_produce_factory, null);
            final CTextView tvFactory = (CTextView) convertView.findViewById(R.id.tv_app_factory);
            tvFactory.setClickable(true);
            tvFactory.setTag(productListEntity);
            String remark;
            // 如果是工厂,则展示当前用户的名称
            if (UserEntity.getEntity().isFactory()) {
                remark = UserEntity.getEntity().getTruename();
            } else {
                if (TextUtils.isEmpty(productListEntity.remark)) {
                    remark = productListEntity.factory_name;
                } else {
                    remark = productListEntity.remark;
                }
            }
            tvFactory.setText(remark + " (裁片数量:" + productListEntity.getCount() + ")");
            // Tapping the header flips this piece's shouldVisible flag, and displayFactory then
            // reapplies visibility to every row.
            tvFactory.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (tvFactory.getTag() != null) {
                        ProductListEntity productListEntity = (ProductListEntity) tvFactory.getTag();
                        productListEntity.shouldVisible = !productListEntity.shouldVisible;
                        displayFactory();
                    }
                }
            });

            final CImageView ivDelete = (CImageView) convertView.findViewById(R.id.iv_app_delete);
            ivDelete.setVisibility(View.VISIBLE);
            ivDelete.setTag(productListEntity);
            ivDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ivDelete.getTag() != null) {
                        // Deleting removes the piece from the list and redraws everything, which
                        // also refreshes the totals.
                        productListEntitiesList.remove(ivDelete.getTag());
                        loadProduct(productListEntitiesList);
                    }
                }
            });
            // One row per color, each with a size grid bound to that color's sku list.
            for (ColorEnity colorEnity : productListEntity.getColorList()) {
                View colorView = LayoutInflater.from(getActivity()).inflate(R.layout.cell_color_list, null);
                ((TextView) colorView.findViewById(R.id.tv_app_color)).setText(colorEnity.color_value);
                CGridView lyoAddSizes = (CGridView) colorView.findViewById(R.id.lyo_app_add_sizes);
                SizeAdapter sizeAdapter = new SizeAdapter();
                final String finalRemark = remark;
                // When a size count is edited, the overall totals are recounted and this header's
                // piece count is refreshed.
                sizeAdapter.setOnCompelteListener(new SizeAdapter.OnCompelteListener() {

                    @Override
                    public void compelete() {
                        dataStatistics();
                        tvFactory.setText(finalRemark + " (裁片数量:" + productListEntity.getCount() + ")");
                    }
                });
                List<SkuEntity> sizeList = colorEnity.getSkuList();
                lyoAddSizes.setAdapter(sizeAdapter);
                sizeAdapter.setItems(sizeList);
                convertView.addView(colorView);
            }
            mLyoProduct.addView(convertView);
        }
    }

    /**
     * Matches each child of mLyoProduct to the piece at the same index, so it depends on the drawn
     * rows being in the same order as mProductListEntityList. Children from index 1 onward, the
     * color rows, are shown or hidden; the first child is left as it is.
     */
    public void displayFactory() {
        if (mLyoProduct.getChildCount() > 0) {
            for (int i = 0; i < mLyoProduct.getChildCount(); i++) {
                View convertView = mLyoProduct.getChildAt(i);
                if (convertView instanceof CLinearLayout) {
                    CLinearLayout childrenView = (CLinearLayout) convertView;
                    if (childrenView.getChildCount() > 1) {
                        for (int j = 1; j < childrenView.getChildCount(); j++) {
                            // 根据条件显示或隐藏
                            if (mProductListEntityList.get(i).shouldVisible) {
                                childrenView.getChildAt(j).setVisibility(View.VISIBLE);
                            } else {
                                childrenView.getChildAt(j).setVisibility(View.GONE);
                            }

                        }
                    }
                }
            }
        }

    }

    /***
     * @Title: dataStatistics
     * @Description: 将sku的值相加
     * @return void
     */
    public void dataStatistics() {
        // 分派数量
        mSentNum = 0;
        if (mProductListEntityList != null && mProductListEntityList.size() > 0) {
            for (ProductListEntity mProductListEntity : mProductListEntityList) {
                mProductListEntity.setCount(0);
                // Pieces already flattened by colorListToSkuList have no color list and add
                // nothing.
                if (null != mProductListEntity && null != mProductListEntity.getColorList()) {
                    List<ColorEnity> mColorEnityList = mProductListEntity.getColorList();
                    for (ColorEnity mColorEnity : mColorEnityList) {
                        List<SkuEntity> skuEntityList = mColorEnity.getSkuList();
                        for (SkuEntity skuEntity : skuEntityList) {
                            mSentNum = mSentNum + skuEntity.getSku_count();
                            mProductListEntity.count = mProductListEntity.count + skuEntity.getSku_count();
                        }
                    }
                }

            }
        }
        // 分派数量
        mTvBottomLeft.setText(mSentNum + "");
        // 剩余数量
        mTvBottomRight.setText((mTailorEntity.getTotal() - mSentNum) + "");
        // 如果是工厂,则裁床数量=分派数量
        if (UserEntity.getEntity().isFactory()) {
            // Factories have no watcher on this field, so writing it here does not call back into
            // this method.
            mEtCutingBed.setText(mSentNum + "");
        }
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    // Deferred from onCreate; this is where supplied pieces get drawn.
                    loadNet();
                    break;
                case "notify_resume":
                    if (notifyUpdateEntity.obj instanceof ProductListEntity) {
                        ProductListEntity mProductListEntity = (ProductListEntity) notifyUpdateEntity.obj;
                        // A piece returned from the piece editor is appended, then drawn, counted
                        // and given its visibility. The explicit recount is needed because
                        // loadProduct only recounts when rows were already present.
                        mProductListEntityList.add(mProductListEntity);
                        loadProduct(mProductListEntityList);
                        dataStatistics();
                        displayFactory();
                    }
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    public void productSearch(String searchContent) {
        if (!hasOperateConflict()) {
            // Searches the partner's products, so mRelationShipEnity must be set before the style
            // field is typed into.
            UUID uuid = mRelationShipEnity.getFriend_roleid();
            new Api_Product_Search(uuid, searchContent, new INetConnection.iConnectListener() {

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
                    List<ProductListEntity> productListEntityList = (List<ProductListEntity>) result.entityData;
                    // Results open the popup under the style field; an empty result closes any
                    // open popup and reports that no products were found.
                    if (productListEntityList != null && productListEntityList.size() > 0) {
                        popMenu.setList(productListEntityList);
                        popMenu.showAsDropDown(mEtStyle);
                    } else {
                        if (popMenu.isShowing()) {
                            popMenu.dismiss();
                        }
                        makeShortSnackbar("没有商品");
                    }

                }

                @Override
                public void onFail(net.Result result) {
                    makeShortSnackbar("商品搜索失败，请售后再试");
                }
            });
        }
    }

    /**
     * One watcher class serves both fields, using the view id given at construction to decide what
     * a change means.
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
            String content = s.toString();
            switch (editTextId) {
                case R.id.et_app_style:
                    int selectIndex = mEtStyle.getSelectionStart();
                    // A cursor at position 0, for example after the field is emptied, does not
                    // start a search.
                    if (selectIndex == 0) {
                        return;
                    }
                    productSearch(content);
                    break;
                case R.id.et_app_cuttingbed:
                    // Clearing the field keeps the previous total. Typing "150" sets the total to
                    // 150 and refreshes the remaining count.
                    if (!TextUtils.isEmpty(content)) {
                        // 裁床数量
                        mTailorEntity.total = ConvertUtil.getInt(content, 0);
                        // 数据统计
                        dataStatistics();
                    }
                    break;

            }
        }

    }
}
