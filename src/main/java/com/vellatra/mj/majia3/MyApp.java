/*
 * Application subclass that keeps a static reference to itself and answers whether a user row is
 * stored in the local database.
 */
package com.vellatra.mj.majia3;

import android.app.Application;

import com.vellatra.mj.majia3.db.UserInfo;

public class MyApp extends Application {

    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned here, so getInstance returns null until the application's onCreate has run.
        instance = this;
    }

    /**
     * 是否已登录(本地存有用户)
     */
    public boolean isLogin() {
        return new UserInfo(this).hasData();
    }
}
