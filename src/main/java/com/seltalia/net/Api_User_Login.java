/*
 * Logs a user in, either with a third-party access token or with an account and password. Both
 * constructors clear params, set "ist" to "true" and unique to "user_login", fill the JSON map and
 * send it. The reply is parsed as one UserEntity object for the listener.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

import utils.DecodeUtil;

public class Api_User_Login extends Api_Base {

    private static final String TAG = Api_User_Login.class.getSimpleName();

    private static final String ACCOUNT = "account";

    private static final String PWD = "pwd";

    private static final String ACCESS_TOKEN_WX = "access_token_wx";
    private static final String ACCESS_TOKEN_QQ = "access_token_qq";
    private static final String UNIQUE = "user_login";

    private int type = 0;

    // type 1: WeChat token, type 2: QQ token
    public Api_User_Login(int type, String token, INetConnection.iConnectListener mListener) {
        // Clearing first means that when the request is sent, params holds only the keys set in
        // this constructor.
        params.clear();
        params.put("ist", "true");
        params.put("unique", UNIQUE);

        try {
            // Any type other than 1 or 2 puts no token key at all, yet the request is still sent.
            if (type == 1) {
                map.put(ACCESS_TOKEN_WX, token);
            } else if (type == 2) {
                map.put(ACCESS_TOKEN_QQ, token);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param", map.toString());
        new BaseNetConnection<UserEntity>(UserEntity.class,
                ConnectSetting.EntityType.Object, Constant.URL_API, mListener, params)
                .execute();
    }

    public Api_User_Login(String account, String pwd, INetConnection.iConnectListener mListener) {
        // Same preparation as the token constructor, so both login paths send identical params
        // apart from the JSON body.
        params.clear();
        params.put("ist", "true");
        params.put("unique", UNIQUE);
        try {
            map.put(ACCOUNT, account);
            // The pwd key carries DecodeUtil.getMD5(pwd) rather than the text passed in, the same
            // transform Api_User_Register applies.
            map.put(PWD, DecodeUtil.getMD5(pwd));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", map.toString());
        new BaseNetConnection<UserEntity>(UserEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API, mListener, params).execute();
    }

}
