/*
 * Small working replacement for the xUtils HTTP client (not served by a registry): send() posts
 * the params as multipart/form-data over HttpURLConnection on a background thread and answers
 * the callback on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtils {
    private final Handler mMain = new Handler(Looper.getMainLooper());

    /**
     * This stub returns nothing, whereas xUtils' send returns an HttpHandler that can cancel the
     * call. Each call here runs on a new thread.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        callBack.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ResponseInfo<T> info = new ResponseInfo<>(execute(method, url, params, callBack));
                    mMain.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (final IOException e) {
                    mMain.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e), e.getMessage());
                        }
                    });
                }
            }
        }, "HttpUtils").start();
    }

    @SuppressWarnings("unchecked")
    private <T> T execute(HttpRequest.HttpMethod method, String url, RequestParams params,
                          final RequestCallBack<T> callBack) throws IOException {
        String boundary = "----xutils" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, File> part : params.getFiles().entrySet()) {
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
                    + "\"; filename=\"" + part.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
            body.write(head.getBytes(StandardCharsets.UTF_8));
            copy(new FileInputStream(part.getValue()), body);
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method.name());
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        final long total = body.size();
        try (OutputStream out = connection.getOutputStream()) {
            body.writeTo(out);
        }
        // This stub reports progress only once, as finished, after the whole body is written,
        // whereas xUtils calls onLoading again and again as the bytes go out.
        mMain.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, total, true);
            }
        });
        int status = connection.getResponseCode();
        if (status >= 300) {
            throw new IOException("HTTP " + status);
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        copy(connection.getInputStream(), answer);
        // This stub always hands back the answer as a UTF-8 String cast to T, so only callbacks
        // typed as String get a result they can use.
        return (T) answer.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
