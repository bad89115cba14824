/*
 * Stand-in for the BeeCloud payment SDK (billing): the answer to a payment request.
 */
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

/**
 * Holds a payment answer's four strings exactly as given, unchecked.
 */
public class BCPayResult implements BCResult {
    private final String result;
    private final String id;
    private final String errMsg;
    private final String detailInfo;

    public BCPayResult(String result, String id, String errMsg, String detailInfo) {
        this.result = result;
        this.id = id;
        this.errMsg = errMsg;
        this.detailInfo = detailInfo;
    }

    public String getResult() {
        return result;
    }

    public String getId() {
        return id;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getDetailInfo() {
        return detailInfo;
    }
}
