/*
 * Keeps the running Application in a static field for helpers that need a Context, sets up
 * AccountHelper and reads settings.
 */
package com.lorvalix.electro.application;

import android.app.Application;

import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.SharedPreferencesUtil;

/**
 * 应用入口：保存 Application 实例供工具类取 Context，并初始化 AccountHelper
 */
public class DdcBaseApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    private static DdcBaseApplication instance;

    public static DdcBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // AccountHelper 必须先初始化，否则登录插件拿到的回调为空
        AccountHelper.init(this);
    }

    /**
     * 读取应用设置，没有保存过时返回 defValue
     */
    public static <T> T get(String key, T defValue) {
        // Delegates to the SharedPreferencesUtil singleton; the result type follows defValue.
        return SharedPreferencesUtil.getInstance().get(key, defValue);
    }
}
