package com.solbevex.app.newworkflow.network;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit used by ApiService. The relative paths of NetworkService
 * ("logic/...", "appInte/...") resolve against BASE_URL; the paths given as full URLs do not.
 */
public class RetrofitManager {

    /**
     * The collection server; logic/order/upload.action on it is the upload URL NewFlowActivity
     * uses. Must end with "/".
     */
    private static final String BASE_URL = "http://mobilevisit.example:7000/yysjcj/yd/";

    public static Retrofit builder() {
        OkHttpClient client = new OkHttpClient.Builder().build();
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                // Callbacks run on the main thread, as Retrofit does on Android by itself; the
                // callers show toasts and change views in them.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
