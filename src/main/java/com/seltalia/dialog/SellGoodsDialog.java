/*
 * Lets the user enter sale quantities per size for each color of one product, then sends the
 * product on. setProductListEntity must come first, since every handler reads productListEntity.
 * It fills the header and calls setColorList, which puts every SKU into the product's skuMap, adds
 * up stock, selects the first color and builds its size rows with loadSizes. The size fields, the
 * +/- buttons and the bulk field all write counts into skuMap and then call onCountChange.
 * onCountChange works out the total, the amount, the count for the selected color and the
 * low-stock tip. Submit refuses a zero total, clears the color selection, notifies two fragments
 * and finishes the activity.
 */
package com.seltalia.dialog;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import base.BaseDialog;

import com.seltalia.R;
import com.seltalia.entity.ColorEnity;
import com.seltalia.entity.ProductEntity;
import com.seltalia.entity.SkuEntity;
import com.seltalia.fragment.WorkBillingFmg;
import com.seltalia.fragment.WorkRefundsFmg;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import manager.notify.NotifyManager;

import obj.CRecyclerAdapter;
import obj.CellView;

import utils.ConvertUtil;
import utils.TextUtil;
import utils.ToastUtil;

import view.CButton;
import view.CEditText;
import view.CLinearLayout;
import view.CRecyclerView;
import view.CTextView;

/**
 * 设置尺码数量对话框
 */

public class SellGoodsDialog extends BaseDialog {

    public View mLyoProgress;           //加载框
    private CTextView mTvSum;        //销售数量
    private CTextView mTvAmount;       //销售总价
    private CEditText mEtAllCount;       //总数批量填充框
    public ProductEntity productListEntity;
    private CRecyclerAdapter<ColorEnity> recyclerAdapter;
    private CRecyclerView recyclerView;
    private CLinearLayout mLyoSizes;
    private CTextView mTvTips, mTvColorCount;
    /**
     * Total of the positive SKU counts across all colors, set by getCount and copied into
     * productListEntity.count.
     */
    private int count;
    /**
     * Index of the color whose size rows are shown in mLyoSizes. setSizeCount and onCountChange
     * read it.
     */
    private int selectPosition;
    /**
     * Sum of getSku_countOnly over every SKU, worked out in setColorList and compared in
     * onCountChange against count and the minimum.
     */
    private int stock;
    private CButton button;
    /**
     * Copied onto the product when the user submits.
     */
    public String target;
    Activity            activity;

    /**
     * Calling this before the user touches the dialog is required, because the click and text
     * handlers dereference productListEntity without a null check.
     */
    public void setProductListEntity(ProductEntity productListEntity) {
        this.productListEntity = productListEntity;
        productListEntity.getViewMapping().fillObjectToView(mVwDialog);
        setColorList(productListEntity.colorList);
    }
        public SellGoodsDialog(Activity activity) {
        super(activity, R.layout.lyo_app_word_billing_manual_detaile);
        this.activity = activity;
        // activity must be assigned before initView, because the adapter and the click handlers
        // built there use it.
        initView();
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    private void initView() {
        // Any exception here is only printed, so setup stops at that point and later fields stay
        // null.
        try {
            mLyoSizes = (CLinearLayout) findViewById(R.id.lyo_shuoyu_sizes);
            mTvTips = (CTextView) findViewById(R.id.tv_stock_tips);
            mLyoProgress = findViewById(R.id.lyo_progress);
            mEtAllCount = (CEditText) findViewById(R.id.et_sell_all_count);
            button = (CButton) findViewById(R.id.btn_app_submit);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count comes from getCount through onCountChange, so zero means no size
                    // has a positive quantity yet. The user gets a toast and the dialog stays
                    // open.
                    if (productListEntity.getCount().intValue() == 0) {
                        ToastUtil.makeShortToast(activity,activity.getString(R.string.str_shuoyu_text37));
                        return;
                    }
                    productListEntity.target = target;

                    // Clearing the flags means the entity sent out carries no selected color.
                    for (ColorEnity colorEnity : productListEntity.getColorList()) {
                        colorEnity.isSelect = false;
                    }
                    // The same entity goes to both fragments under "notify_product", and then the
                    // hosting activity is finished.
                    NotifyManager.sendNotify(WorkBillingFmg.class, "notify_product", productListEntity);
                    NotifyManager.sendNotify(WorkRefundsFmg.class, "notify_product", productListEntity);
                    activity.finish();
                }
            });
            mTvSum = (CTextView) findViewById(R.id.tv_sell_product_sum);
            mTvAmount = (CTextView) findViewById(R.id.tv_sell_product_amount);
            recyclerAdapter = new CRecyclerAdapter<ColorEnity>(activity, R.layout.cell_product_coler) {
                @Override
                public void setData(final int position, CellView cell) {
                    final ColorEnity colorEnity = getItem(position);
                    colorEnity.getViewMapping().fillObjectToView(cell.getViewMappingArr(ColorEnity.class));
                    final CTextView textView = (CTextView) cell.getView(R.id.tv_color_right);
                    cell.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the color that is already selected does nothing. Tapping
                            // another color clears every flag, selects this one and rebuilds the
                            // size rows for it.
                            if (!colorEnity.isSelect) {
                                // Emptying the bulk field fires its watcher, but the empty check
                                // there skips setSizeCount, so the new color's existing counts
                                // stay as they are.
                                mEtAllCount.setText("");
                                resetSelect();
                                colorEnity.isSelect = true;
                                selectPosition = position;
                                recyclerAdapter.notifyDataSetChanged();
                                loadSizes(position);
                            }
                        }
                    });
                    // Keeps the count view of the selected cell so onCountChange can write that
                    // color's total into it. It is updated whenever that cell is rebound.
                    if (colorEnity.isSelect) {
                        mTvColorCount = textView;
                    }

                }
            };
            recyclerView = (CRecyclerView) findViewById(R.id.rv_color);

            // Colors are laid out four to a row.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
            recyclerView.addItemDecoration(new CRecyclerView.SpacesItemDecoration(
                    10, 0));
            recyclerView.setAdapter(recyclerAdapter);
            // A click listener makes the dialog's root view clickable, so taps on it are consumed
            // there.
            mVwDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            mEtAllCount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A number typed here is applied to every size of the selected color. For
                    // example, "3" with three sizes sets each to 3. Input that does not parse as
                    // an int is printed and ignored.
                    if (!TextUtils.isEmpty(mEtAllCount.getText().toString().trim())) {
                        try {
                            setSizeCount(Integer.parseInt(mEtAllCount.getText().toString().trim()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ensures that only one color carries isSelect after the caller sets its own.
     */
    private void resetSelect(){
        if(recyclerAdapter.getCount()!=0){
            for(int i=0;i<recyclerAdapter.getCount();i++){
                recyclerAdapter.getItem(i).isSelect = false;
            }
        }
    }

    /**
     * Replaces the size rows with one row per SKU of the chosen color. Each row's watcher stores
     * the parsed count (0 if it is not a number) in skuMap under the SKU's id. The watcher is
     * attached before the row is filled from the SKU, so any text set while filling also goes
     * through it.
     */
    private void loadSizes(final int position) {
        mLyoSizes.removeAllViews();
        final ColorEnity color = recyclerAdapter.getItem(position);
        for (final SkuEntity sku : color.getSkuList()) {
            View size = LayoutInflater.from(activity).inflate(R.layout.cell_product_size, null);
            final EditText editText = (EditText) size.findViewById(R.id.et_product_count);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    productListEntity.skuMap.get(sku.skuid).count = ConvertUtil.getInt(editText.getText()
                            .toString().trim(), 0);
                    onCountChange();
                }
            });
            sku.getViewMapping().fillObjectToView(size);
            size.findViewById(R.id.v_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Reads the current field (0 if it is not a number) and adds one, for
                        // example "2" to "3". setText fires the watcher too, so the same value is
                        // stored twice.
                        int count = ConvertUtil.getInt(editText.getText().toString(), 0);
                        editText.setText("" + (++count));
                        productListEntity.skuMap.get(sku.skuid).count = count;
                        onCountChange();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            size.findViewById(R.id.v_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int count =ConvertUtil.getInt(editText.getText().toString(), 0);
                        // Only counts above zero are decremented, so the minus button never makes
                        // a count negative.
                        if (count > 0) {
                            editText.setText("" +(--count));
                            productListEntity.skuMap.get(sku.skuid).count = count;
                            onCountChange();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
            mLyoSizes.addView(size);
        }
    }

    /**
     * Clears the colors and stock, then registers each SKU in skuMap by skuid and sums its stock.
     * For example, SKUs of 5 and 3 in one color and 4 in another give a stock of 12. A null list
     * leaves the adapter empty.
     */
    private void setColorList(List<ColorEnity> colorList) {
        try {
            recyclerAdapter.clear();
            stock = 0;
            if (colorList != null) {
                for (ColorEnity colorEnity : colorList) {
                    for (SkuEntity skuEntity : colorEnity.getSkuList()) {
                        productListEntity.skuMap.put(skuEntity.skuid, skuEntity);
                        stock += skuEntity.getSku_countOnly();
                    }
                }
                // Marks the first color selected, to match loadSizes(0) and the default
                // selectPosition of 0.
                colorList.get(0).isSelect = true;
                recyclerAdapter.add(colorList);
                recyclerAdapter.notifyDataSetChanged();
                loadSizes(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each setText fires that row's watcher, which also stores the count and calls onCountChange.
     * The loop over the selected color's SKUs then writes the same value to skuMap directly.
     */
    private void setSizeCount(int count) {
        for (int i = 0; i < mLyoSizes.getChildCount(); i++) {
            View view = mLyoSizes.getChildAt(i);
            if (view != null) {
                EditText sizeCount = (EditText) view.findViewById(R.id.et_product_count);
                sizeCount.setText("" + count);
            }
        }
        for (SkuEntity skuEntity : recyclerAdapter.getItem(selectPosition).getSkuList()) {
            productListEntity.skuMap.get(skuEntity.skuid).count = count;
        }
        onCountChange();
    }

    private void onCountChange() {

        // Locks skuMap while the totals are read from it.
        synchronized (productListEntity.skuMap) {
            getCount();
            // Amount is total count times the unit price. For example, 7 items at 12.5 give 87.5,
            // which TextUtil then formats.
            mTvAmount.setText(String.format("￥%s", TextUtil.formatNumber(count * productListEntity.price.floatValue())));
            mTvSum.setText(String.format("%s件", count));
            int pagerCont = 0;
            // Only the selected color's SKUs are summed. That sum becomes the color's count and is
            // shown in its cell.
            for (SkuEntity skuEntity : recyclerAdapter.getItem(selectPosition).getSkuList()) {
                pagerCont +=productListEntity.skuMap.get(skuEntity.skuid).count;
            }
            recyclerAdapter.getItem(selectPosition).count = pagerCont;
            if (mTvColorCount != null) {
                mTvColorCount.setText("" + pagerCont);
            }
            // The tip shows when the minimum is greater than the remaining stock. For example,
            // stock 12, count 9 and minimum 5 give 5 > 3, so the tip is visible.
            if (productListEntity.getMininum() > stock - count) {
                mTvTips.setText(String.format("库存低于预警：%s", productListEntity.getMininum()));
                mTvTips.setVisibility(View.VISIBLE);
            } else {
                mTvTips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Skips entries with a count of 0 or less. The total is written back to the product, where the
     * submit check reads it.
     */
    private void getCount() {
        count = 0;
        for (Map.Entry<UUID, SkuEntity> skuEntity : productListEntity.skuMap.entrySet()) {
            if (skuEntity.getValue().count > 0) {
                count += skuEntity.getValue().count;
            }
        }
        productListEntity.count = count;
    }
}
