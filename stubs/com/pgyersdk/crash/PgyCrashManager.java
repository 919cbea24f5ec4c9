// Stand-in for the Pgyer SDK's crash reporting. Reports stay on the device: each one is appended
// to the file "crash-reports.txt" in the app's files folder.
package com.pgyersdk.crash;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class PgyCrashManager {
    public static final String REPORT_FILE = "crash-reports.txt";

    private static Context appContext;

    public static void register(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Does nothing before register.
     */
    public static void reportCaughtException(Context context, Throwable error) {
        Context target = context != null ? context.getApplicationContext() : appContext;
        if (target == null) {
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(target.getFilesDir(), REPORT_FILE), true))) {
            out.println(System.currentTimeMillis());
            error.printStackTrace(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
