/*
 * Part of the xUtils stand-in (see HttpUtils): the answer's body.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
