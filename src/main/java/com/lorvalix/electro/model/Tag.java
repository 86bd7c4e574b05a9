/*
 * Holds one time-range tag: the id used to identify it and the name to display. Both have getters
 * and setters.
 */
package com.lorvalix.electro.model;

/**
 * 时间范围标签
 */
public class Tag {
    /**
     * 标签ID
     */
    private String id;
    /**
     * 名称
     */
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
