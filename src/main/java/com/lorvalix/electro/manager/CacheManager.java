/*
 * Caches lists per item class and group as a JSON string in private SharedPreferences. read turns
 * the stored array back into an ordered id-to-JSON map, getList deserializes a slice of it, and
 * saveList keeps the first start entries, adds up to count new ones and rewrites the whole record,
 * dropping older entries past start. The singleton is built lazily from DdcBaseApplication's
 * instance.
 */
package com.lorvalix.electro.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvalix.electro.application.DdcBaseApplication;
import com.lorvalix.electro.util.GsonUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表缓存：每个类型+分组一条记录，以 JSON 数组保存在 SharedPreferences 中，数组元素为 {id, data}，按列表顺序排列
 */
public class CacheManager {
    private static final String PREFERENCES_NAME = "com.lorvalix.electro.cache";
    private static final String KEY_ID = "id";
    private static final String KEY_DATA = "data";

    private static CacheManager instance;

    private final SharedPreferences preferences;

    private CacheManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager(DdcBaseApplication.getInstance());
        }
        return instance;
    }

    private String getKey(Class<?> clazz, String group) {
        // String concatenation turns a null group into the class name followed by _null.
        return clazz.getName() + "_" + group;
    }

    /**
     * 读出 group 中的缓存，id -> JSON，保持保存时的顺序
     */
    private LinkedHashMap<String, JsonElement> read(Class<?> clazz, String group) {
        LinkedHashMap<String, JsonElement> map = new LinkedHashMap<>();
        String json = preferences.getString(getKey(clazz, group), null);
        if (json == null) {
            return map;
        }
        // Stored text that is not a JSON array of objects throws here instead of giving an empty
        // map.
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            JsonElement id = object.get(KEY_ID);
            // A repeated id overwrites the earlier value but keeps the earlier position; all
            // entries without an id share the single null key.
            map.put(id == null || id.isJsonNull() ? null : id.getAsString(), object.get(KEY_DATA));
        }
        return map;
    }

    /**
     * 取缓存列表中从 start 开始的 count 条；没有缓存时返回 null
     */
    public <T> List<T> getList(Class<T> clazz, String group, int start, int count) {
        LinkedHashMap<String, JsonElement> map = read(clazz, group);
        // No cache gives null, unlike an empty slice, which comes back as an empty list.
        if (map.isEmpty()) {
            return null;
        }
        Gson gson = GsonUtil.createGson();
        List<JsonElement> all = new ArrayList<>(map.values());
        List<T> list = new ArrayList<>();
        // Example: with 5 entries, start 3 and count 10 return entries 3 and 4; a negative start
        // counts as 0.
        for (int i = Math.max(start, 0); i < all.size() && list.size() < count; i++) {
            list.add(gson.fromJson(all.get(i), clazz));
        }
        return list;
    }

    /**
     * 保存 map（id -> 数据，按列表顺序）到缓存列表的 start 位置：start 之前的缓存保留，之后的由 map 中最多 count 条替换
     */
    public <T> void saveList(Class<T> clazz, String group, Map<String, T> map, int start, int count) {
        Gson gson = GsonUtil.createGson();
        LinkedHashMap<String, JsonElement> old = read(clazz, group);
        LinkedHashMap<String, JsonElement> saved = new LinkedHashMap<>();
        int position = 0;
        for (Map.Entry<String, JsonElement> entry : old.entrySet()) {
            // Example: old entries a, b, c, d with start 2 keep a and b; c and d are dropped even
            // if map has fewer entries.
            if (position++ >= start) {
                break;
            }
            saved.put(entry.getKey(), entry.getValue());
        }
        int added = 0;
        for (Map.Entry<String, T> entry : map.entrySet()) {
            if (added++ >= count) {
                break;
            }
            // A new id equal to a kept one replaces that value in its old place: kept a, b plus
            // new b, e save a, b, e.
            saved.put(entry.getKey(), gson.toJsonTree(entry.getValue(), clazz));
        }
        JsonArray array = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : saved.entrySet()) {
            JsonObject object = new JsonObject();
            object.addProperty(KEY_ID, entry.getKey());
            object.add(KEY_DATA, entry.getValue());
            array.add(object);
        }
        // apply writes to disk in the background, but later reads through these preferences
        // already see the new value.
        preferences.edit().putString(getKey(clazz, group), array.toString()).apply();
    }
}
