// Stand-in for the maker's xmcommon SDK, which no registry serves: sends NetRequests over HTTP with OkHttp.
package com.xm.xmcommon.business.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetClient {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private static Handler mainHandler;

    private NetClient() {
    }

    public static void send(NetRequest request, ResponseCallback callback) {
        if (request == null) {
            deliverFailure(callback, "request is null");
            return;
        }
        send(request.getUrl(), request.getMethod(), request.getParams(), callback);
    }

    public static void send(String url, String method, ResponseCallback callback) {
        send(url, method, null, callback);
    }

    private static void send(String url, String method, Map<String, String> params,
            final ResponseCallback callback) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            deliverFailure(callback, "invalid url: " + url);
            return;
        }
        Request.Builder builder = new Request.Builder();
        if ("get".equalsIgnoreCase(method)) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), valueOf(entry.getValue()));
                }
            }
            builder.url(urlBuilder.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.add(entry.getKey(), valueOf(entry.getValue()));
                }
            }
            builder.url(httpUrl).post(form.build());
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    String text = body == null ? "" : body.string();
                    if (response.isSuccessful()) {
                        deliverSuccess(callback, text);
                    } else {
                        deliverFailure(callback, "HTTP " + response.code() + " " + response.message());
                    }
                } catch (IOException e) {
                    deliverFailure(callback, String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    private static void deliverSuccess(final ResponseCallback callback, final String result) {
        if (callback == null) {
            return;
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private static void deliverFailure(final ResponseCallback callback, final String message) {
        if (callback == null) {
            return;
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(message);
            }
        });
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
