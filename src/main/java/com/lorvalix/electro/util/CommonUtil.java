/*
 * Static helpers that start activities, check the running Android API level and show a short
 * toast, each forwarding to the platform or ToastUtil.
 */
package com.lorvalix.electro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 通用工具类
 */
public class CommonUtil {

    /**
     * 打开新界面
     */
    public static void toActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /**
     * 打开新界面，结果按 requestCode 回到 activity 的 onActivityResult
     */
    public static void toActivity(Activity activity, Intent intent, int requestCode) {
        // The result arrives in that activity's onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 当前系统版本是否不低于 versionCode
     */
    public static boolean isMethodsCompat(int versionCode) {
        // Example: on API 24, passing Build.VERSION_CODES.N (24) returns true, while passing 26
        // returns false.
        return Build.VERSION.SDK_INT >= versionCode;
    }

    public static void showShortToast(Context context, String msg) {
        ToastUtil.show(context, msg);
    }
}
