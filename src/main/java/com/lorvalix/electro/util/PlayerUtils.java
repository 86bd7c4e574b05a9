package com.lorvalix.electro.util;

import android.content.Context;

/**
 * 播放器相关的尺寸工具
 */
public class PlayerUtils {

    /**
     * dp 转 px，四舍五入：220dp at density 3 gives 660px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
