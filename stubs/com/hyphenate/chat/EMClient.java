// Stand-in for the Easemob (Hyphenate) IM SDK client. It is a small chat hub kept in this
// process: accounts, contacts and conversations live in memory and nothing reaches a server.
// One account is logged in at a time; what reaches another account waits until it logs in.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final String TAG = "EMClient";
    // error codes passed to EMCallBack.onError
    public static final int ERROR_INVALID_USER_NAME = 101;
    public static final int ERROR_INVALID_PASSWORD = 102;

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private EMOptions options = new EMOptions();
    private volatile String currentUser;
    private boolean debugMode;

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.options = options;
    }

    EMOptions getOptions() {
        return options;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /**
     * The logged-in account, or null.
     */
    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * Any non-empty account and password log in; the callback runs on the calling thread. Then
     * the invitations and messages that reached the account while it was logged out are handed
     * to the listeners.
     */
    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username)) {
            callback.onError(ERROR_INVALID_USER_NAME, "user name is empty");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            callback.onError(ERROR_INVALID_PASSWORD, "password is empty");
            return;
        }
        currentUser = username;
        if (debugMode) {
            Log.d(TAG, "logged in as " + username);
        }
        callback.onSuccess();
        contactManager.deliverPending(username);
        chatManager.deliverPending(username);
    }

    public int logout(boolean unbindToken) {
        currentUser = null;
        return 0;
    }
}
