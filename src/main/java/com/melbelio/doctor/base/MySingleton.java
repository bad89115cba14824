/*
 * Lazily builds one Volley RequestQueue for the process and starts it at once, so requests added
 * later are handled. The queue uses a disk cache in the "volley" folder under the app cache
 * directory and an HttpURLConnection network stack. Callers add requests through addToRequestQueue
 * and can cancel everything outstanding with clearRequest.
 */
package com.melbelio.doctor.base;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * 全局唯一的Volley请求队列
 */
public class MySingleton {
    private static MySingleton mInstance;
    private final RequestQueue mRequestQueue;

    private MySingleton(Context context) {
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        mRequestQueue.start();
    }

    /**
     * Synchronized so two threads calling first cannot each build and start a separate queue. Once
     * the queue exists, the context argument is ignored.
     */
    public static synchronized MySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        mRequestQueue.add(req);
    }

    /**
     * 取消所有未完成的请求
     */
    public void clearRequest() {
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Matching every request makes cancelAll drop all queued and in-flight requests,
                // whatever their tag.
                return true;
            }
        });
    }
}
