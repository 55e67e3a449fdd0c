package com.solbevex.app;

import android.app.Application;

import com.solbevex.app.db.DaoMaster;
import com.solbevex.app.db.DaoSession;

/**
 * The application: holds the running instance and the app's one greenDAO session.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private DaoSession daoSession;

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
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
