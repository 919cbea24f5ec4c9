// Stand-in for the app's Bluetooth LE helper (built on LiteBluetooth). No radio is used: a scan
// finds one printer, named by the setting System.getProperty("seltalia.printer", "Printer_001"),
// at address 00:11:22:33:44:55, and ends after the callback's period.
package com.litesuits.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.litesuits.bluetooth.scan.PeriodScanCallback;

public class BleHelper {
    public static final String PRINTER_ADDRESS = "00:11:22:33:44:55";
    // what a scan needs granted
    public static String[] permission = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private final Handler handler = new Handler(Looper.getMainLooper());

    public BleHelper(Context context) {
        enable();
    }

    /**
     * There is no radio to switch on.
     */
    public void enable() {
    }

    /**
     * Reports the printer on the main thread, then onScanTimeout after the callback's period.
     */
    public void scanDevice(final PeriodScanCallback callback) {
        final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER_ADDRESS);
        setName(device, System.getProperty("seltalia.printer", "Printer_001"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                // a printer lying next to the phone
                callback.onLeScan(device, -50, new byte[0]);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onScanTimeout();
            }
        }, callback.getTimeoutMillis());
    }

    /**
     * A BluetoothDevice's name comes from the system. Under Robolectric it is kept in the
     * device's shadow, which is set here; elsewhere the device keeps the name the system knows.
     */
    private static void setName(BluetoothDevice device, String name) {
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                    .getMethod("extract", Object.class).invoke(null, device);
            shadow.getClass().getMethod("setName", String.class).invoke(shadow, name);
        } catch (ReflectiveOperationException e) {
            // not under Robolectric
        }
    }
}
