/*
 * Keeps one eagerly created instance. Its init passes the given Context and a default EMOptions to
 * the EMClient chat SDK.
 */
package com.melbelio.doctor.base;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

/**
 * 聊天初始化
 */
public class ChatHelp {
    private static final ChatHelp sInstance = new ChatHelp();

    public static ChatHelp getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        EMClient.getInstance().init(context, new EMOptions());
    }
}
