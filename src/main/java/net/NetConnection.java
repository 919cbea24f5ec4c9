package net;

import android.os.Handler;
import android.os.Looper;

import interfaces.INetConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import obj.CApplication;

import utils.LogUtil;

/**
 * One form request. execute() calls onStart on the main thread, sends the params on
 * CApplication.appExecutor, then on the main thread turns the reply into a Result (getResult),
 * passes it to onResult and to onSuccess ("operate_success") or onFail, and ends with onFinish.
 * When the request fails, the Result is a new one (responseStatus "connect_fail") and getResult
 * is not called.
 */
public abstract class NetConnection {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean doEncode;
    private String charset;
    private String url;
    private NetParams.HttpMethod method;
    private INetConnection.iSetHeader setHeader;
    private INetConnection.iConnectListener connectListener;
    private int timeout;
    private Map<String, String> params;

    /**
     * sslMode is not read: whether TLS is used follows the url's scheme. With doEncode
     * the keys and values are URL-encoded in charset, otherwise they are sent as they are.
     */
    public NetConnection(boolean sslMode, boolean doEncode, String charset, String url, NetParams.HttpMethod method,
                         INetConnection.iSetHeader setHeader, INetConnection.iConnectListener connectListener,
                         int timeout, Map<String, String> params) {
        this.doEncode = doEncode;
        this.charset = charset;
        this.url = url;
        this.method = method;
        this.setHeader = setHeader;
        this.connectListener = connectListener;
        this.timeout = timeout;
        this.params = params;
    }

    /**
     * utf-8, POST, 10 s, no header, no listener and no params yet.
     */
    public NetConnection(String url) {
        this(false, false, "utf-8", url, NetParams.HttpMethod.Post, null, null, 10000, new LinkedHashMap<String, String>());
    }

    public NetConnection setDoEncode(boolean doEncode) {
        this.doEncode = doEncode;
        return this;
    }

    public NetConnection addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public NetConnection setHeaderInterface(INetConnection.iSetHeader setHeader) {
        this.setHeader = setHeader;
        return this;
    }

    public NetConnection setConnectListener(INetConnection.iConnectListener connectListener) {
        this.connectListener = connectListener;
        return this;
    }

    /**
     * Turns the reply text into a Result; its responseStatus decides between onSuccess and onFail.
     */
    protected abstract Result getResult(String response);

    /**
     * Sees every Result, before the listener.
     */
    protected void onResult(Result result) {
    }

    /**
     * Lets a subclass add its own params before the request is sent.
     */
    protected void setDefaultParams(Map<String, String> params) {
    }

    public void execute() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (connectListener != null) connectListener.onStart();
            }
        });
        setDefaultParams(params);
        CApplication.appExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    response = request();
                } catch (Exception ex) {
                    LogUtil.printStackTrace(NetConnection.class, ex);
                }
                final String text = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Result result = text == null ? new Result() : getResult(text);
                        onResult(result);
                        if (connectListener != null) {
                            if ("operate_success".equals(result.responseStatus)) {
                                connectListener.onSuccess(result);
                            } else {
                                connectListener.onFail(result);
                            }
                            connectListener.onFinish();
                        }
                    }
                });
            }
        });
    }

    private String request() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method.name().toUpperCase());
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            if (setHeader != null) setHeader.setHeader(connection);

            byte[] body = buildBody().getBytes(charset);
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream os = connection.getOutputStream()) {
                os.write(body);
            }
            // A status of 400 and above throws here, which counts as a failed connection.
            try (InputStream is = connection.getInputStream()) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                return bos.toString(charset);
            }
        } finally {
            connection.disconnect();
        }
    }

    private String buildBody() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
        }
        return sb.toString();
    }

    private String encode(String text) throws UnsupportedEncodingException {
        if (text == null) return "";
        return doEncode ? URLEncoder.encode(text, charset) : text;
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
