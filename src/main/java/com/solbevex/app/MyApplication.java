package com.solbevex.app;

import android.app.Application;

import com.solbevex.app.db.DaoMaster;
import com.solbevex.app.db.DaoSession;
import com.solbevex.app.plugin.CfsPlugin;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import okhttp3.OkHttpClient;

/**
 * The application: holds the running instance, the app's one greenDAO session and its one MyOkHttp,
 * and registers for push, handing the device token to CfsPlugin.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private DaoSession daoSession;
    private MyOkHttp myOkHttp;

    /**
     * The running instance, set in onCreate.
     */
    public static MyApplication getNewInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "solbevex.db");
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        myOkHttp = new MyOkHttp(new OkHttpClient());
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                CfsPlugin.diviceToken = deviceToken;
            }
        });
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * The app's one HTTP client wrapper, made in onCreate.
     */
    public MyOkHttp getMyOkHttp() {
        return myOkHttp;
    }
}
