/*
 * Sends a help task's id and current status to the update endpoint and reports back through
 * UpdateListener. The constructor fixes the three values, and updateTask builds one form POST from
 * them. isSuccess fires only when the reply's result is "0"; other replies show the server's error
 * text, and network failures show the message from VolleyErrorHelper. No loading indicator is
 * shown.
 */
package com.melbelio.doctor.http;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melbelio.doctor.api.DoctorChatApi;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.view.WinToast;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新求助任务的状态：status 为任务当前所处的状态，服务端据此进入下一状态
 */
public class UpdateTask {
    private Context context;
    private int taskid;
    private int status;

    public UpdateTask(Context context, int taskid, int status) {
        this.context = context;
        this.taskid = taskid;
        this.status = status;
    }

    public void updateTask(final UpdateListener listener) {
        String url = DoctorChatApi.API + DoctorChatApi.UPDATETASK;
        Map<String, String> params = new HashMap<>();
        // Both values go out as decimal strings; a taskid of 42 is sent as "42".
        params.put("taskid", "" + taskid);
        params.put("status", "" + status);
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if ("0".equals(response.optString("result"))) {
                    // On any other outcome the listener gets no callback, so callers waiting on it
                    // hear nothing.
                    listener.isSuccess();
                } else {
                    WinToast.toast(context, response.optString("error"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.getMessage(error, context);
            }
        }));
    }

    public interface UpdateListener {
        void isSuccess();
    }
}
