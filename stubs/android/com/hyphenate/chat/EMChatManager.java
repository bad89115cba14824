/*
 * Stand-in for the Hyphenate (Easemob) chat SDK: the conversations kept on the device. Every
 * message sent on the device stays here; a conversation is the logged-in account's messages with
 * one other account, and the messages it received stay unread until it is read.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EMChatManager {
    private final List<EMMessage> mMessages = new ArrayList<>();

    public void loadAllConversations() {
    }

    public synchronized void sendMessage(EMMessage message) {
        mMessages.add(message);
    }

    /** The logged-in account's conversation with username; null while they have no messages. */
    public synchronized EMConversation getConversation(String username) {
        List<EMMessage> found = new ArrayList<>();
        for (EMMessage message : mMessages) {
            if (between(message, username)) {
                found.add(message);
            }
        }
        return found.isEmpty() ? null : new EMConversation(username, found);
    }

    public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
        if (deleteMessages) {
            for (Iterator<EMMessage> it = mMessages.iterator(); it.hasNext(); ) {
                if (between(it.next(), username)) {
                    it.remove();
                }
            }
        }
        return true;
    }

    private static boolean between(EMMessage message, String username) {
        String me = EMClient.getInstance().getCurrentUser();
        return me != null && (me.equals(message.getFrom()) && username.equals(message.getTo())
                || username.equals(message.getFrom()) && me.equals(message.getTo()));
    }
}
