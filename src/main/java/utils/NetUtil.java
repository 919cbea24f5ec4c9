/*
 * Downloads a URL over HTTP into a file at the given path and returns whether the save succeeded.
 * download opens the connection, hands the response stream to FileUtil.inputstreamToFile, and
 * turns any exception into a false result. The optional DownCallback hears onStart first, then
 * onSuccess or onFail, and onFinish last from the finally block.
 */
package utils;

import io.CFile;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil {
    /**
     * 下载文件
     **/
    public static boolean download(String url, String path, final NetUtil.DownCallback callback) {
        // Declared outside the try so the finally block can close the stream.
        InputStream is = null;
        boolean result = false;
        try {
            if (callback != null)
                callback.onStart();
            URL fileUrl = new URL(url);
            // 打开连接
            HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            // 获取输入流
            is = conn.getInputStream();
            // 保存到文件
            result = FileUtil.inputstreamToFile(is, path);
            // The callback is optional; null skips every notification.
            if (callback != null) {
                if (result)
                    callback.onSuccess(new CFile(path));
                else
                    callback.onFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null)
                callback.onFail();
            // Reset because result may already be true when a later step, such as onSuccess,
            // throws.
            result = false;
        } finally {
            try {
                // onFinish fires on every path, before the stream is closed.
                if (callback != null)
                    callback.onFinish();
                if (is != null)
                    is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 下载回调接口
     **/
    public interface DownCallback {
        void onStart();

        void onSuccess(CFile file);

        void onFail();

        void onFinish();
    }
}
