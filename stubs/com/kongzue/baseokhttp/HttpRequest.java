// Stand-in for BaseOkHttp (com.kongzue.baseokhttp), which no registry serves: a GET sent through
// OkHttp whose answer goes to a ResponseListener on the main thread.
package com.kongzue.baseokhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kongzue.baseokhttp.listener.ResponseListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Request.Builder request;
    private ResponseListener listener;

    private HttpRequest(String url) {
        request = new Request.Builder().url(url);
    }

    /**
     * The context argument is ignored in this stub, and the URL goes to OkHttp exactly as given,
     * so a URL without an http or https scheme makes OkHttp's builder throw
     * IllegalArgumentException here, at build time.
     */
    public static HttpRequest build(Context context, String url) {
        return new HttpRequest(url);
    }

    public HttpRequest addHeaders(String key, String value) {
        request.addHeader(key, value);
        return this;
    }

    public HttpRequest setResponseListener(ResponseListener listener) {
        this.listener = listener;
        return this;
    }

    public void doGet() {
        CLIENT.newCall(request.get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver("", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        deliver(r.body().string(), null);
                    } else {
                        deliver("", new IOException("HTTP " + r.code()));
                    }
                } catch (IOException e) {
                    deliver("", e);
                }
            }
        });
    }

    private void deliver(String body, Exception error) {
        if (listener != null) {
            mainHandler.post(() -> listener.onResponse(body, error));
        }
    }
}
