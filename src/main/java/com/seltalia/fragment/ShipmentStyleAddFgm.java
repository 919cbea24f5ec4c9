/*
 * Lets the user find a product by typing a style name, shows each of its colours with a grid of
 * per-size quantities, and returns the product with the entered price and counts. Typing in the
 * style field searches products for roleid, or the friend's role id when roleid is unset, and
 * lists matches in a drop-down. Picking a match fetches full details, keeps any unit price already
 * typed, and rebuilds the colour grids. SizeAdapter's completion callback and the batch-fill field
 * both recompute mProductListEntity.count, and dataStatistics shows that count and count times
 * price. Confirming needs a style name and a non-zero count, then sends the product to entry as
 * "notify_resume" and closes the screen.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seltalia.R;
import com.seltalia.adapter.SizeAdapter;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.ColorEnity;
import com.seltalia.entity.ProductListEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.SkuEntity;
import com.seltalia.net.Api_Product_Details;
import com.seltalia.net.Api_Product_Search;
import com.seltalia.view.PopMenu;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import java.util.List;
import java.util.UUID;

import manager.notify.NotifyManager;

import net.Result;

import obj.CellView;

import utils.ConvertUtil;

import view.CButton;
import view.CEditText;
import view.CGridView;
import view.CImageView;
import view.CLinearLayout;
import view.CRelativeLayout;
import view.CTextView;

public class ShipmentStyleAddFgm extends BaseFragment {
    private static final String TAG = ShipmentCreateFgm.class.getSimpleName();
    public CEditText mEtStyle;              //输入款号
    public CImageView mIvRightArrow;        //右箭头声称款号后加号
    public CEditText mEtUnivalence;         //输入单价
    public CEditText mEtBatch;              //批量填充
    public CLinearLayout myoBatch;               //批量填充面积

    public CLinearLayout mLyoProduct;       //商品详情布局
    public FrameLayout mLyoBottom;              //布局
    public CTextView mTvBottomLeft;               //布局
    public CTextView mTvBottomRight;               //布局
    public CLinearLayout mLyoBottomDraft;        //布局添加尺码草稿
    public CButton mBtnBottom;              //布局 添加草稿

    /**
     * Shared state read and written by the text watchers, the size callback, batch fill and
     * dataStatistics. When none was passed in, loadNet creates an empty one.
     */
    public ProductListEntity mProductListEntity;                                    //上一个页面传过来的代发货商家
    public RelationShipEntity mRelationShipEnity;                        //上一个页面传过来的数据（好友实体）
    /**
     * When set, this id takes precedence over the friend's role id in product searches.
     */
    UUID roleid = null;
    public MyTextWatcher mEtStyleWatcher;

    public void setProductListEntity(ProductListEntity productListEntity) {
        mProductListEntity = productListEntity;
    }

    public void setRelationShipEnity(RelationShipEntity relationShipEnity) {
        mRelationShipEnity = relationShipEnity;
    }

    public void setRoleid(UUID roleid) {
        this.roleid = roleid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_shipment_style_add);
        super.onCreate(savedInstanceState);
        try {
            init();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception e) {
            throwEx(e);
        }
    }

    private void init() {
        //id初始化
        mEtStyle = (CEditText) findViewById(R.id.et_app_input_style);
        mIvRightArrow = (CImageView) findViewById(R.id.iv_app_right_arrow);
        mEtUnivalence = (CEditText) findViewById(R.id.et_app_univalence);
        // These watchers are attached before loadNet runs, so the setText calls in loadNet also
        // fire them and update the price and totals.
        mEtUnivalence.addTextChangedListener(new MyTextWatcher(R.id.et_app_univalence));
        mEtBatch = (CEditText) findViewById(R.id.et_app_batch_fill);
        mEtBatch.addTextChangedListener(new MyTextWatcher(R.id.et_app_batch_fill));
        myoBatch = (CLinearLayout) findViewById(R.id.lyo_app_batch_fill);
        mLyoProduct = (CLinearLayout) findViewById(R.id.lyo_app_product);
        mLyoBottom = (FrameLayout) findViewById(R.id.lyo_app_bottom);
        mTvBottomLeft = (CTextView) findViewById(R.id.tv_app_left_number);
        mTvBottomRight = (CTextView) findViewById(R.id.tv_app_right_number);
        mLyoBottomDraft = (CLinearLayout) findViewById(R.id.lyo_app_bottom_draft);
        mBtnBottom = (CButton) findViewById(R.id.btn_app_bottom);
        mBtnBottom.setOnClickListener(clickListener);

        initPopMenu();
        // Hook that subclasses override to change the title, the button text and the watchers.
        // This version attaches the style search watcher, so an override that leaves it out means
        // typing no longer triggers a search.
        initExtenalView();
    }

    private PopMenu<ProductListEntity> popMenu;

    private void initPopMenu() {
        popMenu = new PopMenu<ProductListEntity>(getActivity(), R.layout.cell_text) {
            @Override
            public void onSetData(int position, final View convertView, ViewGroup parent, CellView cell) {
                CTextView tvPop = (CTextView) convertView.findViewById(R.id.tv_pop);
                // Each popup row shows only the product alias.
                tvPop.setText(((ProductListEntity) getItems(position)).alias);
            }
        };
        popMenu.setOnItemClickListener(new PopMenu.OnPopItemClickListener() {
            @Override
            public void onItemClick(Object entity, View view, int position) {
                closeSoftInput();
                ProductListEntity product = (ProductListEntity) entity;
                // The detail request is sent before the style text is set; the detail result
                // replaces mProductListEntity when it arrives.
                getProductDetail(product);
                mEtStyle.setText(product.alias);
                popMenu.dismiss();
            }
        });
    }

    /**
     * 二次编辑拆分
     */
    protected void initExtenalView() {
        setTitle(getString(R.string.str_app_add_style));
        mEtStyleWatcher = new MyTextWatcher(R.id.et_app_style);
        mEtStyle.addTextChangedListener(mEtStyleWatcher);
        mBtnBottom.setText(getString(R.string.str_app_add_confirm));
        mIvRightArrow.setVisibility(View.GONE);
    }
    @Override
    public void loadNet() {
        // With no product passed in, an empty one is created so later price edits and the count
        // check have an object. A passed product is shown directly from its own colour list,
        // without fetching details.
        if (mProductListEntity == null) {
            mProductListEntity = new ProductListEntity();
        } else {
            mEtStyle.setText(mProductListEntity.getAlias());
            mEtUnivalence.setText("" + mProductListEntity.getPrice());
            loadProduct(mProductListEntity);
        }
    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.btn_app_bottom://确定添加购物车
                    if (TextUtils.isEmpty(mEtStyle.getText().toString())) {
                        makeShortSnackbar("请先选择商品");
                    } else if (mProductListEntity.getCount() == 0) {
//                        判断商家产品数量是否大于0
                        makeShortSnackbar("数量必须>0");
                    } else
                        dataReturn();
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }


    /**
     * 返回商品的回调
     */
    protected void dataReturn() {
        // The product object itself is sent, carrying the price and counts set on this screen.
        NotifyManager.sendNotify(entry, "notify_resume",mProductListEntity);
        finishActivity();
    }

    /**
     * 多商品选择中商品搜索
     *
     * @param content
     */
    private void productSearch(String content) {
        if (!hasOperateConflict()) {
            UUID uuid;
            // roleid wins when set; otherwise mRelationShipEnity is read, so one of the two must
            // be supplied before the user types.
            if (roleid != null) {
                uuid = roleid;
            } else uuid = mRelationShipEnity.getFriend_roleid();
            new Api_Product_Search(uuid, content, new INetConnection.iConnectListener() {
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
                    List<ProductListEntity> productListEntities = (List<ProductListEntity>) result.entityData;
                    // A null or empty result closes any open popup and shows a no-products message
                    // instead of an empty list.
                    if (productListEntities != null && productListEntities.size() > 0) {
                        popMenu.setList(productListEntities);
                        popMenu.showAsDropDown(mEtStyle);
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


    /**
     * 获取商品详情
     *
     * @param productListEntity
     */
    private void getProductDetail(ProductListEntity productListEntity) {
        new Api_Product_Details(productListEntity.productid, new INetConnection.iConnectListener() {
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
//                  获取商品详情成功,给当前对象赋值
                mProductListEntity = (ProductListEntity) result.entityData;
                if (!TextUtils.isEmpty(mEtUnivalence.getText().toString()))
                    mProductListEntity.setPrice(ConvertUtil.getFloat(mEtUnivalence.getText().toString(), 0f));
                loadProduct(mProductListEntity);
            }

            @Override
            public void onFail(Result result) {
                makeShortSnackbar("获取商品详情失败,请检查一下网络");
            }
        });
    }

    /**
     * 商家颜色加载完成后计数
     */
    protected SizeAdapter.OnCompelteListener mOnCompelteListener = new SizeAdapter.OnCompelteListener() {
        @Override
        public void compelete() {
//            遍历所有颜色并计数累加保存
//            清空商家总数量
            mProductListEntity.count=0;
            if (mProductListEntity != null && mProductListEntity.getColorList() != null) {
                List<ColorEnity> colorList = mProductListEntity.getColorList();
                for (ColorEnity colorEnity : colorList) {
                    List<SkuEntity> sizeList = colorEnity.getSkuList();
                    for (SkuEntity skuEntity : sizeList) {
                        mProductListEntity.count += skuEntity.getSku_count();
                    }
                }
//                展示尺码总数
                dataStatistics();
            }
        }
    };

    /**
     * 加载商品数据
     *
     * @param productListEntity
     */
    protected void loadProduct(ProductListEntity productListEntity) {
//            清空
        if (mLyoProduct.getChildCount() > 0) {
            mLyoProduct.removeAllViews();
        }
//            加载商品布局
        CLinearLayout mLyoProductChild = (CLinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.cell_app_produce_factory, null);
//            找出并去掉裁片部分
        CRelativeLayout lyoAppHeader = (CRelativeLayout) mLyoProductChild.findViewById(R.id.lyo_app_tailor_top);
        // The header section of the inflated layout is hidden on this screen.
        lyoAppHeader.setVisibility(View.GONE);
        if (productListEntity != null && productListEntity.getColorList() != null) {
            List<ColorEnity> colorList = productListEntity.getColorList();
            //            加载颜色
            for (ColorEnity colorEnity : colorList) {
//                    填充多个颜色cell
                View colorView = LayoutInflater.from(getActivity()).inflate(R.layout.cell_color_list, null);
                TextView tvColor = (TextView) colorView.findViewById(R.id.tv_app_color);
                tvColor.setText(colorEnity.color_value);
                CGridView lyoAddSizes = (CGridView) colorView.findViewById(R.id.lyo_app_add_sizes);
//                    加载尺码GridView
                SizeAdapter sizeAdapter = new SizeAdapter(!entry.equals(ShipmentDetailsFgm.class));
                sizeAdapter.setOnCompelteListener(mOnCompelteListener);
                List<SkuEntity> sizeList = colorEnity.getSkuList();
                lyoAddSizes.setAdapter(sizeAdapter);
                sizeAdapter.setItems(sizeList);
                mLyoProductChild.addView(colorView);
            }
            mLyoProduct.addView(mLyoProductChild);
        } else {
            // Reached when the product has no colour list, such as the empty product created by
            // loadNet.
            makeShortSnackbar("请先进行商品搜索");
        }

    }

    /**
     * Sets every size of every colour to the same number and adds that number once per size. For
     * example, 5 across two colours with three sizes each gives a count of 30. The views are then
     * rebuilt so the grids show the new values.
     */
    private void batchFillNumber(Integer number) {
//        遍历所有的颜色的所有尺码对尺码数量赋值
        //        清空商家总数量
        mProductListEntity.count=0;
        List<ColorEnity> colorList = mProductListEntity.getColorList();
        if (colorList != null && colorList.size() > 0) {
            for (ColorEnity colorEnity : colorList) {
                List<SkuEntity> sizeList = colorEnity.getSkuList();
                if (sizeList != null && sizeList.size() > 0) {
                    for (SkuEntity skuEntity : sizeList) {
                        skuEntity.sku_count = number;
                        mProductListEntity.count+=number;
                    }
                }
            }
        }
        dataStatistics();
        loadProduct(mProductListEntity);
    }

    /**
     * 计算所有数量和价格并显示
     */
    protected void dataStatistics() {
        mTvBottomLeft.setText("" + mProductListEntity.getCount());

        mTvBottomRight.setText("" + mProductListEntity.getCount() * mProductListEntity.getPrice());
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    loadNet(); //加载网络
                    break;
                case "notify_resume":
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    //监听各输入框的文本变化
    class MyTextWatcher implements TextWatcher {
        private int editTextId;

        public MyTextWatcher(int editTextId) {
            super();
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
                    // A search runs only when the cursor is not at position 0, so text set while
                    // the cursor sits at the start does not trigger one.
                    if (mEtStyle.getSelectionStart() != 0) {
                        if (!TextUtils.isEmpty(content)) {
                            productSearch(content);
                        } else {
                            makeShortToast("内容不可以输入为空进行搜索");
                        }
                    }
                    break;
                case R.id.et_app_univalence:
                    // The fallback passed to getFloat is 0, and the totals refresh on every
                    // keystroke.
                    mProductListEntity.setPrice(ConvertUtil.getFloat(content, 0f));
                    dataStatistics();
                    break;
                case R.id.et_app_batch_fill:
                    // The empty product created by loadNet has no factoryid, so batch fill is
                    // refused until a product with one is loaded.
                    if (mProductListEntity == null || mProductListEntity.getFactoryid() == null) {
                        makeShortSnackbar("请先选择商品");
                    } else {
                        // The fallback passed to getInt is 0, and batchFillNumber applies whatever
                        // number results to every size.
                        Integer number = ConvertUtil.getInt(s.toString(), 0);
                        batchFillNumber(number);
                    }
                    break;
            }

        }
    }
}
