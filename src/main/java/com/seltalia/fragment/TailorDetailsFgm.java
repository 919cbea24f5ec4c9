/*
 * Shows one cutting-bed record read-only: its header fields, the bottom counts and total amount,
 * and one expandable row per factory, each listing colours with a size grid. onCreate lays out the
 * view and posts notify_create to this fragment, and onNotifyUpdate answers it by calling loadNet.
 * A successful request fills mTailorEntity, then loadData fills the header, then loadProduct
 * builds the factory rows. loadProduct writes the summed piece count back onto the entity and
 * calls dataStatistics for the bottom figures. setTailorEntity must be called before onCreate,
 * because init reads the entity's reftype without a null check.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.adapter.SizeAdapter;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.ColorEnity;
import com.seltalia.entity.ProductListEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.SkuEntity;
import com.seltalia.entity.TailorEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.Api_Tailor_Details;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import java.util.List;

import utils.TextUtil;

import view.CEditText;
import view.CGridView;
import view.CImageView;
import view.CLinearLayout;
import view.CProgressBar;
import view.CRelativeLayout;
import view.CTextView;

public class TailorDetailsFgm extends BaseFragment {
    private static final String TAG = TailorDetailsFgm.class.getSimpleName();
    //底部左右两个
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_left_number)
    private CTextView mTvBottomLeft;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_right_number)
    private CTextView mTvBottomRight;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_explain)
    private CTextView mTvExplain;
    //产品容器
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_product)
    private CLinearLayout mLyoProduct;
    //订单信息
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_head)
    private CRelativeLayout mLyoOption;
    //底部内容
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_tailor_bottom)
    private CLinearLayout mLyoBottom;
    //裁片详细属性
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_style)
    private CEditText mEtStyle;
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_length)
    private CEditText mEtLength;
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_width)
    private CEditText mEtWidth;
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_pieces)
    private CEditText mEtPieces;
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_residue)
    private CEditText mEtResidue;
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_cuttingbed)
    private CEditText mEtCutingBed;
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_univalence)
    private CEditText mEtunivalence;
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_univalence)
    private CLinearLayout mLyoUnivalence;
    @ViewAnnotation.FindAnnotation(id = R.id.pb_app_loading)
    private CProgressBar mPbLoading;

    /**
     * Holds the record being shown; the network result is copied into this same object when it is
     * already set.
     */
    private TailorEntity mTailorEntity;
    /**
     * Taken from mTailorEntity after each successful load; the edit screen and displayFactory both
     * use it.
     */
    private List<ProductListEntity> mProductList;
    /**
     * Filled into the view in init when present; the edit action creates it if it is null.
     */
    public RelationShipEntity mRelationShipEnity;

    /**
     * 设置裁片信息
     *
     * @param tailorEntity 裁片实体类
     */
    public void setTailorEntity(TailorEntity tailorEntity) {
        this.mTailorEntity = tailorEntity;
    }

    public void setRelationShipEnity(RelationShipEntity relationShipEnity) {
        this.mRelationShipEnity = relationShipEnity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.lyo_app_tailor_details);
        super.onCreate(savedInstanceState);
        try {
            init();
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * Only factory and cut-bed users get the edit icon, and entry from TipsFgm hides it again. A
     * reftype of 2 hides the bottom totals and the unit-price row. Every detail field is disabled,
     * so the screen cannot be edited.
     */
    private void init() {
        setTitle(getString(R.string.str_app_cutbed_details));
        if (UserEntity.getEntity().isFactory() || UserEntity.getEntity().isCutBed()) {
            this.mBtnRightIc1.setVisibility(View.VISIBLE);
            this.mBtnRightIc1.setImageResource(R.mipmap.ic_app_workbench_sideslip_edit);
            this.mBtnRightIc1.setOnClickListener(this.clickListener);
            this.mTvRightTxt.setVisibility(View.GONE);
        }
        if (mTailorEntity.getReftype().intValue() == 2) {
            mLyoBottom.setVisibility(View.GONE);
            mLyoUnivalence.setVisibility(View.GONE);
        }
        if (TipsFgm.class.equals(this.entry)) {
            this.mBtnRightIc1.setVisibility(View.GONE);
        }
        mEtStyle.setEnabled(false);
        mEtLength.setEnabled(false);
        mEtWidth.setEnabled(false);
        mEtResidue.setEnabled(false);
        mEtPieces.setEnabled(false);
        mEtCutingBed.setEnabled(false);
        mEtunivalence.setEnabled(false);
        if (this.mRelationShipEnity != null) {
            this.mRelationShipEnity.getViewMapping().fillObjectToView(getContentView());
        }
    }

    @Override
    public void loadNet() {
        // Without a record no request is made, so the screen keeps only what init filled in.
        if (mTailorEntity != null) {
            new Api_Tailor_Details(mTailorEntity.getTailorid(), new INetConnection.iConnectListener() {
                @Override
                public void onStart() {
                    // The loading flag and the progress bar are raised together here and cleared
                    // together in onFinish.
                    TailorDetailsFgm.this.setLoading(true);
                    TailorDetailsFgm.this.mPbLoading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    TailorDetailsFgm.this.setLoading(false);
                    TailorDetailsFgm.this.mPbLoading.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(net.Result result) {
                    try {
                        // If an entity already exists it is filled in place from the raw data
                        // string, so the object already handed out by setTailorEntity gets the new
                        // values.
                        if (TailorDetailsFgm.this.mTailorEntity == null) {
                            TailorDetailsFgm.this.mTailorEntity = (TailorEntity) result.entityData;
                        } else {
                            TailorDetailsFgm.this.mTailorEntity.fill(result.dataStr);
                        }
                        TailorDetailsFgm.this.mProductList = TailorDetailsFgm.this.mTailorEntity
                                .getProductList();
                        // The header is filled before the empty-list check, so it still shows when
                        // there are no products; the early return then skips loadProduct and
                        // dataStatistics.
                        loadData(mTailorEntity);
                        if (TailorDetailsFgm.this.mProductList == null
                                || TailorDetailsFgm.this.mProductList.size() == 0){
                            return;
                        }
                        loadProduct(mProductList);
                    } catch (Exception e) {
                        throwEx(e);
                    }
                }

                @Override
                public void onFail(net.Result result) {

                }
            });
        }
    }


    /**
     * 加载单个型号添加的工厂
     *
     * @param mProductList
     */
    private void loadProduct(List<ProductListEntity> mProductList) {
        // Running sum of piece counts for the factory rows that get built; skipped entries add
        // nothing.
        int left = 0;
        for (final ProductListEntity enity : mProductList) {
            // Entries with no factory id or with an empty colour list get no row.
            if (enity.factoryid == null)
                continue;
            if (enity.getColorList().size() == 0)
                continue;
            final CLinearLayout convertView = (CLinearLayout) LayoutInflater.from(this.getActivity())
                    .inflate(R.layout.cell_app_produce_factory, null);
            CImageView iv = (CImageView) convertView.findViewById(R.id.iv_app_delete);
            iv.setVisibility(View.GONE);
            final CTextView tvFactory = (CTextView) convertView.findViewById(R.id.tv_app_factory);
            tvFactory.setTag(enity);
            String remark = "";
            // The row label is picked in order: for reftype 2 it is the current user's real name,
            // otherwise the remark, falling back to the factory name when the remark is empty.
            if (mTailorEntity.getReftype().intValue() == 2) {
                remark = UserEntity.getEntity().truename;
            } else if (TextUtils.isEmpty(enity.remark)) {
                remark = enity.factory_name;
            } else {
                remark = enity.remark;
            }
            left += enity.getCount();
            // For example, remark "A" with a count of 30 shows as "A (裁片数量:30)".
            tvFactory.setText(remark + " (裁片数量:" + enity.getCount() + ")");
            final CLinearLayout color = (CLinearLayout) convertView.findViewById(R.id.lyo_color);
            // A tap toggles this row's colour container, using the entity's shouldVisible flag as
            // the state. While the flag is false the first tap shows the container and sets the
            // flag to true; the next tap hides it again.
            tvFactory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvFactory.getTag() != null) {
                        ProductListEntity productListEntity = (ProductListEntity) tvFactory.getTag();
                        if (productListEntity.shouldVisible) {
                            color.setVisibility(View.GONE);
                        } else {
                            color.setVisibility(View.VISIBLE);
                        }
                        productListEntity.shouldVisible = !productListEntity.shouldVisible;
                    }
                }
            });
            // Each colour gets its own inflated cell: the colour value as a label and a
            // non-editable SizeAdapter grid of that colour's SKUs.
            for (ColorEnity colorEnity : enity.getColorList()) {
                View colorView = LayoutInflater.from(this.getActivity())
                        .inflate(R.layout.cell_color_list, null);
                ((TextView) colorView.findViewById(R.id.tv_app_color)).setText(colorEnity.color_value);
                CGridView lyoAddSizes = (CGridView) colorView
                        .findViewById(R.id.lyo_app_add_sizes);
                SizeAdapter sizeAdapter = new SizeAdapter(false);
                List<SkuEntity> sizeList = colorEnity.getSkuList();
                lyoAddSizes.setAdapter(sizeAdapter);
                sizeAdapter.setItems(sizeList);
                color.addView(colorView);
            }
            mLyoProduct.addView(convertView);
        }
        // With two rows counting 30 and 20, count becomes 50, and dataStatistics then refreshes
        // the bottom figures from the entity.
        mTailorEntity.count = left;
        dataStatistics();
    }

    /**
     * 加载数据
     *
     * @param tailorEntity
     */
    private void loadData(TailorEntity tailorEntity) {
        if (tailorEntity != null) {
            // The entity's view mapping is applied to the header block and also to the whole
            // content view.
            tailorEntity.getViewMapping().fillObjectToView(mLyoOption);
            tailorEntity.getViewMapping().fillObjectToView(this.contentView);
            if (!TextUtils.isEmpty(tailorEntity.getName())) {
                ((CTextView) findViewById(R.id.tv_app_boss))
                        .setText(tailorEntity.getName());
            }
            if (!TextUtils.isEmpty(tailorEntity.getAvatar())) {
                ((CImageView) findViewById(R.id.iv_app_photo_change))
                        .loadFromUrl(tailorEntity.getAvatar());
            }
        }
    }


    //展示工厂
    public void displayFactory() {
        // Child i is paired with mProductList entry i - 1, so the loop starts at index 1 and runs
        // only when there is more than one child. Each child's colour list is shown or hidden to
        // match that entry's shouldVisible flag.
        if (mLyoProduct.getChildCount() > 1) {
            for (int i = 1; i < this.mLyoProduct.getChildCount(); i++) {
                View childView = mLyoProduct.getChildAt(i);
                if (this.mProductList.get(i - 1).shouldVisible) {
                    childView.findViewById(R.id.lyo_app_tailor_colorList).setVisibility(View.VISIBLE);
                } else {
                    childView.findViewById(R.id.lyo_app_tailor_colorList).setVisibility(View.GONE);
                }

            }

        }

    }

    //统计 剩余 已放裁
    public void dataStatistics() {
        // The left figure is the entity's count and the right figure is total minus count. For
        // example, a total of 100 and a count of 60 shows 60 and 40.
        mTvBottomLeft.setText(mTailorEntity.getCount() + "");
        // Only for reftype 2 is the count also copied into the cutting-bed field.
        if (mTailorEntity.getReftype().intValue() == 2) {
            mEtCutingBed.setText(mTailorEntity.getCount() + "");
        }
        mTvBottomRight.setText((mTailorEntity.getTotal()
                - mTailorEntity.getCount()) + "");
        // The amount is total times price, so 100 pieces at 2.5 is formatted as 250.
        mTvExplain.setText("总金额:"
                + TextUtil.formatNumber(mTailorEntity.getTotal()
                * mTailorEntity.getPrice()));
    }

    /**
     * 点击事件
     */
    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                // The edit icon opens TailorModifyFgm with the same entity and product list. The
                // relationship entity is created if missing and gets the record's avatar and name,
                // and the entry is set to this class so the edit screen knows where it came from.
                case R.id.iv_app_top_right_ic1:
                    //修改
                    TailorModifyFgm fgm = new TailorModifyFgm();
                    fgm.setTailorEntity(mTailorEntity);
                    if(mRelationShipEnity == null){
                        mRelationShipEnity =  new RelationShipEntity();
                    }
                    this.mRelationShipEnity
                            .friend_avatar = mTailorEntity.getAvatar();
                    this.mRelationShipEnity
                            .friend_name = mTailorEntity.getName();
                    fgm.setRelationShipEnity(this.mRelationShipEnity);
                    fgm.setEntry(TailorDetailsFgm.class);
                    fgm.setProductListEntityList(mProductList);
                    this.startFragment(fgm);
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                // notify_create is the tag onCreate posts to this fragment, so the first load
                // starts here after init has finished.
                case "notify_create":

                    loadNet();
                    break;
                // Resume notifications are accepted but trigger no reload.
                case "notify_resume":
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
