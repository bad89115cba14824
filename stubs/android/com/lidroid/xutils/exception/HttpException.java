/*
 * Part of the xUtils stand-in (see HttpUtils): a request that failed.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(Throwable cause) {
        super(cause);
    }
}
