/*
 * Part of the stand-in for the MyOkHttp library: sends a built request on the client and hands the
 * outcome to a RawResponseHandler on the Android main thread.
 */
package com.tsy.sdk.myokhttp.builder;

import android.os.Handler;
import android.os.Looper;

import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs requests asynchronously and posts every callback to the main looper.
 */
final class ResponseDispatcher {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ResponseDispatcher() {
    }

    /**
     * Enqueues the request. A 2xx answer goes to onSuccess, any other status to onFailure with
     * that status, and a transport error to onFailure with status 0.
     */
    static void enqueue(OkHttpClient client, Request request, final RawResponseHandler handler) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(handler, 0, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String body;
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    failure(handler, code, String.valueOf(e.getMessage()));
                    return;
                }
                if (response.isSuccessful()) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(code, body);
                        }
                    });
                } else {
                    failure(handler, code, body);
                }
            }
        });
    }

    /**
     * Posts onFailure to the main thread.
     */
    static void failure(final RawResponseHandler handler, final int statusCode, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                handler.onFailure(statusCode, message);
            }
        });
    }

    /**
     * Posts onProgress to the main thread.
     */
    static void progress(final RawResponseHandler handler, final long current, final long total) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                handler.onProgress(current, total);
            }
        });
    }
}
