package obj;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CApplication extends Application {
    public enum DebugMode {
        Debug, Test, OutTest, Release
    }

    public static Context appContext;
    /**
     * SQLite file name, set by the app.
     */
    public static String DB;
    /**
     * Shared pool for background work.
     */
    public static ExecutorService appExecutor = Executors.newCachedThreadPool();
    /**
     * Class whose static methods a "@:name" bind function resolves to; set by the app.
     */
    public static String Default_BindData_Interceptor;

    private static DebugMode debugMode = DebugMode.Release;

    public static DebugMode getDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(DebugMode mode) {
        debugMode = mode;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
