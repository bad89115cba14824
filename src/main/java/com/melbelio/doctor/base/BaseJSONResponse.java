/*
 * Parses a raw JSON string into a JSONObject once and pulls out its "code" field, so each response
 * subclass shares one parsing step and reads its own data from mObj.
 */
package com.melbelio.doctor.base;

import org.json.JSONObject;

/**
 * 所有JSON响应都继承于这个基类
 */
public class BaseJSONResponse {
    /**
     * 原始JSONObject
     */
    public JSONObject mObj;
    /**
     * 结果码
     */
    public String mCode;

    /**
     * 初始化
     *
     * @param JSONStr 原始json字符串
     */
    public BaseJSONResponse(String JSONStr) {
        // If parsing throws, the stack trace is printed and both fields stay null. A well-formed
        // object without "code" gives an empty mCode, because optString returns "" for missing
        // keys.
        try {
            mObj = new JSONObject(JSONStr);
            mCode = mObj.optString("code");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "BaseJSONResponse{" +
                "mCode='" + mCode + '\'' +
                ", mObj=" + mObj +
                '}';
    }

    protected void setCode(String code) {
        this.mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
