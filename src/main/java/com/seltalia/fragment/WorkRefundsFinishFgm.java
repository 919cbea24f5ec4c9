/*
 * Shows the time of the finished refund order and prints a return receipt for it on a Bluetooth
 * printer, using PrintHelper's shared state. Creation binds GpPrintService and registers
 * PrintHelper's broadcast receiver, and onDestroy undoes both. Tapping print shows a progress bar,
 * asks for Bluetooth permissions and schedules a timeout notification. It then scans for the
 * printer named in preferences, reconnects, or prints at once. The connect listener prints once a
 * connection succeeds, and every print path first removes the pending timeout notification.
 */
package com.seltalia.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
 * Describe:退单完成
 */
public class WorkRefundsFinishFgm extends BaseFragment {
    @ViewAnnotation.FindAnnotation(id = R.id.tv_shuoyu_time)//时间
    private CTextView mTvTime;
    @ViewAnnotation.FindAnnotation(id = R.id.pb_app_loading)
    private CProgressBar mProgress;
    public static final String NOTIFY_PRINT_TIMEOUT = "notify_print_timeout";
    /**
     * Must be set before onCreate: initView reads its time, and printReceipt reads its totals and
     * products.
     */
    OrderEntity orderEntity;

    public void setOrderEntity(OrderEntity orderEntity) {
        this.orderEntity = orderEntity;
    }

    @ViewAnnotation.ClickAnnotation(id = {R.id.btn_app_return_work, R.id.btn_app_billing,
            R.id.tv_app_print})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lyo_app_refund_finish);
        super.onCreate(savedInstanceState);
        try {
            initView();
            PrintHelper.registerBroadcast(getActivity());
            sendNotifyUpdateThis("notify_create");
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private void initView() {
        getContentView().setBackgroundColor(ResourceUtil.getColor(getAppContext(), R.color.color_FBFBFB));
        setTitle("退单完成");
        connection();
        // Called by PrintHelper once the printer connects; removing this fragment's pending
        // notifications drops the print timeout before printing starts.
        PrintHelper.setListener(new PrintHelper.iConnectListener() {
            @Override
            public void success() {
                NotifyManager.removeNotify(WorkRefundsFinishFgm.this);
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
            // Only printer command type 0 is printed to; any other type asks the user to switch
            // printer mode and prints nothing.
            if (PrintHelper.mGpService.getPrinterCommandType(PrintHelper.PrinterPort) != 0) {
                makeShortToast("请切换打印机模式");
            } else {
                PrintHelper.ReceiptEntity receiptEntity = new PrintHelper.ReceiptEntity();
                receiptEntity.clientName = orderEntity.name;
                // The debt fields are passed as the string forms of the order's numbers.
                receiptEntity.lastDebt = orderEntity.last_amount + "";
                receiptEntity.totalDebt = orderEntity.customer_amount + "";
                receiptEntity.title = UserEntity.getEntity().getNickname();
                receiptEntity.type = "退货单";
                receiptEntity.storage = orderEntity.storage_alias;
                receiptEntity.orderNo = orderEntity.sell_no+"";
                receiptEntity.seller = orderEntity.truename;
                receiptEntity.orderDate = orderEntity.getUptimeStr();
                receiptEntity.thisDebt= orderEntity.balance+"";


                List<PrintHelper.PrintEntity> printEntityList = new ArrayList<>();
                BigDecimal amount = BigDecimal.ZERO;
                int count = 0;
                // Walks products, then colours, then sizes; each size with a count above zero
                // becomes one receipt line named alias/colour/size.
                for (ProductEntity productEntity : orderEntity.getProductList()) {
                    for (ColorEnity colorEnity : productEntity.getColorList()) {
                        for (SkuEntity skuEntity : colorEnity.getSkuList()) {
                            PrintHelper.PrintEntity printEntity = new PrintHelper.PrintEntity();
                            if (skuEntity.getSku_count() > 0) {
                                printEntity.name = productEntity.alias + "/" + colorEnity.color_value + "/" +
                                        skuEntity.size_value;
                                printEntity.count = skuEntity.getSku_count() + "";
                                printEntity.price = productEntity.getPrice() + "";
                                // The price goes through its string form, so the BigDecimal holds
                                // the decimal as written. For example, price 12.5 and count 3 give
                                // 37.5, and two lines of 20.0 and 30.0 give a total of 50.0 with
                                // count 5.
                                BigDecimal sum = new BigDecimal(String.valueOf(productEntity.getPrice()))
                                        .multiply(new BigDecimal(skuEntity.getSku_count()));
                                printEntity.amount = sum + "";
                                amount = amount.add(sum);
                                count += skuEntity.getSku_count();
                                printEntityList.add(printEntity);
                            }
                        }
                    }
                }
                // The receipt totals cover only the printed lines, so sizes with a count of zero
                // add nothing.
                receiptEntity.count = count + "";
                receiptEntity.nominal = amount + "";
                // Received is the summed amount minus the order balance: 100 minus 30 gives 70.
                // The amounts print as their decimal string form, such as "70.0".
                receiptEntity.receive = amount.subtract(new BigDecimal(String.valueOf(orderEntity.balance))) + "";
                PrintHelper.printReceipt(receiptEntity, printEntityList);

            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    private Intent intent;

    private void connection() {
        // The intent is kept so that onDestroy can stop the same service.
        intent = new Intent(getActivity(), GpPrintService.class);
        getActivity().bindService(intent, PrintHelper.printerService, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each cleanup step has its own try, so a failing step does not skip the others. Errors
        // are only logged.
        try {
            // Releases, in order, the printer port, the binding made in connection(), the service
            // itself, and the receiver registered in onCreate.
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
    }

    @Override
    protected void onViewClick(View view) {
        try {
            super.onViewClick(view);
            switch (view.getId()) {
                case R.id.btn_app_return_work:
                    finish();
                    // Returning to work also closes the refund filter screen through its
                    // NOTIFY_FINISH handler; billing closes only this screen.
                    NotifyManager.sendNotify(WorkRefundsFilterFmg.class, WorkRefundsFilterFmg.NOTIFY_FINISH, 100);
                    break;
                case R.id.btn_app_billing:
                    finish();
                    break;
                case R.id.tv_app_print:
                    // The progress bar stays visible until printing begins or the timeout
                    // notification arrives.
                    mProgress.setVisibility(View.VISIBLE);
                    toPrint();
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }

    public void toPrint() {
        checkRequestPermissions(BleHelper.permission, new OnRequestPermissionsListener() {
            @Override
            public void success() {
                // The BLE helper is shared through PrintHelper: it is created on first use and
                // re-enabled after that.
                if (PrintHelper.bleHelper == null) PrintHelper.bleHelper = new BleHelper(getAppContext());
                else PrintHelper.bleHelper.enable();
                try {
                    // The timeout is set before any scan or connect. It is cleared when printing
                    // starts.
                    sendNotifyUpdateThis(NOTIFY_PRINT_TIMEOUT, null, 10000);
                    if (!PrintHelper.isConnect()) {
                        // When no connection exists, a scan looks for the device whose name equals
                        // the saved printName. A match found while still unconnected stores the
                        // device address and starts PrintHelper.init().
                        PrintHelper.bleHelper.scanDevice(new PeriodScanCallback(80000) {
                            @Override
                            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                                // Devices with an empty name are skipped, and matches are ignored
                                // once a connection exists.
                                if (PrintHelper.isConnect() == false && !TextUtils.isEmpty(device.getName())
                                        && device.getName().equals(SharedPreferencesUtil.getString("printName"))) {
                                    PrintHelper.BleAdd = device.getAddress();
                                    PrintHelper.init();
                                }
                            }

                            @Override
                            public void onScanTimeout() {
                            }
                        });
                    } else {
                        // When connected, a port status other than 3 starts the connection again;
                        // status 3 drops the pending timeout and prints at once.
                        if (PrintHelper.mGpService.getPrinterConnectStatus(PrintHelper.PrinterPort) != 3) {
                            PrintHelper.init();
                        } else {
                            NotifyManager.removeNotify(WorkRefundsFinishFgm.this);
                            printReceipt();
                        }
                    }
                } catch (Exception e) {
                    throwEx(e);
                }
            }

            @Override
            public void fail(List<String> notGranted) {
                // Without the permissions, no scan or timeout is started.
                makeShortToast("获取权限失败");
            }
        });
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
        try {
            super.onNotifyUpdate(notifyUpdateEntity);
            switch (notifyUpdateEntity.getNotifyTag()) {
                case "notify_create":

                    break;
                case NOTIFY_PRINT_TIMEOUT:
                    // Reached when the timeout from toPrint fired before it was removed; this
                    // hides the progress bar and asks the user to retry.
                    mProgress.setVisibility(View.GONE);
                    makeShortToast("连接打印机失败，请稍后重试或重启打印机");
                    break;
            }
        } catch (Exception ex) {
            throwEx(ex);
        }
    }
}
