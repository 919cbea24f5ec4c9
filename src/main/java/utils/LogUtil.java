package utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class LogUtil {
    /**
     * tag is a class (its simple name is used) or any object; msg a text or an exception.
     */
    public static void loge(Object tag, Object msg) {
        if (msg instanceof Throwable) {
            Log.e(tagOf(tag), String.valueOf(((Throwable) msg).getMessage()), (Throwable) msg);
        } else {
            Log.e(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void printStackTrace(Class<?> cls, Exception ex) {
        Log.e(tagOf(cls), String.valueOf(ex.getMessage()), ex);
    }

    /**
     * Appends text and a line break to the file, creating its folder. Failures are only logged.
     */
    public static void write(String text, String filePath) {
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(text);
            writer.write("\n");
        } catch (IOException ex) {
            Log.e(tagOf(LogUtil.class), "write " + filePath, ex);
        }
    }

    private static String tagOf(Object tag) {
        return tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
    }
}
