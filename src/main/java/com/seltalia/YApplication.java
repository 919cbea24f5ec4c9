/*
 * Application subclass that sets the app up at process start and holds static account and chat
 * helpers. onCreate sets the debug mode, runs the base setup, then sets the date format, derives
 * an encryption pass from ANDROID_ID, installs a crash handler, and sets the database name, image
 * cache, chat SDK and remote config. autoLogin restores a saved user from memory or the local
 * database, HxLogin signs in to the chat server asynchronously, and logOut deletes the stored user
 * and returns to LoginActivity. Static chat listeners turn incoming messages and contact changes
 * into NotifyManager notifications for the message fragments.
 */
package com.seltalia;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.hugh.baselibrary.base.BaseApplication;
import com.hugh.baselibrary.constant.DataConfig;
import com.hugh.baselibrary.util.PgyHelper;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;
import com.seltalia.config.Config;
import com.seltalia.config.Constant;
import com.seltalia.entity.UserEntity;
import com.seltalia.fragment.message.MessageListViewFgm;
import com.seltalia.fragment.message.MessageMaillistFgm;

import java.io.File;
import java.util.Date;
import java.util.List;

import manager.notify.NotifyManager;

import obj.CApplication;

import utils.DateUtil;
import utils.LogUtil;
import utils.SystemUtil;

import view.CImageView;

public class YApplication extends BaseApplication {
    /**
     * Crash handler: reports in Release, writes a log file in Debug, then reopens MainActivity;
     * a crash on the main thread also ends the process.
     * Anything thrown inside is caught so the handler itself does not throw.
     */
    private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, final Throwable ex) {
            try {
                if (getDebugMode() == DebugMode.Release) {
                    PgyHelper.reportError(ex);
                }

                ex.printStackTrace();

                if(CApplication.getDebugMode() == CApplication.DebugMode.Debug) {
                    // The log file lives under a seltalia folder on external storage.
                    File file = new File(Environment.getExternalStorageDirectory(), "seltalia/exciept.txt");
                    LogUtil.write(thread.getName() + "|" + ex.getMessage() + (new Date(System.currentTimeMillis())), file.getAbsolutePath());
                }

                SystemUtil.startSingleTopActivity(CApplication.appContext, MainActivity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A crash on a background thread skips this branch, so the process keeps running after
            // MainActivity is reopened.
            if (thread == android.os.Looper.getMainLooper().getThread()) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        }
    };

    @Override
    public void onCreate() {
        // 硕小二开发版本
        setDebugMode(DebugMode.Debug);

        super.onCreate();

        try {
            DateUtil.DEFUALT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
            // The pass comes from the device's ANDROID_ID, so it differs from one device to
            // another.
            Config.setEncryptPass(Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));

            // The handler is installed inside the try after the earlier steps, so if one of those
            // steps throws, no handler is installed.
            Thread.setDefaultUncaughtExceptionHandler(restartHandler);

            DB = "seltalia.db";
            initImgCache();
            initHx();
            DataConfig.loadConfig(Constant.URL_API);

            PgyHelper.init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    private void initHx() {
        EMOptions options = new EMOptions();
        // Invitations are not auto-accepted; they arrive at onContactInvited, which posts a
        // notification.
        options.setAcceptInvitationAlways(false);

        // init HuanXin SDK
        EaseUI.getInstance().init(appContext, options);

        // 关闭环信库的调试日志输出
        EMClient.getInstance().setDebugMode(false);
        //初始化
        EaseUI.getInstance().getNotifier().init(appContext);
        //设置全局监听
        EMClient.getInstance().chatManager().addMessageListener(msgListener);
        // 设置联系人变化listener
        EMClient.getInstance().contactManager().setContactListener(emContactListener);

    }

    private void loadConfig() {
    }

    private void initImgCache() {
        try {
            CImageView.setMaxCache(20000);
            CImageView.setClearRatio(0.3f);
            CImageView.setThreadCount(2);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passes nulls, so no login name or password is cached.
     */
    public static boolean autoLogin() {
        return autoLogin(null, null);
    }

    /**
     * Returns true when a user with an account id is found, either already in memory or read from
     * the local database. That user is then made current and chat conversations are loaded.
     */
    public static boolean autoLogin(String acct, String pwd) {
        boolean flg = false;

        UserEntity entity = UserEntity.getEntity();

        if(entity == null) {
            // The entity is never null after this point, so the account id check below decides
            // whether a saved user was found.
            entity = new UserEntity();
            // 从本地数据库读取已保存的用户
            entity.getSqliteMapping().selectSingle();
        }

        if(entity != null && entity.getAccountid() != null) {
            UserEntity.setEntity(entity);
            EMClient.getInstance().chatManager().loadAllConversations();

            // Credentials are cached only when given and only after a user is restored.
            if(acct != null) {
                Config.cacheLoginName(appContext, acct);
            }
            if(pwd != null) {
                Config.cachePassword(appContext, pwd);
            }
            flg = true;
        }

        return flg;
    }

    /**
     * Returns right away; the outcome arrives later on the EMCallBack.
     */
    public static void HxLogin(String hxid, String pwd) {
        String currentUsername = hxid;
        String currentPassword = pwd;

        EMClient.getInstance().login(currentUsername, currentPassword, new EMCallBack() {
            @Override
            public void onSuccess() {

                // 加载所有群组和会话到内存
                EMClient.getInstance().groupManager().loadAllGroups();
                // After groups and conversations load, the message list fragment is told to
                // refresh friends.
                EMClient.getInstance().chatManager().loadAllConversations();
                Log.d("main", "登录聊天服务器成功！");
                NotifyManager.sendNotify(MessageListViewFgm.class, "notify_friend");
            }

            @Override
            public void onProgress(int progress, String status) { }

            @Override
            public void onError(int code, String message) {
                // A failed login is only logged; nothing is retried or shown to the user.
                Log.d("main", "登录聊天服务器失败！");
            }
        });
    }

    /**
     * Returns false and changes nothing when there is no user, the user has no role id, or the
     * database delete fails. The delete runs only after the first two checks pass.
     */
    public static boolean logOut() {
        boolean flg = true;

        if(UserEntity.getEntity() == null || UserEntity.getEntity().roleid == null || !UserEntity.getEntity().getSqliteMapping().delete()) {
            flg = false;
        }
        else {
            UserEntity.clearEntity();
            // The password is blanked but the login name is kept.
            Config.cachePassword(appContext, "");
            SystemUtil.startSingleTopActivity(appContext, LoginActivity.class);
            CImageView.clearAllCache();

            // Chat logout runs last, after local state is cleared and the login screen is
            // requested.
            EMClient.getInstance().logout(true);
        }

        return flg;
    }

    /**
     * Regular messages go to the EaseUI notifier and trigger a notify_friend refresh; command
     * messages trigger notify_message. Read, delivered and changed events are ignored.
     */
    static EMMessageListener msgListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            EaseUI.getInstance().getNotifier().onNewMesg(messages);
            NotifyManager.sendNotify(MessageListViewFgm.class, "notify_friend");
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {

            NotifyManager.sendNotify(MessageListViewFgm.class, "notify_message");
        }

        @Override
        public void onMessageRead(List<EMMessage> list) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {

        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object o) {

        }
    };

    // 联系人变化监听
    static EMContactListener emContactListener = new EMContactListener() {
        @Override
        public void onContactAdded(String s) {
            // Adding or deleting a contact reloads the friend list, and an invitation notifies the
            // contacts fragment. Accepted and declined requests are ignored.
            Config.loadFriend();
        }
        @Override
        public void onContactDeleted(String s) {
            Config.loadFriend();
        }

        @Override
        public void onContactInvited(String username, String reason) {
            NotifyManager.sendNotify(MessageMaillistFgm.class, "notify_new_friend");
        }

        @Override
        public void onFriendRequestAccepted(String s) {

        }

        @Override
        public void onFriendRequestDeclined(String s) {

        }
    };
}
