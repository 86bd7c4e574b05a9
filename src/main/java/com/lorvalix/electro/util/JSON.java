package com.lorvalix.electro.util;

/**
 * com.alibaba.fastjson.JSON 的薄封装
 */
public class JSON {

    public static String toJSONString(Object object) {
        return com.alibaba.fastjson.JSON.toJSONString(object);
    }

    /**
     * An empty or null text gives null.
     */
    public static <T> T parseObject(String text, Class<T> clazz) {
        return com.alibaba.fastjson.JSON.parseObject(text, clazz);
    }
}
