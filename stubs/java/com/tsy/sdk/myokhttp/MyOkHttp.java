/*
 * Stand-in for the MyOkHttp library's entry class (com.tsy.sdk.myokhttp.MyOkHttp): a thin wrapper over
 * one OkHttpClient that hands out request builders (form POST and multipart upload).
 */
package com.tsy.sdk.myokhttp;

import com.tsy.sdk.myokhttp.builder.PostBuilder;
import com.tsy.sdk.myokhttp.builder.UploadBuilder;

import okhttp3.OkHttpClient;

/**
 * Hands out request builders that all run on the same OkHttpClient. Results reach the handlers on
 * the Android main thread.
 */
public class MyOkHttp {
    private final OkHttpClient okHttpClient;

    public MyOkHttp(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    /**
     * The client every builder of this instance sends its request with.
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * A form-encoded POST: url, tag, addParam, then enqueue.
     */
    public PostBuilder post() {
        return new PostBuilder(this);
    }

    /**
     * A multipart/form-data POST with text params and files, reporting upload progress.
     */
    public UploadBuilder upload() {
        return new UploadBuilder(this);
    }
}
