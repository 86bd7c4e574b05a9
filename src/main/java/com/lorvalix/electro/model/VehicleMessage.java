/*
 * Holds one business message list item. Unlike most models here, id is a numeric boxed Long rather
 * than a String. The time field is createdTime, which has a getter but no setter.
 */
package com.lorvalix.electro.model;

/**
 * 业务消息(列表项)
 */
public class VehicleMessage {
    /**
     * 消息ID, numeric
     */
    private Long id;
    /**
     * 标题
     */
    private String title;
    /**
     * 内容
     */
    private String content;
    /**
     * 创建时间 (createdTime, not createTime)
     */
    private Long createdTime;

    /**
     * Boxed Long, so this may return null; unboxing it without a check would throw.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getCreatedTime() {
        return createdTime;
    }
}
