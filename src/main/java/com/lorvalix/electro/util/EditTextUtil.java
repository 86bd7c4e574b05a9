/*
 * Hides the soft keyboard for a view's window by passing the view to TDevice.closeKeyboard.
 */
package com.lorvalix.electro.util;

import android.content.Context;
import android.view.View;

/**
 * 输入框工具类
 */
public class EditTextUtil {

    /**
     * 收起 view 所在窗口的软键盘
     */
    public static void hideKeyboard(Context context, View view) {
        TDevice.closeKeyboard(view);
    }
}
