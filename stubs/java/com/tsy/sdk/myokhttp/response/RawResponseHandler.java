/*
 * Stand-in for the MyOkHttp library's RawResponseHandler: receives the response body as a plain
 * string. All callbacks are called on the Android main thread.
 */
package com.tsy.sdk.myokhttp.response;

/**
 * Callbacks of one request, all delivered on the main thread.
 */
public abstract class RawResponseHandler {

    /**
     * The server answered with a 2xx status; response is the body text.
     */
    public abstract void onSuccess(int statusCode, String response);

    /**
     * The server answered with a non-2xx status (statusCode is that status and error_msg the body
     * text), or no answer came at all (statusCode 0 and error_msg the cause).
     */
    public abstract void onFailure(int statusCode, String error_msg);

    /**
     * Bytes of the request body written so far out of its total length. Only uploads report
     * progress; the last call has currentBytes equal to totalBytes. Does nothing by default.
     */
    public void onProgress(long currentBytes, long totalBytes) {
    }
}
