// Stand-in for the Gprinter SDK's print service. No Bluetooth is touched: the printer is the file
// "printer.bin" in the app's files folder, and every command sent is appended to it. Whether the
// printer takes receipts (ESC/POS) or labels (TSPL) comes from the setting
// System.getProperty("seltalia.printer.mode", "esc"); "label" makes it a label printer.
package com.gprinter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GpPrintService extends Service {
    public static final String ACTION_CONNECT_STATUS = "action.connect.status";
    public static final String CONNECT_STATUS = "connect.status";
    public static final String PRINTER_ID = "printer.id";
    public static final int STATE_CONNECTED = 5;
    public static final String PRINTER_FILE = "printer.bin";

    // open port -> printer address
    private final Map<Integer, String> openPorts = new HashMap<>();

    private final GpService.Stub binder = new GpService.Stub() {
        @Override
        public int openPort(int port, int type, String address, int baudRate) {
            if (TextUtils.isEmpty(address)) {
                return GpCom.ERROR_CODE.INVALID_DEVICE_PARAMETERS.ordinal();
            }
            synchronized (openPorts) {
                if (openPorts.containsKey(port)) {
                    return GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN.ordinal();
                }
                openPorts.put(port, address);
            }
            // Announces the connection like the real service does once the link is up.
            Intent intent = new Intent(ACTION_CONNECT_STATUS);
            intent.setPackage(getPackageName());
            intent.putExtra(CONNECT_STATUS, STATE_CONNECTED);
            intent.putExtra(PRINTER_ID, port);
            sendBroadcast(intent);
            return GpCom.ERROR_CODE.SUCCESS.ordinal();
        }

        @Override
        public int getPrinterConnectStatus(int port) {
            return isOpen(port) ? 3 : 0;
        }

        @Override
        public int getPrinterCommandType(int port) {
            return "label".equals(System.getProperty("seltalia.printer.mode", "esc")) ? 1 : 0;
        }

        @Override
        public void closePort(int port) {
            synchronized (openPorts) {
                openPorts.remove(port);
            }
        }

        @Override
        public int sendEscCommand(int port, String base64) {
            return print(port, base64);
        }

        @Override
        public int sendLabelCommand(int port, String base64) {
            return print(port, base64);
        }
    };

    private int print(int port, String base64) {
        if (!isOpen(port)) {
            return GpCom.ERROR_CODE.PORT_IS_NOT_OPEN.ordinal();
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        try (FileOutputStream out = new FileOutputStream(new File(getFilesDir(), PRINTER_FILE), true)) {
            out.write(bytes);
            return GpCom.ERROR_CODE.SUCCESS.ordinal();
        } catch (IOException e) {
            e.printStackTrace();
            return GpCom.ERROR_CODE.FAILED.ordinal();
        }
    }

    private boolean isOpen(int port) {
        synchronized (openPorts) {
            return openPorts.containsKey(port);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
