/*
 * Holds app-wide state in static fields. Login credentials are stored encrypted in the app's
 * private SharedPreferences, and the option dictionaries, friend list and market tree are filled
 * by asynchronous requests. setEncryptPass must run before any credential call, because each cache
 * or read call builds a BasicTextEncryptor keyed by that value. refreshOption, loadFriend and
 * loadMarket overwrite the shared maps and lists from their success callbacks, and the lookup
 * methods read them without waiting, so a lookup returns "" or -1 until a load has finished.
 * getOptionStr starts a refresh itself on a miss, at most once per ten minutes.
 */
package com.seltalia.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.seltalia.entity.OptionEntity;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.base.ProvinceModel;
import com.seltalia.fragment.message.MessageListViewFgm;
import com.seltalia.fragment.message.MessageMaillistFgm;
import com.seltalia.net.Api_Option;
import com.seltalia.net.Api_SysOption;
import com.seltalia.net.Api_User_FriendList;

import interfaces.INetConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import manager.notify.NotifyManager;

import net.Result;

import org.jasypt.util.text.BasicTextEncryptor;

import utils.EntityUtil;

public class Config {

    public static final String BUYER_SELECTED = "buyer_selected";/* 买家中心 */
    public static final String FACTORY_SELECTED = "factory_selected";/* 工厂中心 */
    public static final String BOSS_SELECTED = "boss_selected";/* 老板中心 */
    public static final String SHARE_GUIDE = "isGuide";  //引导
    public static final String ADMIT_SEARCH = "admit_search";

    /**
     * Keyed by dictionary code. refreshOption puts every returned entry here, while the colour and
     * size maps below only get entries whose parent code is Colors or Sizes.
     */
    public static HashMap<Integer,String> OptionCode = new HashMap<>();/* 所有数据字典 */
    public static HashMap<Integer,String> OptionColors = new HashMap<>();/* 所有颜色 */
    public static HashMap<Integer,String> OptionSizes = new HashMap<>();/* 所有尺寸 */
    /**
     * Keyed by ProvinceModel key across all three levels under the market root. loadMarket fills
     * it and getMarketStr reads it, returning "" for unknown keys.
     */
    public static HashMap<String,ProvinceModel> OptionMarket = new HashMap<>();/* 所有市场 */
    public static List<ProvinceModel> FactoryList = new ArrayList<>();/* 工厂类型 */
    public static List<ProvinceModel> GoodAtList = new ArrayList<>();/* 擅长领域 */
    public static List<ProvinceModel> MarketList = new ArrayList<>();/* 市场列表 */


    public static final int Colors = 31000;/* 颜色dcode */

    public static final int Factory = 10000;/* 工厂类型dcode */
    public static final int GoodAt = 20000;/* 擅长商品dcode */
    public static final int Sizes = 33000;/* 尺码dcode */
    /**
     * Start time in ms of the last refreshOption request, set in onStart. It is 0 until then, so
     * the first miss in getOptionStr always starts a refresh.
     */
    static long time;/* 数据字典存储时间 */
    public static final int DEFAULT_TIME_GET_CODE = 60; //获取验证码间隔
    public static final int DEFAULT_HEAD_SCALE = 320;


    private static final String ENCRYPT_PASSWORD = "ENCRYPT_PASSWORD_PLACEHOLDER";

    private static final String SHARE_PASSWORD = "password";

    private Config() {}

    /**
     * DES加密存储密码
     */
    public static void cachePassword(Context context, String pass) {
        // Encrypts with the key from getEncryptPass and writes under the same "password" key that
        // getCachePassword reads. commit writes synchronously before returning.
        BasicTextEncryptor encryptor = new BasicTextEncryptor();
        encryptor.setPassword(getEncryptPass());

        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("password", encryptor.encrypt(pass));
        editor.commit();
    }

    /**
     * DES解密读取密码
     */
    public static String getCachePassword(Context context) {
        BasicTextEncryptor encryptor = new BasicTextEncryptor();
        encryptor.setPassword(getEncryptPass());

        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String password = settings.getString("password", "");
        // A missing entry yields "" and is returned as is. Only a stored value is decrypted, and
        // it must have been written with the same key.
        if (!TextUtils.isEmpty(password)) {
            password = encryptor.decrypt(password);
        }
        return password;
    }

    private static final String SHARE_LOGINNAME = "loginname";

    /**
     * DES加密存储登录名
     */
    public static void cacheLoginName(Context context, String loginName) {
        BasicTextEncryptor encryptor = new BasicTextEncryptor();
        encryptor.setPassword(getEncryptPass());

        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SHARE_LOGINNAME, encryptor.encrypt(loginName));
        editor.commit();
    }

    /**
     * DES解密读取登录名
     */
    public static String getCacheLoginName(Context context) {
        BasicTextEncryptor encryptor = new BasicTextEncryptor();
        getEncryptPass();
        encryptor.setPassword(getEncryptPass());

        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String loginname = settings.getString(SHARE_LOGINNAME, "");
        if (!TextUtils.isEmpty(loginname)) {
            loginname = encryptor.decrypt(loginname);
        }
        return loginname;
    }

    /**
     * Null until setEncryptPass first runs, then fixed for the life of the process.
     */
    private static String encryptPass = null;

    /**
     * Only the first call takes effect, and later calls are ignored even with a different value. A
     * null or empty argument stores ENCRYPT_PASSWORD instead, so after any call encryptPass is
     * non-null.
     */
    public static void setEncryptPass(String pass) {
        if (encryptPass == null) {
            if (TextUtils.isEmpty(pass)) {
                encryptPass = ENCRYPT_PASSWORD;
            } else {
                encryptPass = pass;
            }
        }
    }

    /**
     * 获取加密密码
     */
    private static String getEncryptPass() {
        return encryptPass;
    }

    /* 获取数据字典str */
    public static String getOptionStr(int dcode){
        if (!OptionCode.containsKey(dcode)){
            // 10 * 60 * 1000 = 600000 ms. With time at 1,000,000, a miss at 1,500,000 starts no
            // refresh but a miss at 1,700,000 does. Either way "" is returned now, because the
            // refresh is asynchronous.
            if (time + 10 * 60 * 1000 < System.currentTimeMillis()) {
                refreshOption();
            }
            return "";
        }
        return OptionCode.get(dcode);
    }
    public static String getMarketStr(String code){
        if (!OptionMarket.containsKey(code))return "";
        return  OptionMarket.get(code).getValue();
    }
    /* 通过Str 获取字典code */
    public static int getOptionCode(String str){
        // Reverse lookup by value: a containsValue check, then a linear scan over the entries.
        // Returns -1 when the value is absent. If several codes share a value, HashMap iteration
        // order decides which one is returned.
        int result = -1;
        if (OptionCode.containsValue(str)){
            for (Map.Entry<Integer,String> entry : OptionCode.entrySet()){
                if (str.equals(entry.getValue())){
                    result = entry.getKey();
                    break;
                }
            }
        }
        return result;
    }
    /* 通过Str 获取颜色 code */
    public static int getColorCode(String str){
        // Same reverse scan as getOptionCode, over the colour map; -1 when not found.
        int result = -1;
        if (OptionColors.containsValue(str)){
            for (Map.Entry<Integer,String> entry : OptionColors.entrySet()){
                if (str.equals(entry.getValue())){
                    result = entry.getKey();
                    break;
                }
            }
        }
        return result;
    }


    /* 通过Str 获取尺码code */
    public static int getSizeCode(String str){
        // Same reverse scan as getOptionCode, over the size map; -1 when not found.
        int result = -1;
        if (OptionSizes.containsValue(str)){
            for (Map.Entry<Integer,String> entry : OptionSizes.entrySet()){
                if (str.equals(entry.getValue())){
                    result = entry.getKey();
                    break;
                }
            }
        }
        return result;
    }

    /* 刷新字典 */
    public static void refreshOption(){
        // Starts the request and returns at once; all updates happen in the listener callbacks.
        new Api_Option(0, new INetConnection.iConnectListener() {
            @Override
            public void onStart() {
                time = System.currentTimeMillis();
            }

            @Override
            public void onSuccess(Result result) {
                try {
                    // A null list or a wrong element type throws inside the loop and is caught
                    // below, so the data can be left partly updated.
                    List<OptionEntity> entities = (List<OptionEntity>) result.entityData;
                    // The two lists are rebuilt from scratch, but the three maps are only
                    // overwritten code by code, so entries missing from a newer response stay in
                    // them.
                    FactoryList.clear();
                    GoodAtList.clear();
                    for (OptionEntity entity : entities) {
                        OptionCode.put(entity.code,entity.value);
                        // This check is required: switching on a null Integer would throw when it
                        // is unboxed.
                        if (entity.parentcode != null){
                            switch (entity.parentcode){
                                case Factory:
                                    // Factory and GoodAt children are turned into ProvinceModel
                                    // through their JSON form.
                                    FactoryList.add(EntityUtil.createEntity(entity.getJSON(), ProvinceModel.class));
                                    break;
                                case Sizes:
                                    OptionSizes.put(entity.code,entity.value);
                                    break;
                                case Colors:
                                    OptionColors.put(entity.code,entity.value);
                                    break;
                                case GoodAt:
                                    GoodAtList.add(EntityUtil.createEntity(entity.getJSON(), ProvinceModel.class));
                                    break;
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFail(Result result) {
            }
        });
    }

    /**
     * loadFriend replaces this reference on a non-empty result instead of changing the list, so a
     * reference taken earlier keeps the old list.
     */
    public static List<RelationShipEntity> fiendList = new ArrayList<>();

    /* 加载好友关系 */
    public static void loadFriend(){
        new Api_User_FriendList("","",new INetConnection.iConnectListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Result result) {
                try {
                    List<RelationShipEntity> entities = (List<RelationShipEntity>) result.entityData;
                    // A null or empty result clears the current list in place; a non-empty one
                    // replaces the reference.
                    if (entities == null || entities.size() == 0) fiendList.clear();
                    else {
                        fiendList = entities;
                    }
                    /* 通知 */
                    NotifyManager.sendNotify(MessageMaillistFgm.class,"notify_friend_change");
                    // Both notifications are sent after fiendList is updated, so a fragment that
                    // rereads it on either one sees the new data.
                    NotifyManager.sendNotify(MessageListViewFgm.class,"notify_friend");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFail(Result result) {
            }
        });
    }

    public static void loadMarket(){
        new Api_SysOption(1,new INetConnection.iConnectListener(){
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Result result) {
                try {
                    // Only the first top-level entry whose code is "2000000" is used. Its children
                    // become MarketList, and the loop breaks after it.
                    List<ProvinceModel> entities = (List<ProvinceModel>) result.entityData;
                    if (entities != null) {
                        for (ProvinceModel province : entities) {
                            if ("2000000".equals(province.code)) {
                                MarketList = province.getChildList();
                                /* 存起来 */
                                for (ProvinceModel province1 : province.getChildList()) {
                                    // Province, city and district nodes all go into one map keyed
                                    // by getKey. A key repeated across levels keeps the node
                                    // written last.
                                    OptionMarket.put(province1.getKey(),province1);
                                    for (ProvinceModel city1 : province1.getChildList()) {
                                        OptionMarket.put(city1.getKey(),city1);
                                        for (ProvinceModel qu : city1.getChildList()){
                                            OptionMarket.put(qu.getKey(),qu);
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail(Result result) {
            }

            @Override
            public void onFinish() {
            }


        });
    }
}
