/*
 * getCacheCount also serves DdcBaseHttpRecyclerFragment as its page size.
 */
package com.lorvalix.electro.interfaces;

/**
 * 列表缓存的回调：缓存的类型、分组、每条的 id 以及缓存条数
 */
public interface CacheCallBack<T> {
    Class<T> getCacheClass();

    String getCacheGroup();

    String getCacheId(T data);

    int getCacheCount();
}
