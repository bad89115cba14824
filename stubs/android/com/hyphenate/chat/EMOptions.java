/*
 * Stand-in for the Hyphenate (Easemob) chat SDK: its start options (none are read).
 */
package com.hyphenate.chat;

public class EMOptions {
}
