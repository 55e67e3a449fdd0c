package com.solbevex.app.newworkflow.utils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Request bodies for the parts of Retrofit multipart uploads (@PartMap).
 */
public class RxPartMapUtils {

    /**
     * A text/plain part holding value.
     */
    public static RequestBody toRequestBodyOfText(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * An image/* part holding the content of file (also used for the zip of several photos).
     */
    public static RequestBody toRequestBodyOfImage(File file) {
        return RequestBody.create(MediaType.parse("image/*"), file);
    }
}
