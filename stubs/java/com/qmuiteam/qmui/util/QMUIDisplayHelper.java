/*
 * Stand-in for QMUI's com.qmuiteam.qmui.util.QMUIDisplayHelper (the QMUI library is not served for the
 * support library this app uses): screen size read from the device's display metrics.
 */
package com.qmuiteam.qmui.util;

import android.content.Context;

public class QMUIDisplayHelper {

    /** Screen height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
