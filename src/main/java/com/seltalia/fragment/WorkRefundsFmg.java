/*
 * Runs a return-order screen in modes chosen by type, which must be set before onCreate. Type 0
 * builds a new return, types 1 and 2 load an existing order by its sell id, and type 2 also binds
 * the printer service so the order can be printed as a receipt. Child screens for product search,
 * barcode scan, customer and storage each get this fragment's target and report back through
 * onNotifyUpdate. Every product or price edit funnels into onCountChange, which rebuilds count and
 * sum through getCount and redraws the totals and debt through doDebt. loadNet sends the product
 * JSON, amount and balance to the return API, while toPrint connects a printer and hands off to
 * printReceipt.
 */
package com.seltalia.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import annotations.ViewAnnotation.FindAnnotation;

import base.BaseActivity;

import com.gprinter.service.GpPrintService;
import com.hugh.baselibrary.util.SharedPreferencesUtil;
import com.litesuits.bluetooth.BleHelper;
import com.litesuits.bluetooth.scan.PeriodScanCallback;
import com.seltalia.PrintHelper;
import com.seltalia.R;
import com.seltalia.adapter.SellAdapter;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.BillingEntity;
import com.seltalia.entity.ColorEnity;
import com.seltalia.entity.CustomerEntity;
import com.seltalia.entity.OrderEntity;
import com.seltalia.entity.ProductEntity;
import com.seltalia.entity.SkuEntity;
import com.seltalia.entity.StorageEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.search.SearchWorkShopFgm;
import com.seltalia.net.Api_Customer_List;
import com.seltalia.net.Api_Return_Sell;
import com.seltalia.net.Api_Sell_Details;
import com.seltalia.net.Api_Statistics_Last_Customer;
import com.seltalia.net.Api_Storage_Def;

import entities.NotifyUpdateEntity;

import interfaces.INetConnection;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import manager.notify.NotifyManager;

import net.Result;

import obj.CRecyclerAdapter;
import obj.CellView;

import utils.ConvertUtil;
import utils.JsonUtil;
import utils.ResourceUtil;
import utils.TextUtil;

import view.CButton;
import view.CEditText;
import view.CGridView;
import view.CImageView;
import view.CLinearLayout;
import view.CProgressBar;
import view.CRecyclerView;
import view.CTextView;

public class WorkRefundsFmg extends BaseFragment {


    /**
     * Tags that onNotifyUpdate switches on; the product, customer and storage events are applied
     * only when the payload's target equals this fragment's target.
     */
    public static final String NOTIFY_PRODUCT = "notify_product";
    public static final String NOTIFY_PRODUCT_LIST = "notify_product_list";
    public static final String NOTIFY_CUSTOMER = "notify_customer";
    public static final String NOTIFY_FLUSH = "notify_flush";
    /**
     * toPrint sends this tag to this fragment itself with a 10000 ms delay, and a print start
     * removes it again, so it only fires when no print began in time.
     */
    public static final String NOTIFY_PRINT_TIMEOUT = "notify_print_timeout";
    @FindAnnotation(click = true, id = R.id.lyo_app_scan_code)
    private CLinearLayout mLyoScan;
    @FindAnnotation(click = true, id = R.id.tv_app_storage)
    private CTextView mTvStorage;
    @FindAnnotation(id = R.id.tv_app_boss)
    private CTextView mTvBoss;
    @FindAnnotation(click = true, id = R.id.tv_app_customer)
    private CTextView mTvCustomer;
    @FindAnnotation(id = R.id.tv_bottom_amount)
    private CTextView mTvAmount;
    @FindAnnotation(id = R.id.tv_bottom_product)
    private CTextView mTvProduct;
    @FindAnnotation(id = R.id.tv_shop_bottom_receive)
    private CTextView mTvReceive;
    @FindAnnotation(id = R.id.tv_shop_bottom_debt)
    private CTextView mTvDebt;
    @FindAnnotation(click = true, id = R.id.btn_all_debt)
    private CButton mBtnDebt;
    @FindAnnotation(id = R.id.tv_bottom_count)
    private CTextView mTvCount;
    @FindAnnotation(click = true, id = R.id.et_app_goods)
    private CTextView mEtGoods;
    /**
     * Holds the signed (on-credit) amount of this return; its watcher in init keeps it at or below
     * the displayed total and calls doDebt.
     */
    @FindAnnotation(id = R.id.et_app_balance)
    private CEditText mEtBalance;
    @FindAnnotation(click = true, id = R.id.tv_app_billing)
    private CButton mBtnBill;
    @FindAnnotation(click = true, id = R.id.lyo_print)
    private CButton mBtnPrint;
    @FindAnnotation(id = R.id.lyo_sell_product)
    private CLinearLayout mLyoProduct;
    @FindAnnotation(id = R.id.lyo_app_bottom)
    private CLinearLayout mLyoBottom;
    @FindAnnotation(id = R.id.lyo_app_goods)
    private CLinearLayout mLyoGoods;
    @FindAnnotation(id = R.id.lyo_app_signing)
    private CLinearLayout mLyoSigning;
    @FindAnnotation(id = R.id.lyo_app_last_debet)
    private CLinearLayout mLyoLastDebet;

    @FindAnnotation(id = R.id.lyo_app_bottom_draft)
    private FrameLayout mLyoDraft;
    @FindAnnotation(id = R.id.lyo_app_bottom_total_debet)
    private CLinearLayout mLyoBottomDebet;
    @FindAnnotation(id = R.id.tv_app_bottom_total_debet)
    private CTextView mTvBottomTotalDebet;
    @FindAnnotation(id = R.id.tv_app_last_debet)
    private CTextView mTvLastDebet;
    /**
     * Shown when print is tapped and hidden again by printReceipt or by the NOTIFY_PRINT_TIMEOUT
     * handler.
     */
    @FindAnnotation(id = R.id.pb_work_bill)
    private CProgressBar progressBar;
    /**
     * Total money of the listed products, rebuilt by getCount as the sum of price times piece
     * count; kept as a float.
     */
    private float sum;
    private OrderEntity orderEntity;
    /**
     * Random per-instance id passed to every child screen; notifications carry it back, so events
     * meant for another open instance of this screen are ignored.
     */
    public String target = UUID.randomUUID() + "";
    /**
     * Total pieces over all products; loadProduct adds to it while building rows, but getCount
     * resets and rebuilds it, so onCountChange is called after loading.
     */
    private int count;
    /**
     * 0 creates a new return, 1 and 2 open an existing order; only 0 submits in loadNet, fetches
     * default customer and storage and gets the double-back exit, and only 2 binds the printer.
     */
    private int type = 0;
    /**
     * Holds the last product delivered by NOTIFY_PRODUCT; nothing else writes it.
     */
    private ProductEntity productListEntity;
    private CustomerEntity customerEntity;
    private StorageEntity storageEntity;
    /**
     * Products of this return, each with one inflated row in mLyoProduct; also the lock object for
     * onCountChange.
     */
    private final List<ProductEntity> productListEntityList = new ArrayList<>();
    /**
     * Price-edit buttons of the rows; deleting a row removes its button, and setBtnState empties
     * the list before rebuilding rows.
     */
    List<View> editBtnList = new ArrayList<>();

    /**
     * Read by init during onCreate, so it only takes effect when called before the fragment is
     * created.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * loadDetail needs this entity's sellid and then fills the same object with the server's order
     * data.
     */
    public void setOrderEntity(OrderEntity orderEntity) {
        this.orderEntity = orderEntity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init runs only after the layout is set and the base onCreate has returned, because it
        // touches the annotated views.
        setContentView(R.layout.lyo_app_word_refunds);
        super.onCreate(savedInstanceState);
        try {
            init();
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    long mExitTime;
    private void back() {
        try {
            // Example: a press at 10000 ms with mExitTime 0 shows the toast and stores 10000; a
            // second press at 11500 ms gives 1500, not over 2000, so the screen finishes.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                makeShortToast("再按一次退出");
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    /**
     * Also called again by clear, so every registration below must tolerate running twice.
     */
    private void init() {
        // Runs first because for types 1 and 2 setBtnState(false) shows the detail layout and
        // starts loadDetail.
        setBtnState(type == 0);
        if (type == 2) {
            // Printing is only wired up for type 2: the receiver is registered, the print service
            // bound, and a connect listener installed.
            PrintHelper.registerBroadcast(getActivity());
            connection();
            PrintHelper.setListener(new PrintHelper.iConnectListener() {
                // On a printer connection the pending NOTIFY_PRINT_TIMEOUT is cancelled before
                // printing, so the failure toast does not appear after a successful print.
                @Override
                public void success() {
                    NotifyManager.removeNotify(WorkRefundsFmg.this);
                    printReceipt();
                }

                // Left empty; a failed connection is reported by the NOTIFY_PRINT_TIMEOUT branch
                // of onNotifyUpdate instead.
                @Override
                public void timeout() {

                }
            });
        }
        mLyoDraft.setVisibility(View.GONE);
        mLyoBottomDebet.setVisibility(View.VISIBLE);
        mLyoLastDebet.setVisibility(View.VISIBLE);
        if (type == 0) {
            // Only a new return asks for a second back press before closing.
            setBackPressedListener(new BaseActivity.OnBackPressedListener() {
                @Override
                public void onBackPressed() {
                    back();
                }
            });
            // A new return starts with a default customer from initStatistics and a default
            // storage from loadStorage.
            initStatistics();
            loadStorage();
        }
        mBtnBill.setText("退货");
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.color_FBFBFB));
        mTvBoss.setText(UserEntity.getEntity().getTruename());
        // Because clear calls init again, the previous watcher is removed first; otherwise each
        // clear would stack another watcher on the field.
        if (balanceWatcher != null) {
            mEtBalance.removeTextChangedListener(balanceWatcher);
        }
        mEtBalance.addTextChangedListener(balanceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Example: total 120 and input 150 sets the text to 120.0, which fires this
                    // watcher again; 120 is not above 120, so that pass calls doDebt.
                    float ban = ConvertUtil.getFloat(s, 0f);
                    float amount = ConvertUtil.getFloat(mTvAmount.getText().toString(), 0f);
                    if (ban > amount) {
                        mEtBalance.setText("" + amount);
                    } else {
                        doDebt();
                    }
                } catch (Exception e) {
                    throwEx(e);
                }
            }
        });

        // The edit icon is configured but hidden; its clicks go through the shared clickListener
        // to onViewClick.
        mBtnRightIc1.setImageResource(R.mipmap.ic_app_workbench_sideslip_edit);
        mBtnRightIc1.setVisibility(View.GONE);
        mBtnRightIc1.setOnClickListener(clickListener);
    }

    /**
     * 进入详情---装载数据
     */
    private void loadDetail() {
        // Does nothing when no order was given; otherwise fills the order from the server and
        // rebuilds rows, totals and customer debt from it.
        if (orderEntity != null) {
            new Api_Sell_Details(orderEntity.sellid.toString(), new INetConnection.iConnectListener() {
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
                        orderEntity.fill(result.dataStr);
                        orderEntity.getViewMapping().fillObjectToView(contentView);
                        // Setting the balance fires the balance watcher, which compares it with
                        // whatever total is shown at that moment.
                        mEtBalance.setText(orderEntity.getBalance() + "");
                        // Appends to the existing list without clearing it first.
                        productListEntityList.addAll(orderEntity.getProductList());
                        for (ProductEntity e : productListEntityList) {
                            loadProduct(e);
                        }
                        // loadProduct already added to count, but onCountChange rebuilds count and
                        // sum from the skuMaps so the totals are consistent.
                        onCountChange();
                        setLoading(false);
                        // Only id and name come from the order; getStatisticsLastCustomer fills
                        // the debt figures into this same object.
                        customerEntity = new CustomerEntity();
                        customerEntity.customerid = orderEntity.customerid;
                        customerEntity.name = orderEntity.name;
                        getStatisticsLastCustomer();
                    } catch (Exception e) {
                        throwEx(e);
                    }
                }

                @Override
                public void onFail(Result result) {

                }
            });
        }
    }

    /**
     * Enables customer, storage and balance editing only when isCreate is true; false switches to
     * the read-only detail layout with a print button and loads the order.
     */
    private void setBtnState(boolean isCreate) {
        mTvCustomer.setEnabled(isCreate);
        mTvStorage.setEnabled(isCreate);
        mEtBalance.setEnabled(isCreate);
        if (isCreate) {
            if (type == 0) {
                hideTop();
            }
            setTitle("退单");
            mBtnBill.setVisibility(View.VISIBLE);
            mLyoGoods.setVisibility(View.VISIBLE);
            mBtnDebt.setVisibility(View.VISIBLE);
            mLyoScan.setVisibility(View.VISIBLE);
            // Editing an order rebuilds every row from productListEntityList, clearing the old
            // views and edit buttons first so none are duplicated.
            if (type == 1) {
                setTitle("修改订单");
                mLyoProduct.removeAllViews();
                editBtnList.clear();
                for (ProductEntity e : productListEntityList) {
                    loadProduct(e);
                }
                onCountChange();
            }
        } else {
            mBtnBill.setVisibility(View.GONE);
            mLyoGoods.setVisibility(View.GONE);
            mBtnDebt.setVisibility(View.GONE);
            mLyoScan.setVisibility(View.GONE);
            mBtnPrint.setVisibility(View.VISIBLE);
            setTitle("退单详情");
            loadDetail();
        }
    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                // Each child screen gets this fragment's target so its result can be matched in
                // onNotifyUpdate; product search also gets the current storage.
                case R.id.et_app_goods: {
                    SearchWorkShopFgm search = new SearchWorkShopFgm();
                    search.setStorageEntity(storageEntity);
                    search.setTarget(target);
                    search.setType(1);
                    startFragmentActivity(search);
                    break;
                }
                case R.id.lyo_app_scan_code: {
                    WorkScanCodeFgm workScanCodeFgm = new WorkScanCodeFgm();
                    workScanCodeFgm.setTarget(target);
                    workScanCodeFgm.setEntry(WorkRefundsFmg.class);
                    startFragmentActivity(workScanCodeFgm);
                    break;
                }
                case R.id.tv_app_customer: {
                    WorkCustomerListFgm work = new WorkCustomerListFgm();
                    work.setType(1);
                    work.setTarget(target);
                    work.setEntry(WorkRefundsFmg.class);
                    startFragmentActivity(work);
                    break;
                }
                case R.id.tv_app_storage: {
                    WorkStoragetListFgm workStoragetListFgm = new WorkStoragetListFgm();
                    workStoragetListFgm.setEntry(WorkRefundsFmg.class);
                    workStoragetListFgm.setTarget(target);
                    startFragmentActivity(workStoragetListFgm);
                    break;
                }
                case R.id.iv_app_top_right_ic1: {
                    setBtnState(true);
                    break;
                }
                case R.id.btn_all_debt: {
                    // Makes the whole total on-credit; the balance watcher then runs doDebt.
                    mEtBalance.setText(sum + "");
                    break;
                }
                case R.id.tv_app_billing: {
                    loadNet();
                    break;
                }
                case R.id.lyo_print: {
                    // The progress bar stays visible until printReceipt or the timeout handler
                    // hides it.
                    progressBar.setVisibility(View.VISIBLE);
                    toPrint();
                    break;
                }
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }

    /**
     * 监听到连接成功之后执行打印功能
     */
    private void printReceipt() {
        // Needs orderEntity and customerEntity set, which loadDetail does; status 3 is required
        // before anything prints, otherwise the connection is restarted and the user told to
        // retry.
        try {
            progressBar.setVisibility(View.GONE);
            // 3: 已连接
            if (PrintHelper.mGpService.getPrinterConnectStatus(PrintHelper.PrinterPort) != 3) {
                PrintHelper.init();
                makeShortToast("未连接到打印机，请稍后重试");
            } else if (PrintHelper.mGpService.getPrinterCommandType(PrintHelper.PrinterPort) != 0) {
                makeShortToast("请切换打印机模式");
            } else {
                PrintHelper.ReceiptEntity receiptEntity = new PrintHelper.ReceiptEntity(); //总数据bean
                // Header fields come from the order as loaded from the server, not from the
                // on-screen edits.
                receiptEntity.clientName = orderEntity.name;    //零售客户
                receiptEntity.lastDebt = orderEntity.last_amount + ""; //上次欠款
                receiptEntity.totalDebt = TextUtil.formatNumber(customerEntity.getAmount(),"#0.#");    //总欠款
                receiptEntity.title = orderEntity.nickname; //快销拿货店名
                receiptEntity.type = "退货单"; //单据类型
                receiptEntity.storage = orderEntity.storage_alias; //退货仓库(仓库别名)
                receiptEntity.orderNo = orderEntity.sell_no + ""; //订单号
                receiptEntity.seller = orderEntity.truename;   //销售员
                receiptEntity.orderDate = orderEntity.getUptimeStr(); //订单日期
                receiptEntity.thisDebt = orderEntity.balance + ""; //本次签单金额

                List<PrintHelper.PrintEntity> printEntityList = new ArrayList<>();
                // Local count and amount shadow the fields, so printing does not disturb the
                // screen totals.
                int count = 0;
                BigDecimal amount = BigDecimal.ZERO;
                for (ProductEntity entity : orderEntity.getProductList()) {
                    for (ColorEnity set : entity.getColorList()) {
                        for (SkuEntity skuEntity : set.getSkuList()) {
                            PrintHelper.PrintEntity printEntity = new PrintHelper.PrintEntity();
                            // SKUs with zero or negative count are left off the receipt and out of
                            // both totals.
                            if (skuEntity.getSku_count() > 0) {
                                printEntity.name = entity.alias + "/" + set.color_value + "/" + skuEntity.size_value; //品名
                                printEntity.count = skuEntity.getSku_count() + "";//数量
                                printEntity.price = entity.getPrice() + ""; //价格
                                // The price goes through String.valueOf so BigDecimal sees its
                                // decimal text; example: price 19.9 times 3 gives exactly 59.7.
                                BigDecimal money = new BigDecimal(String.valueOf(entity.getPrice()))
                                        .multiply(new BigDecimal(skuEntity.getSku_count()));//金额
                                printEntity.amount = money + "";
                                amount = amount.add(money);
                                count = count + skuEntity.getSku_count();
                                printEntityList.add(printEntity);
                            }
                        }
                    }
                }
                receiptEntity.count = count + "";   //总数量
                receiptEntity.nominal = amount + "";//总金额
                // Example: lines totalling 59.7 with a balance of 20 print 39.7 as received.
                receiptEntity.receive = amount.subtract(new BigDecimal(String.valueOf(orderEntity.balance))) + "";//总金额减去签单金额
                PrintHelper.printReceipt(receiptEntity, printEntityList);
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }

    /**
     * 接口 获取客户
     */
    private void initStatistics() {
        // Requests page 1 with 10 customers for the current role and picks a default customer from
        // that page only.
        new Api_Customer_List(1, 10, UserEntity.getEntity().getRoleid(), new INetConnection.iConnectListener() {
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
                    setLoading(false);
                    List<CustomerEntity> customerEntityList = (List<CustomerEntity>) result.entityData;
                    if (customerEntityList != null && customerEntityList.size() > 0) {
                        for (CustomerEntity customerEntity : customerEntityList) {
                            // A customer named 散客 in the page replaces the current customer; if
                            // the field is still null afterwards, the first customer of the page
                            // is used.
                            if (customerEntity.getName().equals("散客")) {
                                WorkRefundsFmg.this.customerEntity = customerEntity;
                                break;
                            }
                        }
                        if (WorkRefundsFmg.this.customerEntity == null) {
                            WorkRefundsFmg.this.customerEntity = customerEntityList.get(0);
                        }

                        getStatisticsLastCustomer();
                    } else {
                        // With an empty or missing page no customer is set and the user is asked
                        // to choose one.
                        makeShortSnackbar("请选择客户");
                    }
                } catch (Exception e) {
                    throwEx(e);
                }
            }

            @Override
            public void onFail(Result result) {

            }
        });
    }

    /**
     * 获取客户欠款详情
     */
    private void getStatisticsLastCustomer() {
        // Needs customerEntity to be non-null, since its id is read here. Every caller sets it
        // first.
        new Api_Statistics_Last_Customer(UserEntity.getEntity().getRoleid(), customerEntity.getCustomerid(), new INetConnection.iConnectListener() {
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
                    setLoading(false);
                    // Callers always set customerEntity first, so normally the existing object is
                    // filled in place, keeping the id and name it already had.
                    if (customerEntity == null) {
                        customerEntity = (CustomerEntity) result.entityData;
                    } else {
                        customerEntity.fill(result.dataStr);
                    }
                    mTvLastDebet.setText(customerEntity.getLast_amount() + "");
                    mTvBottomTotalDebet.setText(customerEntity.getAmount() + "");
                    mTvCustomer.setText(customerEntity.name);
                } catch (Exception e) {
                    throwEx(e);
                }
            }

            @Override
            public void onFail(Result result) {

            }
        });
    }

    /**
     * 接口 退货
     */
    @Override
    public void loadNet() {
        // Nothing is sent while a request is running, with no products, or with zero pieces.
        if (!loadingNet) {
            if (productListEntityList.size() == 0) {
                makeShortToast("请选择商品！");
                return;
            }
            if (count == 0) {
                makeShortToast(getString(R.string.str_shuoyu_text37));
                return;
            }
            String balanceStr = mEtBalance.getText().toString().trim();
            String amountStr = mTvAmount.getText().toString().trim();

            // Unparsable text counts as 0; the amount sent is read from the total label, while the
            // balance check below uses the sum field.
            Float balance = ConvertUtil.getFloat(balanceStr, 0f);
            Float amount = ConvertUtil.getFloat(amountStr, 0f);

            // Example: a total of 200 with a balance of 250 is rejected; 200 itself is accepted.
            if (balance > sum) {
                makeShortToast("签单金额大于总金额，请修改！");
                return;
            }

            // Only a new return is submitted; types 1 and 2 pass all checks and then do nothing.
            if (type == 0) {
                // A missing customer or storage is sent as a null id.
                new Api_Return_Sell(amount, balance, (customerEntity == null ? null : customerEntity.customerid)
                        , UserEntity.getEntity().getRoleid(), storageEntity != null ? storageEntity.storageid : null, getProducts(), new INetConnection.iConnectListener() {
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
                            // The returned order gets the customer's total debt plus this order's
                            // balance and the previous debt, so the finish screen shows both.
                            orderEntity = (OrderEntity) result.entityData;
                            if (orderEntity != null) {
                                //客户总欠款加上本单签单金额
                                orderEntity.customer_amount = customerEntity.amount + orderEntity.getBalance();
                                //客户详情返回的上次欠款
                                orderEntity.last_amount = customerEntity.last_amount;
                            }
                            WorkRefundsFinishFgm workRefundsFinishFgm = new WorkRefundsFinishFgm();
                            workRefundsFinishFgm.setOrderEntity(orderEntity);
                            startFragmentActivity(workRefundsFinishFgm);
                            // Tells the filter screen to remove itself once the return is created.
                            NotifyManager.sendNotify(WorkRefundsFilterFmg.class, "notify_remove");
                        } catch (Exception e) {
                            throwEx(e);
                        }
                    }

                    @Override
                    public void onFail(Result result) {

                    }
                });
            }
        }
    }

    /**
     * Calls setSkuMap on every product before the list is serialized, so the JSON is built only
     * after each product has been prepared.
     */
    private String getProducts() {
        for (int index = 0; index < productListEntityList.size(); index++) {
            ProductEntity product = productListEntityList.get(index);
            product.setSkuMap();
        }
        return JsonUtil.listToJson(productListEntityList, false).toString();
    }

    @Override
    public void onDestroy() {
        // The port close has its own try so that a failure there does not skip unbinding, stopping
        // the service and unregistering the receiver.
        super.onDestroy();
        try {
            try {
                PrintHelper.mGpService.closePort(PrintHelper.PrinterPort);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For types 0 and 1 connection never ran and intent is null; the outer catch keeps any
            // failure here from leaving onDestroy.
            getActivity().unbindService(PrintHelper.printerService);
            getActivity().stopService(intent);
            PrintHelper.unregisterReceiver(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载商品进界面
     */
    protected void loadProduct(ProductEntity entity) {
        //商品布局view的获取
        View product = LayoutInflater.from(getAppContext()).inflate(R.layout.lyo_app_word_billing_content, null);
        // Inflates one row for the product, wires delete, price edit, size toggle and color
        // picker, adds its SKU counts to the totals and appends the row to mLyoProduct.
        CImageView ivDelete = product.findViewById(R.id.iv_app_delete);
        // This listener is replaced further down by the row's own delete handler, which is the one
        // that runs.
        ivDelete.setOnClickListener(clickListener);
        ivDelete.setTag(entity);
        CLinearLayout mLyoSku = product.findViewById(R.id.lyo_skus);
        CEditText mEtPrice = product.findViewById(R.id.et_product_price);
        View editBtn = product.findViewById(R.id.v_price_edit);
        // Types 0 and 1 may change price or delete rows; type 2 hides both controls.
        if (type == 0 || type == 1) {
            editBtn.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);
        } else {
            editBtn.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
        }
        //单价的输入框和修改按钮点击事件
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price field becomes editable only after tapping its edit button, with the
                // cursor at the end and the keyboard shown.
                mEtPrice.setEnabled(true);
                mEtPrice.requestFocus();
                mEtPrice.setSelection(mEtPrice.getText().toString().length());
                showSoftInput(mEtPrice);
            }
        });
        editBtnList.add(editBtn);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting drops the product, its row and its edit button, then recomputes all
                // totals.
                if (ivDelete.getTag() != null) {
                    try {
                        ProductEntity productEntity = (ProductEntity) ivDelete.getTag();
                        productListEntityList.remove(productEntity);
                        mLyoProduct.removeView(product);
                        editBtnList.remove(editBtn);
                        onCountChange();
                    } catch (Exception e) {
                        throwEx(e);
                    }
                }
            }
        });
        //单项商品的小计
        CTextView tvProductAmount = product.findViewById(R.id.tv_product_amount);
        //价格输入监听
        mEtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 0 or unparsable input keeps the old price; example: price 50 with 4 pieces
                // changed to 45 updates the totals and shows 180 as subtotal.
                float change = ConvertUtil.getFloat(s.toString().trim(), 0f);
                //输入0时，则为默认价格
                if (change != 0 && entity.price != change) {
                    entity.price = change;
                    onCountChange();
                    tvProductAmount.setText("" + entity.price * entity.getCount());
                }
            }
        });
        //商品展示布局点击事件，显示和隐藏商品尺码
        product.findViewById(R.id.lyo_product_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLyoSku.getVisibility() == View.VISIBLE) {
                    mLyoSku.setVisibility(View.GONE);
                    product.findViewById(R.id.tv_app_pack).setSelected(false);
                } else {
                    mLyoSku.setVisibility(View.VISIBLE);
                    product.findViewById(R.id.tv_app_pack).setSelected(true);
                }
            }
        });
        //颜色布局(一个商品有多个颜色)
        CRecyclerView recyclerView = product.findViewById(R.id.rv_color);
        //尺码布局(一个颜色有多个尺码)
        CGridView lyoAddSizes = product.findViewById(R.id.lyo_app_add_sizes);
        // A one-element array so the adapter callbacks can swap in a new size adapter from inside
        // the anonymous class.
        SellAdapter[] sizeAdapter = {new SellAdapter()};
        CRecyclerAdapter<ColorEnity> recyclerAdapter = new CRecyclerAdapter<ColorEnity>(getActivity(), R.layout.cell_product_coler) {
            @Override
            public void setData(int position, CellView cell) {
                ColorEnity colorEnity = getItem(position);
                colorEnity.getViewMapping().fillObjectToView(cell.getViewMappingArr(ColorEnity.class));
                cell.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting a color clears the flag on every color in the adapter, so
                        // exactly one stays selected, then rebinds all cells.
                        if (!colorEnity.isSelect) {
                            for (int index = 0; index < getCount(); index++) {
                                getItem(index).isSelect = false;
                            }
                            colorEnity.isSelect = true;
                            notifyDataSetChanged();
                        }
                    }
                });
                if (colorEnity.isSelect) {
                    // A new size adapter is built only when the selected color's SKU list differs
                    // from the one shown, so ordinary rebinds keep the current grid.
                    if (!sizeAdapter[0].getList().equals(colorEnity.getSkuList())) {
                        // Built with type != 2, which is false only in the print detail mode.
                        sizeAdapter[0] = new SellAdapter(type != 2) {
                            @Override
                            public SkuEntity getSku(UUID skuid) {
                                // SKU lookups go through the product's skuMap, the same map
                                // getCount totals from.
                                return entity.skuMap.get(skuid);
                            }
                        };
                        sizeAdapter[0].setItems(colorEnity.getSkuList());
                        sizeAdapter[0].notifyDataSetChanged();
                        lyoAddSizes.setAdapter(sizeAdapter[0]);
                        // After a size edit the colors are rebound, totals recomputed and the row
                        // refilled from the entity.
                        sizeAdapter[0].setOnCompelteListener(new SellAdapter.OnCompelteListener() {
                            @Override
                            public void compelete() {
                                notifyDataSetChanged();
                                onCountChange();
                                entity.getViewMapping().fillObjectToView(product);
                            }
                        });
                    }
                }
            }
        };
        //默认选择第一个颜色
        entity.getColorList().get(0).isSelect = true;
        // The first color was flagged selected just before binding, so the first bind builds its
        // size grid; an empty color list fails at that flagging step.
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.add(entity.getColorList());
        recyclerAdapter.notifyDataSetChanged();
        // The product's own count restarts at 0 while the screen-wide count keeps growing until
        // getCount rebuilds it.
        entity.count = 0;
        for (ColorEnity colorEnity : entity.getColorList()) {
            for (SkuEntity e : colorEnity.getSkuList()) {
                // SKUs with a negative count are neither counted nor put in skuMap, so getCount
                // never sees them.
                if (e.count >= 0) {
                    // Existing orders take the saved SKU count from the server; a new return keeps
                    // the count chosen on the picking screen.
                    if (type != 0) {
                        e.count = e.getSku_count();
                    }
                    count += e.count;
                    entity.count += e.count;
                    entity.skuMap.put(e.skuid, e);
                }
            }
        }
        //填充商品数据并添加商品布局
        entity.getViewMapping().fillObjectToView(product);
        // The row is filled from the entity only after the count loop, so it shows the summed
        // count.
        mLyoProduct.addView(product);
    }

    /**
     * 加载仓库
     */
    private void loadStorage() {
        // Fetches the default storage for a new return; no loading state is shown and a null
        // result leaves the label unchanged.
        new Api_Storage_Def(new INetConnection.iConnectListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Result result) {
                storageEntity = (StorageEntity) result.entityData;
                if (storageEntity != null) {
                    mTvStorage.setText(storageEntity.alias);
                }
            }

            @Override
            public void onFail(Result result) {

            }
        });
    }


    /**
     * 统计个数费用
     */
    private void onCountChange() {
        // getCount must run before the labels are set, and doDebt last, since it reads the new
        // sum.
        synchronized (productListEntityList) {
            getCount();
            mTvAmount.setText(sum + "");
            mTvCount.setText(count + "");
            mTvProduct.setText(productListEntityList.size() + "");
            doDebt();
        }
    }

    /**
     * 计算欠款数量
     */
    private void doDebt() {
        // Example: sum 300 and balance 100 show 200 received and 100 debt; a customer owing 500
        // then shows 600 total debt.
        String balance = mEtBalance.getText().toString().trim();
        float debt = ConvertUtil.getFloat(balance, 0f);
        mTvReceive.setText((sum - debt) + "");
        mTvDebt.setText(debt + "");
        if (customerEntity != null) {
            // Without a customer the total-debt label keeps its previous text.
            mTvBottomTotalDebet.setText((customerEntity.getAmount() + debt) + "");
        }
    }

    /**
     * 获取商品数量
     */
    private void getCount() {
        // Only SKUs with a positive count are added; each product's amount is price times its
        // pieces, and sum is the total of those amounts.
        count = 0;
        sum = 0;
        for (ProductEntity entity : productListEntityList) {
            entity.count = 0;
            for (Map.Entry<UUID, SkuEntity> set : entity.skuMap.entrySet()) {
                if (set.getValue().getCount() > 0) {
                    count += set.getValue().getCount();
                    entity.count += set.getValue().getCount();
                }
            }
            entity.amount = entity.price * entity.count;
            sum += entity.amount;
        }
    }


    /**
     * Resets the screen for another return: rows, balance and products go, totals drop to 0, and
     * init reruns, which for type 0 fetches customer and storage again.
     */
    public void clear() {
        mLyoProduct.removeAllViews();
        mEtBalance.setText("");
        productListEntityList.clear();
        onCountChange();
        init();
    }

    /**
     * 开始配对打印机
     */

    public void toPrint() {

        // Needs the Bluetooth permissions first; on refusal only a toast appears and the progress
        // bar stays visible until the timeout.
        checkRequestPermissions(BleHelper.permission, new OnRequestPermissionsListener() {
            @Override
            public void fail(List<String> permissions) {
                makeShortToast("获取权限失败");
            }

            @Override
            public void success() {
                // A single BleHelper is kept in PrintHelper and reused, only re-enabled on later
                // prints.
                if (PrintHelper.bleHelper == null){
                    PrintHelper.bleHelper = new BleHelper(getAppContext());
                }else {
                    PrintHelper.bleHelper.enable();
                }
                try {
                    // Shows the failure toast after 10000 ms unless a connect success or a direct
                    // print clears it first. The scan below may run for up to 80000 ms.
                    sendNotifyUpdateThis(NOTIFY_PRINT_TIMEOUT, null, 10000);
                    // When not connected, a scan of up to 80000 ms looks for the printer; the
                    // connect listener from init prints once it connects.
                    if (!PrintHelper.isConnect()) {
                        PrintHelper.bleHelper.scanDevice(new PeriodScanCallback(80000) {

                            @Override
                            public void onScanTimeout() {

                            }

                            @Override
                            public void onLeScan(final BluetoothDevice device, int rssi, final byte[] scanRecord) {
                                // Only a device whose name equals the saved printName is used, and
                                // only while still unconnected, so repeated scan hits do not
                                // restart the connection.
                                if (!PrintHelper.isConnect() && !TextUtils.isEmpty(device.getName()) && device.getName().equals(SharedPreferencesUtil.getString("printName"))) {
                                    PrintHelper.BleAdd = device.getAddress();
                                    PrintHelper.init();
                                }
                            }
                        });
                    } else {
                        // 3: 已连接
                        if (PrintHelper.mGpService.getPrinterConnectStatus(PrintHelper.PrinterPort) != 3) {
                            // Connected but with a port status other than 3 restarts the
                            // connection instead of printing.
                            PrintHelper.init();
                        } else {
                            // Already connected: the timeout notify is cancelled and the receipt
                            // printed at once.
                            NotifyManager.removeNotify(WorkRefundsFmg.this);
                            printReceipt();
                        }
                    }
                } catch (Exception e) {
                    throwEx(e);
                }
            }

        });
    }


    /**
     * 处理商品、客户、仓库选择及打印超时的通知
     *
     * @param notifyUpdateEntity
     */
    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        // Exceptions from any branch, including a payload of the wrong type, are passed to
        // throwEx.
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":
                    break;
                case NOTIFY_PRODUCT: {
                    ProductEntity productEntity = (ProductEntity) notifyUpdateEntity.obj;
                    // Events whose target differs belong to another instance and are ignored.
                    if (target.equals(productEntity.target)) {
                        productListEntity = productEntity;
                        productListEntityList.add(productListEntity);
                        // Only the product just appended is given a row; the earlier rows stay as
                        // they are.
                        loadProduct(productListEntityList.get(productListEntityList.size() - 1));
                        onCountChange();
                    }
                    break;
                }
                case NOTIFY_PRODUCT_LIST: {
                    BillingEntity billingEntity = (BillingEntity) notifyUpdateEntity.obj;
                    // A list payload is checked for null before its target is read; all its
                    // products are added and each gets a row.
                    if (billingEntity != null && target.equals(billingEntity.target)) {
                        List<ProductEntity> list = billingEntity.list;
                        productListEntityList.addAll(list);
                        for (ProductEntity entity : list) {
                            loadProduct(entity);
                        }
                        onCountChange();
                    }
                    break;
                }
                case NOTIFY_CUSTOMER: {
                    CustomerEntity entity = (CustomerEntity) notifyUpdateEntity.obj;
                    // A picked customer replaces the current one and its debt figures are fetched
                    // again.
                    if (target.equals(entity.target)) {
                        customerEntity = entity;
                        mTvCustomer.setText(customerEntity.name);
                        getStatisticsLastCustomer();
                    }
                    break;
                }
                case NOTIFY_FLUSH: {
                    StorageEntity entity = (StorageEntity) notifyUpdateEntity.obj;
                    // NOTIFY_FLUSH carries the storage picked on the storage screen.
                    if (target.equals(entity.target)) {
                        storageEntity = entity;
                        mTvStorage.setText(storageEntity.alias);
                    }
                    break;
                }
                case NOTIFY_PRINT_TIMEOUT: {
                    // Reached only if the 10000 ms delayed notify was not removed by a successful
                    // connect or direct print.
                    progressBar.setVisibility(View.GONE);
                    makeShortToast("连接打印机失败，请稍后重试或重启打印机");
                    break;
                }
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void connection() {
        // The intent is kept so onDestroy can stop the same service it bound.
        intent = new Intent(getActivity(), GpPrintService.class);
        getActivity().bindService(intent, PrintHelper.printerService, Context.BIND_AUTO_CREATE);
    }
    private Intent intent;
    /**
     * Kept so a later init call can remove the previous balance watcher before adding a new one.
     */
    private TextWatcher balanceWatcher;
}
