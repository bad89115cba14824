/*
 * Stand-in for the Hyphenate (Easemob) chat SDK: the chat service can't be had here. Only what
 * the app calls; accounts, conversations and messages are kept on the device.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
