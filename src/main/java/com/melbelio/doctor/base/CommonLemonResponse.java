/*
 * Response type that reuses the base parsing and code lookup unchanged.
 */
package com.melbelio.doctor.base;

public class CommonLemonResponse extends BaseJSONResponse {

    public CommonLemonResponse(String json) {
        super(json);
    }
}
