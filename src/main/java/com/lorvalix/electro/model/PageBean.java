/*
 * Wraps one page of results; items may be null.
 */
package com.lorvalix.electro.model;

import java.util.List;

/**
 * 分页数据
 */
public class PageBean<T> {
    /**
     * 当前页数据
     */
    private List<T> items;

    public List<T> getItems() {
        return items;
    }
}
