/*
 * Receives one payment outcome from BCCallback, with the result id.
 */
package com.melbelio.doctor.beecloud;

public interface BCPayCallBack {
    void success(String id);
    void cancel(String id);
    void fall(String id);
    void unknown(String id);
}
