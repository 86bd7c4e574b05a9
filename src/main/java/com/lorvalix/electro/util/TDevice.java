/*
 * Reads device details through the application object and the system. getUserAgent joins package
 * name, version name, Android release, manufacturer and model with slashes. closeKeyboard hides
 * the input method for a view's window.
 */
package com.lorvalix.electro.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lorvalix.electro.application.DdcBaseApplication;

/**
 * 设备信息
 */
public class TDevice {

    /**
     * 客户端标识："包名/版本名/Android/系统版本/厂商/型号"，如
     * "com.lorvalix.electro/1.0.5.1/Android/9/Google/Pixel 3"
     */
    public static String getUserAgent() {
        Context context = DdcBaseApplication.getInstance();
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure leaves versionName empty, so the agent still has all six parts,
            // with a blank second one.
            Log.e("TDevice", "getUserAgent  package not found: " + e.getMessage());
        }
        return context.getPackageName() + "/" + versionName
                + "/Android/" + Build.VERSION.RELEASE
                + "/" + Build.MANUFACTURER + "/" + Build.MODEL;
    }

    /**
     * 收起 view 所在窗口的软键盘
     */
    public static void closeKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null. Flag 0 hides the keyboard even when it was opened
        // explicitly.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
