/*
 * Gives fragments a cache of T items through CacheManager. initCache stores the callback and at
 * once loads one page into listCache, loadCacheList hands that page back, and saveCache writes
 * lists keyed by the callback's ids. The callback must be set through initCache before the other
 * calls do anything, and saveDataToCache simply forwards to saveCache.
 */
package com.lorvalix.electro.base;

import com.lorvalix.electro.interfaces.CacheCallBack;
import com.lorvalix.electro.interfaces.Presenter;
import com.lorvalix.electro.manager.CacheManager;
import com.lorvalix.electro.util.Log;
import com.lorvalix.electro.util.SettingUtil;
import com.lorvalix.electro.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class WithCacheBaseFragment<T> extends BaseFragment implements Presenter {
    private boolean isToLoadCache;//从缓存中获取更多数据

    private boolean isToSaveCache;//保存更多数据到缓存中去


    private int loadCacheStart = 0;//缓存起始值
    private int saveCacheStart = 0;//保存缓存起始值

    private CacheCallBack<T> cacheCallBack;

    private List<T> listCache;//缓存

    private final static String TAG = "WithCacheBaseFragment";

    @Override
    public void initData() {
        // True only when the global cache setting is on and a callback with a cache class is set,
        // so it stays false if this runs before initCache.
        this.isToSaveCache = SettingUtil.cache && cacheCallBack != null && cacheCallBack.getCacheClass() != null;
        // Loading also needs a cache group that StringUtil.isNotEmpty accepts.
        this.isToLoadCache = isToSaveCache && StringUtil.isNotEmpty(cacheCallBack.getCacheGroup(), true);
    }

    protected void initCache(CacheCallBack<T> cacheCallBack) {
        this.cacheCallBack = cacheCallBack;
        loadCacheData();
    }

    private void loadCacheData() {
        listCache = new ArrayList<>();
        // Asks for getCacheCount items of the group from offset loadCacheStart, which nothing here
        // moves from 0.
        listCache = CacheManager.getInstance().getList(cacheCallBack.getCacheClass(), cacheCallBack.getCacheGroup(), loadCacheStart, cacheCallBack.getCacheCount());
    }

    public synchronized void saveDataToCache(List<T> list) {
        saveCache(list);
    }


    public List<T> loadCacheList() {
        if (cacheCallBack == null) {
            return null;
        }
        return listCache;
    }

    public synchronized void saveCache(List<T> newList) {
        if (cacheCallBack == null || newList == null || newList.isEmpty()) {
            Log.e(TAG, "saveCache  cacheCallBack == null || newList == null || newList.isEmpty() >> return;");
            return;
        }
        // Keys are the callback's ids; a repeated id keeps its first position but its last item,
        // so A(id 1), B(id 2), C(id 1) are saved as 1 to C, then 2 to B.
        LinkedHashMap map = new LinkedHashMap<>();
        for (T item : newList) {
            if (item == null) {
                continue;
            }
            map.put(cacheCallBack.getCacheId(item), item);
        }
        CacheManager.getInstance().saveList(cacheCallBack.getCacheClass(), cacheCallBack.getCacheGroup(), map, saveCacheStart, cacheCallBack.getCacheCount());
    }
}
