/*
 * Stand-in for the Hyphenate (Easemob) chat SDK: a text message from the logged-in account.
 */
package com.hyphenate.chat;

/**
 * Only text messages exist in this stub, with no message id, send time or status, all of which the
 * SDK's EMMessage carries.
 */
public class EMMessage {
    private final String mFrom;
    private final String mTo;
    private final EMTextMessageBody mBody;
    volatile boolean unread = true;

    private EMMessage(String from, String to, EMTextMessageBody body) {
        mFrom = from;
        mTo = to;
        mBody = body;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), username, new EMTextMessageBody(content));
    }

    public String getFrom() {
        return mFrom;
    }

    public String getTo() {
        return mTo;
    }

    public EMTextMessageBody getBody() {
        return mBody;
    }
}
