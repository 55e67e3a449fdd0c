/*
 * Stand-in for the MyOkHttp library's UploadBuilder: a multipart/form-data POST of text params and
 * files, reporting upload progress to the handler.
 */
package com.tsy.sdk.myokhttp.builder;

import android.util.Log;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.RawResponseHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Collects url, tag, text params and files, then uploads them in one multipart request. Params
 * come first in the order added, then the files.
 */
public class UploadBuilder {
    private static final String TAG = "MyOkHttp";

    private final MyOkHttp myOkHttp;
    private String url;
    private Object tag;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<String> fileKeys = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    public UploadBuilder(MyOkHttp myOkHttp) {
        this.myOkHttp = myOkHttp;
    }

    public UploadBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Tag attached to the OkHttp request (for cancelling by tag).
     */
    public UploadBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Adds a text part; a later value for the same key replaces the earlier one. A null value
     * leaves the part out.
     */
    public UploadBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Adds a file part named key, sent with the file's own name and a content type guessed from
     * that name.
     */
    public UploadBuilder addFile(String key, File file) {
        fileKeys.add(key);
        files.add(file);
        return this;
    }

    /**
     * Logs the url, the params and the files of this upload.
     */
    public void printParams() {
        StringBuilder sb = new StringBuilder("url=").append(url);
        for (Map.Entry<String, String> param : params.entrySet()) {
            sb.append("\nparam ").append(param.getKey()).append('=').append(param.getValue());
        }
        for (int i = 0; i < files.size(); i++) {
            sb.append("\nfile ").append(fileKeys.get(i)).append('=').append(files.get(i).getPath());
        }
        Log.i(TAG, sb.toString());
    }

    /**
     * Sends the upload. Progress goes to onProgress while the body is written; an unusable url
     * is reported as onFailure(0, ...).
     */
    public void enqueue(final RawResponseHandler handler) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            ResponseDispatcher.failure(handler, 0, "bad url: " + url);
            return;
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
            multipart.addFormDataPart(fileKeys.get(i), file.getName(), RequestBody.create(mediaType, file));
        }
        Request request = new Request.Builder()
                .url(httpUrl)
                .tag(tag)
                .post(new ProgressRequestBody(multipart.build(), handler))
                .build();
        ResponseDispatcher.enqueue(myOkHttp.getOkHttpClient(), request, handler);
    }

    /**
     * Wraps a body and reports the bytes written so far after every write.
     */
    private static final class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final RawResponseHandler handler;

        ProgressRequestBody(RequestBody delegate, RawResponseHandler handler) {
            this.delegate = delegate;
            this.handler = handler;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    ResponseDispatcher.progress(handler, written, total);
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
