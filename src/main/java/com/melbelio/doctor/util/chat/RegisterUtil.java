/*
 * Creates a chat account with the given credentials, then logs in with them, on a new background
 * thread so the caller's thread isn't blocked. A failed creation, such as for an existing account,
 * is only logged and the login still runs. After a successful login all stored conversations are
 * loaded into memory.
 */
package com.melbelio.doctor.util.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.melbelio.doctor.util.LogUtil;

/**
 * 注册并登录聊天账号（账号已存在时直接登录）
 */
public class RegisterUtil {

    public static void register(Context context, final String username, final String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().createAccount(username, password);
                } catch (HyphenateException e) {
                    LogUtil.i("chat account " + username + ": " + e.getMessage());
                }
                EMClient.getInstance().login(username, password, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        EMClient.getInstance().chatManager().loadAllConversations();
                    }

                    @Override
                    public void onError(int code, String error) {
                        LogUtil.i("chat login " + username + " failed: " + error);
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
            }
        }).start();
    }
}
