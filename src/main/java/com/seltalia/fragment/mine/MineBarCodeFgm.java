/*
 * Lets a user pick a product, enter how many labels each color and size variant needs, and send
 * those labels to a Bluetooth label printer. Typing in the boss field searches the friend list and
 * typing in the product field searches products; each fills a dropdown. Picking a product fetches
 * its details, and loadProduct turns them into one size grid per color, whose adapters edit the
 * shared skuMap of the chosen product. The batch-fill field and each adapter's completion callback
 * recount that map into the total shown. On creation the print service is bound and notify_create
 * requests Bluetooth permissions; NOTIFY_SEARCH then scans until the printer is connected, and
 * printLabel builds one label per variant with a positive count.
 */
package com.seltalia.fragment.mine;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import annotations.ViewAnnotation;

import com.gprinter.service.GpPrintService;
import com.hugh.baselibrary.util.SharedPreferencesUtil;
import com.litesuits.bluetooth.BleHelper;
import com.litesuits.bluetooth.scan.PeriodScanCallback;
import com.seltalia.PrintHelper;
import com.seltalia.R;
import com.seltalia.adapter.SellAdapter;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.ColorEnity;
import com.seltalia.entity.ProductEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.SkuEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.Api_Product_Details1;
import com.seltalia.net.Api_Product_Search1;
import com.seltalia.net.Api_User_FriendList;
import com.seltalia.view.PopMenu;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.Result;

import obj.CellView;

import utils.ConvertUtil;

import view.CEditText;
import view.CGridView;
import view.CLinearLayout;
import view.CRelativeLayout;
import view.CTextView;

/**
 * Fields marked with FindAnnotation are looked up by id; the submit text view is marked click =
 * true and is handled in onViewClick.
 */
public class MineBarCodeFgm extends BaseFragment {


    @ViewAnnotation.FindAnnotation(id = R.id.lyo_app_product)
    CLinearLayout mLyoProduct;
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_input_keyword_style)
    CEditText mEtProduct;
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_input_keyword_boss)
    CEditText mEtBoss;
    @ViewAnnotation.FindAnnotation(click = true, id = R.id.tv_app_bar_submit)
    CTextView mEtSubmit;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_barcode_count)
    CTextView mTvCount;
    @ViewAnnotation.FindAnnotation(id = R.id.et_app_batch_fill)
    CEditText mEtFill;
    @ViewAnnotation.FindAnnotation(id = R.id.lyo_boss_select)
    CLinearLayout mLyoBoss;
    /**
     * Dropdown of product search results; choosing one replaces productEntity and reloads its
     * details.
     */
    protected PopMenu<ProductEntity> popMenu;
    /**
     * Dropdown of friend search results; choosing one sets mRelationShipEnity, whose friend role
     * id scopes later product searches for users who are neither boss nor son.
     */
    protected PopMenu<RelationShipEntity> popBoss;
    /**
     * Currently chosen product. Its skuMap holds the per-variant counts that the grids edit and
     * that getCount and printLabel read. It is null until a product is picked, and productSearch
     * sets it back to null when it clears the grids.
     */
    private ProductEntity productEntity;
    private RelationShipEntity mRelationShipEnity;
    /**
     * Adapters created by setAdapter, kept so that a batch fill can refresh every grid at once.
     */
    List<SellAdapter> adapterList = new ArrayList<>();
    private Intent intent;
    /**
     * Last value applied from the batch-fill field. Comparing against it skips rewriting every
     * variant when the parsed number has not changed; it is reset to 0 when a new product is
     * picked.
     */
    Integer fillCount = 0;
    /**
     * Message tag that makes onNotifyUpdate run search; search posts it again after a scan ends
     * without a connection.
     */
    public static final String NOTIFY_SEARCH = "NOTIFY_SEARCH";

    /**
     * ClickAnnotation here registers the back button and the product-select row as click targets
     * handled in onViewClick.
     */
    @Override
    @ViewAnnotation.ClickAnnotation(id = {R.id.btn_app_top_left, R.id.lyo_select_product})
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate; init uses the annotated view fields, so they
        // must come from this layout before it runs.
        setContentView(R.layout.lyo_app_mine_bar_code);
        super.onCreate(savedInstanceState);
        try {
            init();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void init() {
        // Boss and son accounts search under their own role id, so the boss picker is hidden;
        // other accounts must pick a boss first (see productSearch).
        if (UserEntity.getEntity().isBoss() || UserEntity.getEntity().isSon()) {
            mLyoBoss.setVisibility(View.GONE);
        }
        setTitle("生成条形码");
        mEtProduct.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches only when the cursor is past the start, so an emptied field does not
                // fire a request.
                if (mEtProduct.getSelectionStart() != 0)
                    productSearch(s.toString());
            }
        });
        mEtBoss.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same cursor check as the product field: an emptied boss field does not search.
                if (mEtBoss.getSelectionStart() != 0)
                    userSearch(editable.toString());
            }
        });
        initPopMenu();
        mEtFill.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored, so clearing the field leaves the current counts as they
                // are.
                if (!TextUtils.isEmpty(s)) {
                    // With no loaded product there is nothing to fill, so the input is rejected
                    // and cleared; the clear re-enters this watcher with empty text, which the
                    // check above ignores.
                    if (productEntity == null || productEntity.getColorList().size() == 0) {
                        makeLongSnackbar(getString(R.string.str_shuoyu_text38));
                        mEtFill.setText("");
                    } else {
                        // A null result from the conversion is treated as 0, which sets every
                        // variant to 0 labels.
                        Integer fillCount1 = ConvertUtil.getInt(s.toString(), null);
                        if (fillCount1 == null) {
                            fillCount1 = 0;
                        }
                        if (!fillCount.equals(fillCount1)) {
                            fillCount = fillCount1;
                            // Overwrites the count of every variant, e.g. typing 3 for a product
                            // with 4 variants sets each to 3 and the total to 12. The adapters
                            // read counts from skuMap through getSku, so they only need a refresh.
                            for (Map.Entry<UUID, SkuEntity> set : productEntity.skuMap.entrySet()) {
                                set.getValue().count = fillCount1;
                            }
                            for (SellAdapter adapter : adapterList) {
                                adapter.notifyDataSetChanged();
                            }
                            mTvCount.setText("" + getCount());
                        }
                    }

                }
            }
        });
        // notify_create is handled in onNotifyUpdate, which asks for Bluetooth permissions before
        // scanning for the printer.
        connection();
        sendNotifyUpdateThis("notify_create");
    }

    protected void initPopMenu() {
        // Each product row shows the product alias.
        popMenu = new PopMenu<ProductEntity>(getActivity(), R.layout.cell_text) {
            @Override
            public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
                CTextView mTvPop = (CTextView) convertView.findViewById(R.id.tv_pop);
                mTvPop.setText(getItems(position).alias);
            }
        };
        popMenu.setOnItemClickListener(new PopMenu.OnPopItemClickListener() {
            @Override
            public void onItemClick(Object t, View view, int position) {
                closeSoftInput();
                // Old grids are removed before the new details arrive. fillCount and the fill
                // field are reset so that a batch value typed for the previous product is not
                // carried over and the next entry is compared against 0.
                mLyoProduct.removeAllViews();
                productEntity = (ProductEntity) t;
                mEtProduct.setText(productEntity.alias);
                // getProductDetails fills this same entity object and then calls loadProduct to
                // build the grids.
                getProductDetails();
                fillCount = 0;
                mEtFill.setText("");
                popMenu.dismiss();
            }
        });
        popBoss = new PopMenu<RelationShipEntity>(getActivity(), R.layout.cell_text) {
            @Override
            public void onSetData(int position, View convertView, ViewGroup parent, CellView cell) {
                CTextView mTvPop = (CTextView) convertView.findViewById(R.id.tv_pop);
                mTvPop.setText(getItems(position).getRemarkName());
            }
        };
        popBoss.setOnItemClickListener(new PopMenu.OnPopItemClickListener() {
            @Override
            public void onItemClick(Object t, View view, int position) {
                closeSoftInput();
                // The chosen relationship supplies the role id used by productSearch.
                mRelationShipEnity = (RelationShipEntity) t;
                mEtBoss.setText(mRelationShipEnity.getRemarkName());
                popBoss.dismiss();
            }
        });
    }

    /**
     * Builds a single product card holding one color row with a size grid per color and appends it
     * to mLyoProduct. skuMap is built only when it is empty, so counts already entered survive a
     * reload. Does nothing when no product is chosen or the product has no colors.
     */
    protected void loadProduct() {
        if (productEntity != null && productEntity.getColorList().size() != 0) {
            if (productEntity.getSkuMap().size() <= 0) {
                initSkuMap();
            }
            CLinearLayout productLyo = (CLinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.cell_app_produce_factory, null);
            ((CRelativeLayout) productLyo.findViewById(R.id.lyo_app_tailor_top)).setVisibility(View.GONE);
            for (ColorEnity colorEntity : productEntity.getColorList()) {
                View colorView = LayoutInflater.from(getActivity()).inflate(R.layout.cell_color_list, null);
                ((TextView) colorView.findViewById(R.id.tv_app_color)).setText(colorEntity.color_value);
                CGridView lyoAddSizes = (CGridView) colorView.findViewById(R.id.lyo_app_add_sizes);
                //sizeList数据
                List<SkuEntity> sizeList = colorEntity.getSkuList();
                // Each grid gets its own adapter, which setAdapter also registers in adapterList.
                lyoAddSizes.setAdapter(setAdapter(sizeList));
                productLyo.addView(colorView);
            }
            mLyoProduct.addView(productLyo);
        }
    }

    /**
     * Sums the positive counts across skuMap and ignores zero or negative ones, so counts of 2, 0
     * and 5 give 7. Returns 0 when there is no product or it has no colors.
     */
    private int getCount() {
        int count = 0;
        if (productEntity != null && productEntity.getColorList().size() != 0) {
            try {
                for (Map.Entry<UUID, SkuEntity> set : productEntity.skuMap.entrySet()) {
                    if (set.getValue().getCount() > 0)
                        count += set.getValue().getCount();
                }
            } catch (Exception e) {
                throwEx(e);
            }
        }
        return count;
    }

    /**
     * Creates a grid adapter whose getSku looks up variants in the current productEntity's skuMap,
     * so edits land in the same objects that getCount and printLabel read. Its completion callback
     * refreshes the total in mTvCount.
     */
    protected SellAdapter setAdapter(List<SkuEntity> sizeList) {
        SellAdapter sizeAdapter = new SellAdapter(true) {
            @Override
            public SkuEntity getSku(UUID skuid) {
                SkuEntity skuEntity = productEntity.skuMap.get(skuid);
                return skuEntity;
            }
        };
        sizeAdapter.setItems(sizeList);
        sizeAdapter.setOnCompelteListener(new SellAdapter.OnCompelteListener() {
            @Override
            public void compelete() {
                mTvCount.setText("" + getCount());
            }
        });
        adapterList.add(sizeAdapter);
        return sizeAdapter;
    }

    /**
     * Indexes every variant of every color by skuid and copies the product alias and color value
     * onto each one; printLabel later joins these into the label title. A repeated skuid replaces
     * the earlier entry.
     */
    protected void initSkuMap() {
        List<ColorEnity> colorList = productEntity.getColorList();
        if (colorList != null && colorList.size() > 0) {
            for (ColorEnity color : colorList) {
                for (SkuEntity skuEntity : color.getSkuList()) {
                    skuEntity.alias = productEntity.alias;
                    skuEntity.color_value = color.color_value;
                    productEntity.skuMap.put(skuEntity.skuid, skuEntity);
                }
            }
        }
    }

    /**
     * Grids from a previously chosen product are cleared first and the total is reset to 0. Users
     * who are neither boss nor son must have picked a boss, whose friend role id scopes the
     * search; the others search under their own role id.
     */
    public void productSearch(String keyword) {
        if (mLyoProduct.getChildCount() > 0) {
            mLyoProduct.removeAllViews();
            mTvCount.setText("0");
            productEntity = null;
        }
        if (hasOperateConflict())
            return;
        UUID roleid;
        if (!UserEntity.getEntity().isBoss() && !UserEntity.getEntity().isSon()) {
            if (mRelationShipEnity == null) {
                makeShortSnackbar("请选择老板");
                return;
            }
            roleid = mRelationShipEnity.getFriend_roleid();
        } else {
            roleid = UserEntity.getEntity().roleid;
        }
        new Api_Product_Search1(roleid, keyword, 10, 1, new INetConnection.iConnectListener() {

            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onFinish() {
                setLoading(false);
            }

            @Override
            public void onSuccess(Result rt) {
                List<ProductEntity> productListEntities = null;
                productListEntities = (List<ProductEntity>) rt.entityData;
                // A non-empty result replaces the dropdown's list and shows it under the product
                // field; an empty result closes any open dropdown instead.
                if (productListEntities != null && productListEntities.size() > 0) {
                    popMenu.setList(productListEntities);
                    popMenu.showAsDropDown(mEtProduct);
                } else {
                    if (popMenu.isShowing())
                        popMenu.dismiss();
                    makeShortSnackbar("没有商品");
                }
            }

            @Override
            public void onFail(Result rt) {
                makeShortSnackbar("商品搜索失败，请售后再试");
            }
        });
    }

    /**
     * Searches the current account's friend list by keyword and shows the matches in the boss
     * dropdown below mEtBoss.
     */
    private void userSearch(String keyword) {
        new Api_User_FriendList(UserEntity.getEntity().accountid,
                null,
                "1",
                keyword, new INetConnection.iConnectListener() {

            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onFinish() {
                setLoading(false);
            }

            @Override
            public void onSuccess(Result rt) {
                try {
                    List<RelationShipEntity> list = (List<RelationShipEntity>) rt.entityData;
                    if (list != null && list.size() > 0) {
                        popBoss.setList(list);
                        popBoss.showAsDropDown(mEtBoss);
                    } else
                        makeShortSnackbar("未找到用户");
                } catch (Exception e) {
                    throwEx(e);
                }
            }

            @Override
            public void onFail(Result rt) {
                makeShortToast("搜索失败");
            }
        });
    }

    /**
     * Fetches details for productEntity's productid, so productEntity must be set first, and fills
     * them into that same object before building the grids. The loading indicator is cleared in
     * onSuccess and onFail rather than in onFinish.
     */
    public void getProductDetails() {
        new Api_Product_Details1(productEntity.productid, new INetConnection.iConnectListener() {
            @Override
            public void onStart() {
                setLoading(true);

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Result rt) {
                try {
                    // fill and loadProduct run in one try, so a parse failure goes to throwEx
                    // before any grid is built.
                    productEntity.fill(rt.dataStr);
                    loadProduct();
                    setLoading(false);
                } catch (Exception e) {
                    throwEx(e);
                }
            }

            @Override
            public void onFail(Result rt) {
                setLoading(false);
                makeShortSnackbar("获取商品详情失败");
            }
        });
    }

    /**
     * Binds the print service with BIND_AUTO_CREATE, which creates the service if it is not
     * running. The intent is kept so that onDestroy can stop the same service.
     */
    private void connection() {
        intent = new Intent(getActivity(), GpPrintService.class);
        getActivity().bindService(intent, PrintHelper.printerService, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.btn_app_top_left:
                finish();
                break;
            case R.id.tv_app_bar_submit:
                printLabel();
                break;
            case R.id.lyo_select_product:
                // Same rule as productSearch: a user who is neither boss nor son and has no boss
                // chosen gets a prompt to pick one instead of the keyboard.
                if (!UserEntity.getEntity().isBoss() && !UserEntity.getEntity().isSon() && mRelationShipEnity == null) {
                    makeShortSnackbar("请选择老板");
                } else {
                    showSoftInput(mEtProduct);
                }
                break;
        }
    }

    /**
     * When no printer is connected, scans for 4000 ms and, for a device whose name equals the
     * saved printName preference, stores its address and calls PrintHelper.init. If the scan times
     * out still unconnected, NOTIFY_SEARCH is posted again after 2000 ms, so scanning repeats
     * until a connection exists. When already connected it calls init and clears the loading
     * state.
     */
    private void search() {
        if (!PrintHelper.isConnect()) {
            PrintHelper.bleHelper.scanDevice(new PeriodScanCallback(4000L) {
                @Override
                public void onScanTimeout() {
                    if (!PrintHelper.isConnect()) {
                        sendNotifyUpdateThis(NOTIFY_SEARCH, null, 2000L);
                    }
                }

                @Override
                public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
                    if (!PrintHelper.isConnect()) {
                        // Devices with an empty name are skipped before the name comparison.
                        if (!TextUtils.isEmpty(bluetoothDevice.getName()) && bluetoothDevice.getName().equals(SharedPreferencesUtil.getString("printName"))) {
                            PrintHelper.BleAdd = bluetoothDevice.getAddress();
                            loge(PrintHelper.BleAdd);
                            PrintHelper.init();
                        }
                    }
                }
            });
        } else {
            loge("" + PrintHelper.init());
            setLoading(false);
        }
    }

    /**
     * Checks in order: a product with colors, a nonzero total, a printer connect status of 3 and a
     * command type of 1. The first failing check shows a message and stops, and a failed status
     * check also calls PrintHelper.init. Otherwise one label is built per variant with a positive
     * count, titled with the alias, color and size separated by spaces, and all labels are sent in
     * one call.
     */
    private void printLabel() {
        try {
            if (productEntity == null || productEntity.getColorList().size() == 0) {
                makeLongSnackbar(getString(R.string.str_shuoyu_text38));
            } else if (getCount() == 0) {
                makeLongSnackbar(getString(R.string.str_shuoyu_text37));
            } else if (PrintHelper.mGpService.getPrinterConnectStatus(PrintHelper.PrinterPort) != 3) {
                PrintHelper.init();
                makeShortToast("未连接到打印机，请稍后重试");
            } else if (PrintHelper.mGpService.getPrinterCommandType(PrintHelper.PrinterPort) != 1) {
                makeShortToast("请切换打印机模式");
            } else {
                List<PrintHelper.LabelEntity> labelEntities = new ArrayList<>();
                for (Map.Entry<UUID, SkuEntity> set : productEntity.skuMap.entrySet()) {
                    StringBuilder title = new StringBuilder();
                    SkuEntity skuEntity = set.getValue();
                    if (skuEntity.count > 0) {
                        PrintHelper.LabelEntity label = new PrintHelper.LabelEntity();
                        label.count = skuEntity.count;
                        label.no = "" + skuEntity.sku_no;
                        label.title = title.append(skuEntity.alias).append(" ").append(skuEntity.color_value).append(" ").append(skuEntity.size_value).toString();
                        labelEntities.add(label);
                    }
                }
                PrintHelper.printLabel(labelEntities);
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }

    /**
     * Release follows the reverse of setup: close the printer port, unbind the connection made in
     * connection(), then stop the service named by the saved intent.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Port close, unbind and stop each have their own try. unbindService throws when not bound,
        // and that must not crash teardown.
        try {
            PrintHelper.mGpService.closePort(PrintHelper.PrinterPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getActivity().unbindService(PrintHelper.printerService);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getActivity().stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * notify_create requests the permissions in BleHelper.permission. On success a new BleHelper
     * is stored in PrintHelper and NOTIFY_SEARCH starts the scan loop; on failure only a toast is
     * shown. NOTIFY_SEARCH runs search, including the retries posted from its scan timeout.
     */
    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    checkRequestPermissions(BleHelper.permission, new OnRequestPermissionsListener() {
                        @Override
                        public void fail(List<String> permissions) {
                            makeShortToast("获取权限失败");
                        }

                        @Override
                        public void success() {
                            PrintHelper.bleHelper = new BleHelper(getAppContext());
                            sendNotifyUpdateThis(NOTIFY_SEARCH);
                        }
                    });
                    break;
                case NOTIFY_SEARCH:
                    search();
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
