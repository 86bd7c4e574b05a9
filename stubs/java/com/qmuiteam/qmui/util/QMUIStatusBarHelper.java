/*
 * Stand-in for QMUI's com.qmuiteam.qmui.util.QMUIStatusBarHelper (the QMUI library is not served for the
 * support library this app uses): the status bar height the system declares.
 */
package com.qmuiteam.qmui.util;

import android.content.Context;
import android.content.res.Resources;

public class QMUIStatusBarHelper {

    /** Status bar height in pixels, from the system dimension "status_bar_height" (0 if the system has none). */
    public static int getStatusbarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
