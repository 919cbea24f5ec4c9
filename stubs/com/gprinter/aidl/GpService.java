// Stand-in for the Gprinter SDK (Bluetooth receipt/label printer): the print service's binder
// interface. The service runs in the app's process, so there is no cross-process proxy.
package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface GpService extends IInterface {
    /** Returns a GpCom.ERROR_CODE ordinal. type 4 is Bluetooth. */
    int openPort(int port, int type, String address, int baudRate) throws RemoteException;

    /** 3 = connected, 0 = not connected. */
    int getPrinterConnectStatus(int port) throws RemoteException;

    /** 0 = ESC/POS receipt printer, 1 = TSPL label printer. */
    int getPrinterCommandType(int port) throws RemoteException;

    void closePort(int port) throws RemoteException;

    /** Sends Base64-encoded ESC/POS bytes; returns a GpCom.ERROR_CODE ordinal. */
    int sendEscCommand(int port, String base64) throws RemoteException;

    /** Sends Base64-encoded TSPL bytes; returns a GpCom.ERROR_CODE ordinal. */
    int sendLabelCommand(int port, String base64) throws RemoteException;

    abstract class Stub extends Binder implements GpService {
        private static final String DESCRIPTOR = "com.gprinter.aidl.GpService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static GpService asInterface(IBinder binder) {
            return binder == null ? null : (GpService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
