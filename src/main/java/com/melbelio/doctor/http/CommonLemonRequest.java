/*
 * A Volley request that POSTs its parameters as a form and yields the JSON object wrapped by
 * CommonLemonResponse. parseNetworkResponse decodes the body and builds that object. Volley then
 * hands a successful result to deliverResponse, which forwards it to the caller's listener, while
 * failures go to the error listener given to the base class.
 */
package com.melbelio.doctor.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.melbelio.doctor.base.CommonLemonResponse;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 以表单方式POST参数、返回JSON的请求
 */
public class CommonLemonRequest extends Request<JSONObject> {
    private final Map<String, String> mParams;
    private final Response.Listener<JSONObject> mListener;

    public CommonLemonRequest(Map<String, String> params, String url, Response.Listener<JSONObject> listener,
                              Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mParams = params;
        mListener = listener;
        // Replies are never stored in Volley's cache, so every request reaches the server.
        setShouldCache(false);
    }

    public CommonLemonRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // For calls without parameters: a fresh empty map gives an empty form body.
        this(new HashMap<String, String>(), url, listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes this map as the POST body.
        return mParams;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset named in the Content-Type header, or UTF-8 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            JSONObject object = new CommonLemonResponse(json).mObj;
            // A body that CommonLemonResponse cannot turn into an object becomes a ParseError, so
            // listeners never receive null.
            if (object == null) {
                return Response.error(new ParseError(response));
            }
            return Response.success(object, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
