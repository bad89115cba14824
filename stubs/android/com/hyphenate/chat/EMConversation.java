/*
 * Stand-in for the Hyphenate (Easemob) chat SDK: the logged-in account's messages with one other
 * account, oldest first.
 */
package com.hyphenate.chat;

import java.util.List;

public class EMConversation {
    private final String mUsername;
    private final List<EMMessage> mMessages;

    EMConversation(String username, List<EMMessage> messages) {
        mUsername = username;
        mMessages = messages;
    }

    /** The messages the other account sent that are not read yet. */
    public int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : mMessages) {
            if (message.unread && mUsername.equals(message.getFrom())) {
                count++;
            }
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        for (EMMessage message : mMessages) {
            if (mUsername.equals(message.getFrom())) {
                message.unread = false;
            }
        }
    }

    public List<EMMessage> getAllMessages() {
        return mMessages;
    }
}
