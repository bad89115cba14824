/*
 * Stand-in for the Hyphenate (Easemob) chat SDK: the error a chat call throws.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
