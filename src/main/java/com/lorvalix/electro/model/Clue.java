/*
 * Holds one clue, used both as a list item and as its detail. caContent is the short summary and
 * content the HTML body. caContent and publishTime have getters but no setters. publishTime is a
 * boxed Long and is null when unset.
 */
package com.lorvalix.electro.model;

/**
 * 线索(列表项和详情)
 */
public class Clue {
    /**
     * 线索ID
     */
    private String id;
    /**
     * 标题
     */
    private String title;
    /**
     * 摘要
     */
    private String caContent;
    /**
     * 内容(HTML)
     */
    private String content;
    /**
     * 缩略图
     */
    private String thumbnail;
    /**
     * 发布时间
     */
    private Long publishTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCaContent() {
        return caContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Long getPublishTime() {
        return publishTime;
    }
}
