/*
 * Stand-in for the MyOkHttp library's POST builder: a form-encoded (application/x-www-form-urlencoded)
 * POST of the added params.
 */
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Collects url, tag and params, then sends them as a form POST.
 */
public class PostBuilder {
    private final MyOkHttp myOkHttp;
    private String url;
    private Object tag;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostBuilder(MyOkHttp myOkHttp) {
        this.myOkHttp = myOkHttp;
    }

    public PostBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Tag attached to the OkHttp request (for cancelling by tag).
     */
    public PostBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Adds a form field; a later value for the same key replaces the earlier one. A null value
     * leaves the field out of the form.
     */
    public PostBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Sends the form POST. An unusable url is reported as onFailure(0, ...).
     */
    public void enqueue(RawResponseHandler handler) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            ResponseDispatcher.failure(handler, 0, "bad url: " + url);
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        Request request = new Request.Builder()
                .url(httpUrl)
                .tag(tag)
                .post(form.build())
                .build();
        ResponseDispatcher.enqueue(myOkHttp.getOkHttpClient(), request, handler);
    }
}
