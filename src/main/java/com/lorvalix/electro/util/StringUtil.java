/*
 * Null-tolerant string helpers for view and server text: trimming, null-to-empty conversion,
 * length, email checks through ValidateUtils, and pulling img src values out of HTML. isNotEmpty
 * also stores the string it checked in a static field that getCurrentString returns. Because every
 * caller shares that field, the value must be read right after the check.
 */
package com.lorvalix.electro.util;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * isNotEmpty 最近一次检查的字符串（已按要求去掉首尾空白）
     */
    private static String currentString = "";

    /**
     * @return isNotEmpty 最近一次检查的字符串
     */
    public static String getCurrentString() {
        return currentString;
    }

    /**
     * null 或只有空白时为 true
     */
    public static boolean isEmpty(String s) {
        // This check always trims, so "  " counts as empty here, while isNotEmpty("  ", false)
        // returns true.
        return s == null || s.trim().isEmpty();
    }

    /**
     * 判断字符串是否非空，并记住它，之后用 getCurrentString 取回
     *
     * @param trim 是否先去掉首尾空白
     */
    public static boolean isNotEmpty(String s, boolean trim) {
        currentString = s == null ? "" : (trim ? s.trim() : s);
        return !currentString.isEmpty();
    }

    /**
     * 获取去掉首尾空白的字符串，null 为 ""
     */
    public static String getTrimedString(CharSequence s) {
        return s == null ? "" : s.toString().trim();
    }

    /**
     * 获取 TextView 中去掉首尾空白的文字
     */
    public static String getTrimedString(TextView tv) {
        return getTrimedString(tv == null ? null : tv.getText());
    }

    /**
     * null 为 ""
     */
    public static String getNoBlankString(String s) {
        return s == null ? "" : s;
    }

    /**
     * null 为 ""
     */
    public static String getString(String s) {
        return getNoBlankString(s);
    }

    /**
     * null 为 ""
     */
    public static String get(String s) {
        return getNoBlankString(s);
    }

    /**
     * TextView 中文字的长度
     *
     * @param trim 是否只计去掉首尾空白后的长度
     */
    public static int getLength(TextView tv, boolean trim) {
        if (tv == null || tv.getText() == null) {
            return 0;
        }
        // With trim, "  ab " counts 2; without it, 5.
        return trim ? getTrimedString(tv).length() : tv.getText().length();
    }

    /**
     * 任意对象转为去掉首尾空白的字符串，null 为 ""
     */
    public static String trim(Object o) {
        return o == null ? "" : o.toString().trim();
    }

    public static boolean isEmail(String s) {
        return ValidateUtils.isEmail(s);
    }

    /**
     * Captures the src value that follows <img and any attributes, in any letter case, with or
     * without quotes. The value ends at a quote, whitespace or >, so <IMG alt=x SRC='a.png'> gives
     * a.png.
     */
    private static final Pattern IMG_SRC = Pattern.compile("<img\\b[^>]*?\\bsrc\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);

    /**
     * 按出现顺序取出 html 中所有 img 标签的 src；没有时为空数组
     */
    public static String[] returnImageUrlsFromHtml(String html) {
        List<String> urls = new ArrayList<>();
        if (html != null) {
            Matcher matcher = IMG_SRC.matcher(html);
            // find resumes after the previous match, so URLs come back in page order, duplicates
            // included.
            while (matcher.find()) {
                urls.add(matcher.group(1));
            }
        }
        return urls.toArray(new String[0]);
    }
}
