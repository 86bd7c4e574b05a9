package com.lorvalix.electro.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvalix.electro.application.DdcBaseApplication;

/**
 * 本地键值存储（应用的默认 SharedPreferences 文件）
 */
public class SharedPreferencesUtil {

    private static SharedPreferencesUtil instance;

    private SharedPreferencesUtil() {
    }

    /**
     * Looked up from the current application on every call, so no stale context is kept.
     */
    private static SharedPreferences sp() {
        Context context = DdcBaseApplication.getInstance();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesUtil();
        }
        return instance;
    }

    public void saveString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * @return 未保存时为 null
     */
    public String getString(String key) {
        return sp().getString(key, null);
    }

    /**
     * Removes the key whatever type its value has, so int and boolean entries go too.
     */
    public void removeString(String key) {
        sp().edit().remove(key).apply();
    }

    public void saveInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    /**
     * @return 未保存时为 0
     */
    public int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public void saveLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public void savaBlooean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    /**
     * 读取任意类型的值；未保存时返回 defValue。The stored value is returned as it is, so it must
     * have the type of defValue.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {
        Object value = sp().getAll().get(key);
        return value == null ? defValue : (T) value;
    }
}
