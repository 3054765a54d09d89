/*
 * Keeps a static reference to the application context for code that has none of its own.
 */
package com.valrira.pmlearning.baseclass;

import android.app.Application;
import android.content.Context;

/**
 * 保存应用的 Context，供不持有 Context 的网络层（TokenStore、HttpCallback）使用
 */
public class BaseApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
