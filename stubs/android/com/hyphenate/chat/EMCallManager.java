/*
 * Stand-in for the Hyphenate (Easemob) chat SDK: voice calls. There is no network here, so a call
 * placed from the logged-in account stays on until the caller ends it.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

public class EMCallManager {
    private String mCallee;

    public synchronized void makeVoiceCall(String username) throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) {
            throw new HyphenateException("not logged in");
        }
        if (mCallee != null) {
            throw new HyphenateException("a call is already on");
        }
        mCallee = username;
    }

    public synchronized void endCall() throws HyphenateException {
        if (mCallee == null) {
            throw new HyphenateException("no active call");
        }
        mCallee = null;
    }
}
