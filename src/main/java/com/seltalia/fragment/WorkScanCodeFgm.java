/*
 * Collects scanned SKUs into a list and hands them back as a product list. An IME action in the
 * scan field either adds one to a SKU already in skuEntityHashMap and moves it to the top, or
 * looks the code up through Api_Sku_Search and inserts the result at the top with count 1. The map
 * and the adapter hold the same SkuEntity objects, and onCountChange sums count and amount over
 * the adapter's list into the two total labels. Tapping a row's count opens NumberInputDialog for
 * that SKU. On submit the list is merged into products with colour and size lists, wrapped in a
 * BillingEntity with target, and sent to entry as "notify_product_list" before the fragment
 * closes.
 */
package com.seltalia.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import annotations.ViewAnnotation;

import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.dialog.NumberInputDialog;
import com.seltalia.entity.BillingEntity;
import com.seltalia.entity.ProductEntity;
import com.seltalia.entity.SkuEntity;
import com.seltalia.net.Api_Sku_Search;

import interfaces.INetConnection;

import java.util.HashMap;
import java.util.List;

import manager.notify.NotifyManager;

import obj.CBaseAdapter;
import obj.CellView;
import obj.JsonMerge;

import org.json.JSONArray;

import utils.EntityUtil;
import utils.JsonUtil;

import view.CEditText;
import view.CListView;
import view.CTextView;

/**
 * App - 工作 - 扫码
 *
 */
public class WorkScanCodeFgm extends BaseFragment {

    @ViewAnnotation.FindAnnotation(id = R.id.et_app_scan)
    private CEditText mEtScan;

    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_listview)
    private CListView mLv;

    @ViewAnnotation.FindAnnotation(id = R.id.tv_scan_sum_amount)
    private CTextView mTvSumAmount;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_scan_sum_count)
    private CTextView mTvSumCount;

    /**
     * Copied unchanged into the BillingEntity sent on submit.
     */
    public String target;

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * The submit id named here is the one handled in onViewClick.
     */
    @Override
    @ViewAnnotation.ClickAnnotation(id = R.id.submit)
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.lyo_app_word_scan_code);
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setTitle("扫码");
        // One dialog serves every row, and show(skuEntity) passes it the tapped SKU. Its onFinish
        // only redraws the list.
        numberInputDialog = new NumberInputDialog(getActivity());
        numberInputDialog.setInputListener(new NumberInputDialog.InputListener() {

            @Override
            public void onFinish(String pass) {
                adapter.notifyDataSetChanged();
            }

        });
        adapter = new CBaseAdapter<SkuEntity>(getActivity(), R.layout.cell_app_word_scan_code_list_item) {

            @Override
            public void initConvertView(View convertView, ViewGroup parent, CellView cell) {

            }

            @Override
            public void setData(final int position, final View convertView, final ViewGroup parent, CellView cell) {
                final SkuEntity skuEntity = adapter.getItem(position);
                // The row is filled while the watcher from this view's previous binding is still
                // attached. So if the mapping changes the amount text, that change runs
                // onCountChange.
                skuEntity.getViewMapping().fillObjectToView(cell.getViewMappingArr(SkuEntity.class));
                CTextView mEtCount = (CTextView) convertView.findViewById(R.id.et_scan_cont);
                final CTextView mTvAmount = (CTextView) convertView.findViewById(R.id.tv_scan_amount);

                mEtCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        numberInputDialog.mEtNumber.setText("");
                        numberInputDialog.show(skuEntity);
                    }
                });
                // Recycled row views keep their watchers. The last watcher is stored in a tag
                // under the label's own id so it can be removed before a new one is added. Without
                // this, each rebind would stack another watcher and onCountChange would run once
                // per stacked watcher.
                TextWatcher oldWatcher = (TextWatcher) mTvAmount.getTag(R.id.tv_scan_amount);
                if (oldWatcher != null) {
                    mTvAmount.removeTextChangedListener(oldWatcher);
                }
                TextWatcher amountWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        onCountChange();
                    }
                };
                mTvAmount.setTag(R.id.tv_scan_amount, amountWatcher);
                mTvAmount.addTextChangedListener(amountWatcher);
            }
        };
        mLv.setAdapter(adapter);
        mEtScan.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_NULL, the value sent for a hardware Enter key, handles a scan. Every
                // other action is also consumed by the return true but does nothing.
                if (actionId == EditorInfo.IME_NULL) {
                    String value = v.getText().toString().trim();
                    // The lookup uses the trimmed text, while the map is keyed by "" + sku_no from
                    // the search result. A repeat scan matches only when the typed code equals
                    // that string.
                    if (skuEntityHashMap.containsKey(value)) {
                        // Removing and re-adding at index 0 moves the SKU to the top. For example,
                        // a count of 2 becomes 3, and setAmount recomputes the amount from it. No
                        // direct onCountChange call is made on this path.
                        adapter.remove(skuEntityHashMap.get(value));
                        skuEntityHashMap.get(value).count += 1;
                        skuEntityHashMap.get(value).setAmount();
                        adapter.add(0, skuEntityHashMap.get(value));
                        adapter.notifyDataSetChanged();
                    } else {
                        search(value);
                    }
                    // The field is cleared right away, even while a search is still pending, so
                    // the next scan starts empty.
                    mEtScan.setText("");
                }
                return true;
            }
        });
    }

    private CBaseAdapter<SkuEntity> adapter;

    private NumberInputDialog numberInputDialog;

    private HashMap<String, SkuEntity> skuEntityHashMap = new HashMap<>();

    private void search(String skuno) {
        // While a search is in flight, new unknown codes are dropped, although the field was
        // already cleared. Empty codes are skipped.
        if (loadingNet == false) {
            if (!TextUtils.isEmpty(skuno)) {
                new Api_Sku_Search(
                        skuno,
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
                                try {
                                    SkuEntity entity = (SkuEntity) result.entityData;
                                    if (entity != null) {
                                        // A newly found SKU starts at count 1 and is keyed by the
                                        // returned sku_no, so the next scan of that code takes the
                                        // increment path.
                                        entity.count = 1;
                                        entity.setAmount();
                                        skuEntityHashMap.put("" + entity.sku_no, entity);
                                        adapter.add(0, entity);
                                        adapter.notifyDataSetChanged();
                                        onCountChange();
                                    }
                                } catch (Exception ex) {
                                    throwEx(ex);
                                }
                            }

                            @Override
                            public void onFail(net.Result result) {
                            }
                        });
            }
        }

    }

    /**
     * Totals are rebuilt from the whole adapter list each time. The amount is a float printed with
     * Java's default form, so two rows of 9.5 show "19.0".
     */
    private void onCountChange() {
        int sumCount = 0;
        float sumAmount = 0;
        for (SkuEntity skuEntity : adapter.getList()) {
            sumCount += skuEntity.count;
            sumAmount += skuEntity.amount;
        }
        mTvSumCount.setText(sumCount + "");
        mTvSumAmount.setText(sumAmount + "");
    }

    @Override
    protected void onViewClick(View v) {
        try {

            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.submit:

                    // The first JsonMerge names the product and colour fields and collects
                    // size_value, size_code, count, skuid and sku_no under sizeList. The second
                    // names product fields and collects the colour fields and sizeList under
                    // colorList. The merged rows are then read as ProductEntity.
                    JSONArray jsonArray = JsonUtil.listToJson(adapter.getList(), false);
                    jsonArray = JsonUtil.mergeRow(jsonArray, new JsonMerge(new String[]{"productid", "img", "price", "alias", "color_value", "color_code"}, "sizeList", "size_value", "size_code", "count", "skuid", "sku_no"),
                            new JsonMerge(new String[]{"productid", "img", "price", "img", "alias"}, "colorList", "color_value", "color_code", "sizeList"));
                    List<ProductEntity> productEntityList = EntityUtil.createEntityList(jsonArray, ProductEntity.class);
                    BillingEntity billingEntity = new BillingEntity();
                    billingEntity.target = target;
                    billingEntity.list = productEntityList;
                    // The notification goes to the screen set as entry, and finish runs after it
                    // has been sent.
                    NotifyManager.sendNotify(entry, "notify_product_list", billingEntity);
                    finish();
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

}
