/*
 * Wraps Context.getExternalCacheDir, which gives null when shared storage is not available.
 */
package com.lorvalix.electro.util;

import android.content.Context;

import java.io.File;

/**
 * 按系统版本调用的方法
 */
public class MethodsCompat {

    /**
     * 外部存储上的应用缓存目录（API 8 起才有），不可用时为 null
     */
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }
}
