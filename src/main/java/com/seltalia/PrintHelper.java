/*
 * Builds printer command byte streams and sends them to a printer through a bound GpService, with
 * all state held in static fields shared by every caller. PrinterServiceConnection stores or
 * clears the service proxy; init() then opens port 0 to the Bluetooth address in BleAdd and
 * records the outcome in isconn. printLabel and sendLabelWithResponse build TSC label jobs with
 * LabelCommand, and printReceipt builds an ESC/POS receipt with EscCommand. Each then flattens the
 * command to bytes, Base64-encodes it, sends it to port 0 and maps the returned int to a
 * GpCom.ERROR_CODE for a toast. A broadcast receiver, registered per activity, forwards the
 * connected status to one listener.
 */
package com.seltalia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.command.GpUtils;
import com.gprinter.command.LabelCommand;
import com.litesuits.bluetooth.BleHelper;

import java.util.List;
import java.util.Vector;

import utils.ToastUtil;

public class PrintHelper {
    public static int PrinterPort = 0;
    /**
     * Device address that init() passes to openPort; it must be set before init() is called.
     */
    public static String BleAdd;
    public static String PrinterBleName = "Printer_";
    public static BleHelper bleHelper;
    /**
     * Set when the service binds and nulled when it disconnects; init() and all three print
     * methods call through it, so they need a live binding first.
     */
    public static GpService mGpService = null;
    /**
     * One shared ServiceConnection instance whose callbacks fill and clear mGpService.
     */
    public static PrinterServiceConnection printerService = new PrinterServiceConnection();
    /**
     * Outcome of the last init(); cleared on service disconnect and read by isConnect().
     */
    private static boolean isconn = false;
    /**
     * Only one listener is held at a time; setListener replaces it and the status receiver calls
     * it.
     */
    private static iConnectListener connectListener;

    /**
     * Returns false without touching the port when no service is bound or when the remote call
     * throws; otherwise it reports the openPort result.
     */
    public static boolean init() {
        boolean isConnect = false;
        try {
            if(mGpService != null) {
                // 端口 0，类型 4（蓝牙）
                int rel = mGpService.openPort(0, 4, BleAdd, 0);
                // The returned int is used as an ordinal into the ERROR_CODE enum.
                GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];

                // An already-open port also counts as connected, so calling init() twice still
                // returns true.
                isconn = (r == GpCom.ERROR_CODE.SUCCESS || r == GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN);
                isConnect = isconn;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return isConnect;
    }

    /**
     * True only after a successful init() while still bound. A disconnect nulls mGpService and
     * clears isconn, so a later binding needs init() again.
     */
    public static boolean isConnect() {
        return (mGpService == null || !isconn) ? false : true;
    }

    /**
     * Sends every entity as one label job in a single service call, so a list with counts 3 and 1
     * prints 4 labels in total.
     */
    public static void printLabel(List<LabelEntity> labelEntityList) {
        LabelCommand tsc = new LabelCommand();

        tsc.clrCommand();
        // Size 50 x 30 matches the size used by sendLabelWithResponse.
        tsc.addSize(50, 30); // 设置标签尺寸，按照实际尺寸设置
        tsc.addGap(2); // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);// 设置打印方向
        tsc.addReference(24, 24);// 设置原点坐标

        // Each entity clears the image buffer, draws its title and barcode, and prints count
        // copies. With an empty list no label prints, but the beep, cutter and drawer commands are
        // still sent.
        for(LabelEntity labelEntity : labelEntityList) {
            tsc.addCls();
            // 绘制简体中文
            tsc.addText(15, 10, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                    LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, labelEntity.title);
            // The Code128 barcode is 110 high, and no human-readable text is printed under it.
            tsc.add1DBarcode(24, 60, LabelCommand.BARCODETYPE.CODE128, 110, LabelCommand.READABEL.DISABLE,
                    LabelCommand.ROTATION.ROTATION_0, labelEntity.no);
            tsc.addPrint(labelEntity.count);
        }
        // The beep, cut and cash-drawer pulse come after the loop, so they run once per job and
        // not once per label.
        tsc.addSound(2, 100);
        tsc.addCutter(EscCommand.ENABLE.ON);
        tsc.addCutterBatch();
        // 开启钱箱
        tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
        Vector<Byte> datas = tsc.getCommand(); // 获取打印数据
        // sendLabelCommand takes a String, so the byte vector is flattened and then
        // Base64-encoded.
        byte[] bytes = GpUtils.ByteTo_byte(datas);
        String sss = Base64.encodeToString(bytes, Base64.DEFAULT);
        int rs;
        try {
            // Port 0 is the same port that init() opened.
            rs = mGpService.sendLabelCommand(0, sss);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];

            // Failure shows the library's error text for the code, and success shows a short toast
            // that printing succeeded.
            if(r != GpCom.ERROR_CODE.SUCCESS) {
                Toast.makeText(YApplication.appContext, GpCom.getErrorText(r),
                        Toast.LENGTH_SHORT).show();
            }
            else {
                ToastUtil.makeShortToast(YApplication.appContext, "打印成功");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The receipt has a centered double-size header, left-aligned order fields, a four-column item
     * table, bold totals and a footer line, followed by a feed, a drawer pulse and a paper cut.
     */
    public static void printReceipt(ReceiptEntity receiptEntity, List<PrintEntity> printEntityList) {
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 3);
        // 设置打印居中
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        // 设置为倍高倍宽
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);


        // The conditional covers the whole concatenation: an empty or null title prints nothing
        // and adds no newline.
        esc.addText(TextUtils.isEmpty(receiptEntity.title) ? "" : receiptEntity.title + "\n"); // 打印文字
        // The type is always printed, so an empty type still yields a blank line.
        esc.addText(receiptEntity.type + "\n"); // 打印文字
        esc.addPrintAndLineFeed();

        /* 打印文字 */
        // 取消倍高倍宽
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        // 设置打印左对齐
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        // 打印文字
        esc.addText("客户：");
        // Order fields are printed exactly as given; ReceiptEntity defaults each of them to an
        // empty string.
        esc.addText(receiptEntity.clientName);
        esc.addText("\n");
        esc.addText("销售员：");
        esc.addText(receiptEntity.seller);
        esc.addText("\n");
        esc.addText("仓库：");
        esc.addText(receiptEntity.storage);
        esc.addText("\n");
        esc.addText("单号：");
        esc.addText(receiptEntity.orderNo);
        esc.addText("\n");
        esc.addText("开单日期：");
        esc.addText(receiptEntity.orderDate);
        esc.addText("\n");

        esc.addText("--------------------------------------------\n"); // 打印文字
        esc.addText("商品");
        // x=7 sets the horizontal motion unit to 1/7 inch, so absolute positions 10, 13 and 16 put
        // the columns about 1.43, 1.86 and 2.29 inches from the left margin.
        esc.addSetHorAndVerMotionUnits((byte) 7, (byte) 0);
        esc.addSetAbsolutePrintPosition((short) 10);
        esc.addText("数量");
        esc.addSetAbsolutePrintPosition((short) 13);
        esc.addText("单价");
        esc.addSetAbsolutePrintPosition((short) 16);
        esc.addText("金额");
        esc.addText("\n");

        // Each row prints the name at the line start and the other three values at the same
        // absolute positions as the header. An empty list leaves just the header row between the
        // separators.
        for(PrintEntity printEntity : printEntityList) {
            esc.addText(printEntity.name);
            esc.addSetHorAndVerMotionUnits((byte) 7, (byte) 0);
            esc.addSetAbsolutePrintPosition((short) 10);
            esc.addText(printEntity.count);
            esc.addSetAbsolutePrintPosition((short) 13);
            esc.addText(printEntity.price);
            esc.addSetAbsolutePrintPosition((short) 16);
            esc.addText(printEntity.amount);
            esc.addText("\n");
        }

        esc.addText("--------------------------------------------\n"); // 打印文字
        // 设置加粗倍高
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON,
                EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        // The totals use the bold double-height mode set just above; the values are preformatted
        // strings.
        esc.addText("合计 数量：");
        esc.addText(receiptEntity.count);
        esc.addText("    金额：￥");
        esc.addText(receiptEntity.nominal);
        esc.addText("\n");
        esc.addText("本次欠款：￥");
        esc.addText(receiptEntity.thisDebt);
        esc.addText("\n");
        esc.addText("累计欠款：￥");
        esc.addText(receiptEntity.totalDebt);
        esc.addText("\n");
        esc.addText("实收金额：￥");
        esc.addText(receiptEntity.receive);
        esc.addText("\n");

        // 取消加粗倍高
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addText("--------------------------------------------\n"); // 打印文字
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addText("硕小二  您生意上的专属小二！");
        esc.addText("\n");
        // Sends the same drawer pulse parameters as the label jobs use.
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);
        esc.addPrintAndFeedLines((byte) 8);
        // 加入切纸指令
        esc.addCutPaper();

        /* 获取打印数据 */
        Vector<Byte> datas = esc.getCommand();
        /* 发送数据 */
        byte[] bytes = GpUtils.ByteTo_byte(datas);
        String sss = Base64.encodeToString(bytes, Base64.DEFAULT);
        int rs;
        try {
            // The receipt goes through sendEscCommand on port 0; the result handling matches
            // printLabel.
            rs = mGpService.sendEscCommand(0, sss);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];

            if(r != GpCom.ERROR_CODE.SUCCESS) {
                Toast.makeText(YApplication.appContext, GpCom.getErrorText(r),
                        Toast.LENGTH_SHORT).show();
            }
            else {
                ToastUtil.makeShortToast(YApplication.appContext, "打印成功");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints one label: the title at (20,20) and a readable Code128 barcode at y=60, one copy.
     * Unlike printLabel it uses no gap, backward direction, origin (0,0) and no cut. Errors show a
     * toast; success is silent.
     */
    public static void sendLabelWithResponse(String title, String value, int count) {
        LabelCommand tsc = new LabelCommand();
        tsc.addSize(50, 30); // 设置标签尺寸，按照实际尺寸设置
        tsc.addGap(0); // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        tsc.addDirection(LabelCommand.DIRECTION.BACKWARD, LabelCommand.MIRROR.NORMAL);// 设置打印方向
        tsc.addReference(0, 0);// 设置原点坐标
        tsc.addCls();

        tsc.addText(20, 20, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, title);
        tsc.add1DBarcode(20, 60, LabelCommand.BARCODETYPE.CODE128, 100, LabelCommand.READABEL.EANBEL,
                LabelCommand.ROTATION.ROTATION_0, value);
        // Prints one set with one copy.
        tsc.addPrint(1, 1);

        tsc.addSound(2, 100); // 打印标签后 蜂鸣器响

        // The drawer pulse matches the one in printLabel.
        tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);

        Vector<Byte> datas = tsc.getCommand(); // 获取打印数据

        byte[] bytes = GpUtils.ByteTo_byte(datas);
        String sss = Base64.encodeToString(bytes, Base64.DEFAULT);
        int rs;
        try {
            // The send and ordinal mapping follow printLabel, without the success toast.
            rs = mGpService.sendLabelCommand(0, sss);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];

            if(r != GpCom.ERROR_CODE.SUCCESS) {
                Toast.makeText(YApplication.appContext, GpCom.getErrorText(r),
                        Toast.LENGTH_SHORT).show();
            }


        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    //  CONNECT_STATUS
    private static BroadcastReceiver PrinterStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the connect-status action is handled, and only status 5 calls the listener's
            // success(); other statuses and actions are ignored.
            String action = intent.getAction();
            if ("action.connect.status".equals(action)) {
                // When the extra is absent it defaults to 0, which is not 5, so nothing happens.
                int type = intent.getIntExtra("connect.status", 0);
                // 5：已连接
                if (type == 5) {
                    // The null check is needed because setListener may not have been called.
                    if(connectListener != null) {
                        connectListener.success();
                    }
                }
            }
        }
    };

    /**
     * Passing null stops success() callbacks.
     */
    public static void setListener(iConnectListener listener) {
        connectListener = listener;
    }

    /**
     * The receiver is a single static instance, so each registration needs a matching
     * unregisterReceiver on the same activity.
     */
    public static void registerBroadcast(Activity activity) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.connect.status");
        activity.registerReceiver(PrinterStatusReceiver, filter);
    }

    /**
     * Android throws IllegalArgumentException if the receiver is not registered with this
     * activity.
     */
    public static void unregisterReceiver(Activity activity) {
        activity.unregisterReceiver(PrinterStatusReceiver);
    }

    /**
     * Callback that PrinterStatusReceiver uses through connectListener.
     */
    public interface iConnectListener {
        void success();
        void timeout();
    }

    /**
     * After a disconnect, isConnect() stays false until the service binds again and init()
     * succeeds.
     */
    public static class PrinterServiceConnection implements ServiceConnection {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mGpService = null;
            isconn = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only the proxy is stored here; the port is opened later by init().
            mGpService = GpService.Stub.asInterface(service);
        }
    }

    /**
     * One receipt table row; the values are printed verbatim, so any number formatting must
     * already be done.
     */
    public static class PrintEntity {
        public String name;
        public String count;
        public String price;
        public String amount;
    }

    /**
     * Holds the receipt header and totals text; every field starts as an empty string.
     */
    public static class ReceiptEntity {
        public String title = "";
        public String type = "";
        public String clientName = "";
        public String clientPhone = "";
        public String seller = "";
        public String storage = "";
        public String orderNo = "";
        public String orderDate = "";
        public String count = "";
        public String nominal = "";
        public String lastDebt = "";
        public String thisDebt = "";
        public String totalDebt = "";
        public String receive = "";
        public String account = "";
        public String way = "";
    }

    /**
     * One label: title is the text line, no is the Code128 content, and count is the number of
     * copies passed to addPrint.
     */
    public static class LabelEntity {
        public String title;
        public String no;
        public int count;
    }
}
