/*
 * Checks email format against the platform email pattern after trimming surrounding whitespace.
 */
package com.lorvalix.electro.util;

import android.util.Patterns;

/**
 * 格式校验
 */
public class ValidateUtils {

    /**
     * 是否为邮箱格式，null 为 false
     */
    public static boolean isEmail(String s) {
        return s != null && Patterns.EMAIL_ADDRESS.matcher(s.trim()).matches();
    }
}
