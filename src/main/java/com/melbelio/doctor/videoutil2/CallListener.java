/*
 * Callback run after the user ends a voice call from the call screen.
 */
package com.melbelio.doctor.videoutil2;

/**
 * 通话结束的回调
 */
public interface CallListener {
    void onHangUp();
}
