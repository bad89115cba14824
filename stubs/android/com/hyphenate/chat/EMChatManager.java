/*
 * Stand-in for the Hyphenate (Easemob) chat SDK: the conversations kept on the device.
 */
package com.hyphenate.chat;

public class EMChatManager {

    public void loadAllConversations() {
    }
}
