/*
 * Builds a Gson whose String and float values are read through the app's lenient deserializers.
 */
package com.lorvalix.electro.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorvalix.electro.model.gson.FloatJsonDeserializer;
import com.lorvalix.electro.model.gson.StringJsonDeserializer;

public class GsonUtil {

    /**
     * 创建Gson：字符串和浮点数使用容错的解析器，值不合法时不会中断整个解析。
     * fromJson of null or "" gives null.
     */
    public static Gson createGson() {
        // Both Float.class and float.class are registered because Gson matches boxed and primitive
        // types separately, so Float and float fields both get the lenient parsing.
        return new GsonBuilder()
                .registerTypeAdapter(String.class, new StringJsonDeserializer())
                .registerTypeAdapter(Float.class, new FloatJsonDeserializer())
                .registerTypeAdapter(float.class, new FloatJsonDeserializer())
                .create();
    }
}
