/*
 * Shows the completion screen for a finished order and, on request, prints its receipt on a
 * Bluetooth printer. onCreate binds GpPrintService and registers PrintHelper's broadcast receiver,
 * and initView installs a connect listener whose success callback prints. Tapping print asks for
 * Bluetooth permissions and schedules a delayed timeout notification to this fragment. It then
 * either scans for the device whose name matches the saved printName preference or, if already
 * connected, checks the port and prints. Printing builds a receipt header plus one line per SKU
 * with a positive count from orderEntity, and onDestroy tears down the port, the service binding
 * and the receiver.
 */
package com.seltalia.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import annotations.ViewAnnotation;

import com.gprinter.service.GpPrintService;
import com.hugh.baselibrary.util.SharedPreferencesUtil;
import com.litesuits.bluetooth.BleHelper;
import com.litesuits.bluetooth.scan.PeriodScanCallback;
import com.seltalia.PrintHelper;
import com.seltalia.R;
import com.seltalia.base.BaseFragment;
import com.seltalia.entity.ColorEnity;
import com.seltalia.entity.OrderEntity;
import com.seltalia.entity.ProductEntity;
import com.seltalia.entity.SkuEntity;
import com.seltalia.entity.UserEntity;

import entities.NotifyUpdateEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import manager.notify.NotifyManager;

import utils.ResourceUtil;

import view.CProgressBar;
import view.CTextView;

/**
 * 开单完成页面
 */
public class WorkBillingFinishFgm extends BaseFragment {

    /**
     * Kept so that onDestroy stops the same service that connection bound.
     */
    Intent intent;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_shuoyu_time)
    private CTextView mTvTime;
    @ViewAnnotation.FindAnnotation(id = R.id.pb_app_loading)
    private CProgressBar mProgress;
    @ViewAnnotation.FindAnnotation(id = R.id.tv_app_print, click = true)
    private CTextView mTvPrint;


    /**
     * Must be set through setOrderEntity before onCreate, because initView and printReceipt read
     * it without a null check.
     */
    OrderEntity orderEntity;

    //打印机连接超时
    public static final String NOTIFY_PRINT_TIMEOUT = "notify_print_timeout";


    public void setOrderEntity(OrderEntity orderEntity) {
        this.orderEntity = orderEntity;

    }

    @Override
    @ViewAnnotation.ClickAnnotation(id = {R.id.btn_app_return_work, R.id.btn_app_billing})
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_word_billing_finish);
        super.onCreate(savedInstanceState);
        try {
            initView();
            PrintHelper.registerBroadcast(getActivity());
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void initView() {
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.color_FBFBFB));
        setTitle("开单完成");
        connection();
        sendNotifyUpdateThis("notify_create");
        PrintHelper.setListener(new PrintHelper.iConnectListener() {
            @Override
            public void success() {
                // Clears this fragment's pending notifications, which cancels the delayed print
                // timeout before printing.
                NotifyManager.removeNotify(WorkBillingFinishFgm.this);
                printReceipt();
            }

            @Override
            public void timeout() {

            }
        });
        mTvTime.setText(orderEntity.getUptimeStr());


    }

    private void printReceipt() {
        try {
            mProgress.setVisibility(View.GONE);
            // Printing goes on only when the port reports command type 0. Any other mode shows a
            // toast and returns before anything is sent.
            if (PrintHelper.mGpService.getPrinterCommandType(PrintHelper.PrinterPort) != 0) {
                makeShortToast("请切换打印机模式");
                return;
            }
            PrintHelper.ReceiptEntity receiptEntity = new PrintHelper.ReceiptEntity();
            receiptEntity.clientName = orderEntity.name;
            receiptEntity.lastDebt = "" + orderEntity.last_amount;
            receiptEntity.totalDebt = "" + orderEntity.customer_amount;
            receiptEntity.title = UserEntity.getEntity().getNickname();
            receiptEntity.type = "销售单";
            receiptEntity.storage = orderEntity.storage_alias;
            receiptEntity.orderNo = "" + orderEntity.sell_no;
            receiptEntity.seller = orderEntity.truename;
            receiptEntity.orderDate = orderEntity.getUptimeStr();
            receiptEntity.thisDebt = orderEntity.balance + "";
            List<PrintHelper.PrintEntity> printEntityList = new ArrayList<>();

            int count = 0;
            BigDecimal amount = BigDecimal.ZERO;
            for (ProductEntity productEntity : orderEntity.getProductList()) {
                for (ColorEnity colorEnity : productEntity.getColorList()) {
                    for (SkuEntity skuEntity : colorEnity.getSkuList()) {
                        PrintHelper.PrintEntity printEntity = new PrintHelper.PrintEntity();
                        // SKUs with a count of 0 or less produce no receipt line and add nothing
                        // to the totals.
                        if (skuEntity.getSku_count() > 0) {
                            // The line name joins product alias, colour and size with slashes.
                            printEntity.name = productEntity.alias + "/" + colorEnity.color_value + "/" + skuEntity.size_value;
                            printEntity.count =  skuEntity.getSku_count()+"";
                            printEntity.price = productEntity.getPrice() + "";
                            // This is decimal arithmetic: 3 units at 12.5 give a line amount of
                            // 37.5. The counts are summed into the total count.
                            BigDecimal p = new BigDecimal(String.valueOf(productEntity.getPrice()))
                                    .multiply(new BigDecimal(skuEntity.getSku_count()));
                            amount = amount.add(p);
                            printEntity.amount = p + "";
                            count += skuEntity.getSku_count();
                            printEntityList.add(printEntity);
                        }

                    }
                }
            }
            // count is the sum of all printed SKU counts, and nominal is the sum of all line
            // amounts.
            receiptEntity.count = "" + count;
            receiptEntity.nominal = "" + amount;
            // The amount received is the nominal total minus the order balance: a nominal of 100
            // with a balance of 30 gives 70.
            receiptEntity.receive = "" + amount.subtract(new BigDecimal(String.valueOf(orderEntity.getBalance())));

            PrintHelper.printReceipt(receiptEntity, printEntityList);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void connection() {
        intent = new Intent(getActivity(), GpPrintService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The binding uses
        // PrintHelper's shared connection object, which onDestroy unbinds.
        getActivity().bindService(intent, PrintHelper.printerService, Context.BIND_AUTO_CREATE);
    }


    @Override
    public void onDestroy() {
        try {
            // Each of the four steps has its own try, so a failure does not skip the remaining
            // ones. super.onDestroy() still runs.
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
        try {
            PrintHelper.unregisterReceiver(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onViewClick(View v) {
        try {
            super.onViewClick(v);
            switch (v.getId()) {
                case R.id.btn_app_billing:
                    // Starting a new bill only closes this screen.
                    finishActivity();
                    break;
                case R.id.btn_app_return_work:
                    // Returning to the workbench also tells WorkBillingFilterFmg to finish, so the
                    // billing tab screen closes as well.
                    finishActivity();
                    NotifyManager.sendNotify(WorkBillingFilterFmg.class,
                            WorkBillingFilterFmg.NOTIFY_FINISH, 100);
                    break;

                case R.id.tv_app_print:
                    // The progress bar is hidden again by printReceipt or by the timeout
                    // notification.
                    mProgress.setVisibility(View.VISIBLE);
                    toPrint();
                    break;
            }
        } catch (Exception e) {
            throwEx(e);
        }
    }

    public void toPrint() {
        checkRequestPermissions(BleHelper.permission, new OnRequestPermissionsListener() {
            @Override
            public void fail(List<String> deniedPermissions) {
                makeShortToast("获取权限失败");
            }

            @Override
            public void success() {
                // The BleHelper is created once and kept in PrintHelper; later taps only re-enable
                // it.
                if (PrintHelper.bleHelper == null) {
                    PrintHelper.bleHelper = new BleHelper(getAppContext());
                } else {
                    PrintHelper.bleHelper.enable();
                }
                try {
                    // If no connection succeeds within 10000 ms, the timeout toast fires, unless a
                    // direct print clears it first. The scan itself runs for 80 s.
                    sendNotifyUpdateThis(NOTIFY_PRINT_TIMEOUT, null, 10000);
                    // Without a connection, a scan looks for the saved printer. With one, the else
                    // branch checks the port state instead.
                    if (!PrintHelper.isConnect()) {
                        PrintHelper.bleHelper.scanDevice(new PeriodScanCallback(80 * 1000) {
                            @Override
                            public void onScanTimeout() {
                            }

                            @Override
                            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                                // Scan results are skipped once PrintHelper reports a connection.
                                if (!PrintHelper.isConnect()) {
                                    // Unnamed devices are skipped before the name is compared with
                                    // the printer name saved in shared preferences.
                                    if (!TextUtils.isEmpty(device.getName())) {
                                        if (device.getName().equals(SharedPreferencesUtil.getString("printName"))) {
                                            // init runs after the address is stored. A successful
                                            // connect then reaches printReceipt through the
                                            // listener set in initView.
                                            PrintHelper.BleAdd = device.getAddress();
                                            PrintHelper.init();
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // 3: printer port connected
                        if (PrintHelper.mGpService.getPrinterConnectStatus(PrintHelper.PrinterPort) != 3) {
                            // Here the Bluetooth link is up but the port is not connected, so init
                            // runs again and the listener prints on success.
                            PrintHelper.init();
                        } else {
                            NotifyManager.removeNotify(WorkBillingFinishFgm.this);
                            printReceipt();
                        }
                    }
                } catch (Exception e) {
                    throwEx(e);
                }

            }
        });
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                // The create notification sent from initView needs no action here.
                case "notify_create":

                    break;
                // Arrives 10 s after a print tap unless removeNotify cleared it on success. It
                // hides the progress bar and asks the user to retry or restart the printer.
                case NOTIFY_PRINT_TIMEOUT:
                    mProgress.setVisibility(View.GONE);
                    makeShortToast("连接打印机失败，请稍后重试或重启打印机");
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
