/*
 * Stand-in for the BeeCloud payment SDK (billing): the callback a payment request answers.
 */
package cn.beecloud.async;

public interface BCCallback {
    void done(BCResult result);
}
