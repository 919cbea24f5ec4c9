/*
 * Generic POST connection that fills in the app's fixed defaults, signs each request through
 * ConnectSetting.setHeader, and hands parsing and shared result handling to ConnectSetting. The
 * shorter constructors all chain to the full one, which sets the header hook, entity type and
 * target class.
 */
package com.seltalia.base;

import interfaces.INetConnection;

import java.net.URLConnection;
import java.util.Map;

import net.NetConnection;
import net.NetParams;
import net.Result;

@SuppressWarnings("unchecked")
public class BaseNetConnection<T> extends NetConnection {

    /**
     * When true, onResult skips the shared toast, logout and config handling, so the caller
     * handles every result itself.
     */
    private boolean disableDefaultError = false;
    private Class<T> objClass;
    private ConnectSetting.EntityType entityType;

    public BaseNetConnection(Class<T> obj, ConnectSetting.EntityType type, boolean sslMode, boolean doEncode,
                             String charset, String appendUrl, NetParams.HttpMethod method, final INetConnection.iConnectListener connectListener,
                             int timeout, final Map<String, String> params) {
        // The header hook captures the same params map that is sent, so the signature headers
        // cover exactly the parameters in the body.
        super(sslMode, doEncode, charset, appendUrl, method, new INetConnection.iSetHeader() {
            @Override
            public void setHeader(URLConnection urlConnection) {
                ConnectSetting.setHeader(urlConnection, params);
            }
        }, connectListener, timeout, params);
        this.entityType = type;
        this.objClass = obj;
    }

    public BaseNetConnection(String apiUrl, INetConnection.iConnectListener connectListener, Map<String, String> params) {
        // A connection with no target class and EntityType.None still gets a parsed Result, but
        // its entityData is never filled.
        this(null, ConnectSetting.EntityType.None, apiUrl, connectListener, params);
    }

    public BaseNetConnection(Class<T> obj, ConnectSetting.EntityType type, String apiUrl, INetConnection.iConnectListener connectListener, Map<String, String> params) {
        // Defaults are UTF-8, POST and a 10000 ms timeout, with the static sslMode and doEncode
        // flags, which are both false.
        this(obj, type, sslMode, doEncode, "utf-8", apiUrl, NetParams.HttpMethod.Post, connectListener, 10000, params);
    }

    public BaseNetConnection(Class<T> obj, ConnectSetting.EntityType type, String apiUrl, INetConnection.iConnectListener connectListener, int timeout, Map<String, String> params) {
        this(obj, type, sslMode, doEncode, "utf-8", apiUrl, NetParams.HttpMethod.Post, connectListener, timeout, params);
    }

    // ------------ private static filed -------------
    private static boolean sslMode = false;
    /**
     * These are static, so every connection created through the short constructors shares them.
     */
    private static boolean doEncode = false;

    public void setDisableDefaultError(boolean disableDefaultError) {
        this.disableDefaultError = disableDefaultError;
    }


    @Override
    protected Result getResult(String response) {
        // The response is turned into a Result by ConnectSetting.getResult, using this
        // connection's entity type and class.
        return ConnectSetting.getResult(response, entityType, objClass);
    }



    @Override
    protected void onResult(Result result) {
        if (!disableDefaultError) {
            ConnectSetting.onResult(result);
        }
    }

    /**
     * Left empty, so no extra parameters are added beyond those passed to the constructor.
     */
    @Override
    protected void setDefaultParams(Map<String, String> params) {
    }
}
