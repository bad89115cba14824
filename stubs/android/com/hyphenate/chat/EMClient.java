/*
 * Stand-in for the Hyphenate (Easemob) chat SDK: the chat service can't be had here. Accounts are
 * kept on the device; a login succeeds for an account made with the same password.
 */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

/**
 * Accounts live only in this process's memory, init ignores its context and options, and login
 * answers its callback at once on the calling thread, whereas the Hyphenate SDK registers and logs
 * in against its chat server.
 */
public class EMClient {
    private static final EMClient sInstance = new EMClient();
    private final Map<String, String> mAccounts = new HashMap<>();
    private final EMChatManager mChatManager = new EMChatManager();
    private final EMCallManager mCallManager = new EMCallManager();
    private String mCurrentUser;

    public static EMClient getInstance() {
        return sInstance;
    }

    public void init(Context context, EMOptions options) {
    }

    public synchronized void createAccount(String username, String password) throws HyphenateException {
        if (mAccounts.containsKey(username)) {
            throw new HyphenateException("user already exist");
        }
        mAccounts.put(username, password);
    }

    public void login(String username, String password, EMCallBack callBack) {
        synchronized (this) {
            if (password == null || !password.equals(mAccounts.get(username))) {
                callBack.onError(204, "user not found or wrong password");
                return;
            }
            mCurrentUser = username;
        }
        callBack.onSuccess();
    }

    public synchronized String getCurrentUser() {
        return mCurrentUser;
    }

    public EMChatManager chatManager() {
        return mChatManager;
    }

    public EMCallManager callManager() {
        return mCallManager;
    }
}
