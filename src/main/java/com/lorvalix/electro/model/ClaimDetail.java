/*
 * Holds a claim's detail: title, content and createTime, each read and written through its getter
 * and setter. content holds HTML, so a screen showing it must render markup rather than show it as
 * plain text.
 */
package com.lorvalix.electro.model;

/**
 * 认领详情
 */
public class ClaimDetail {
    /**
     * 标题
     */
    private String title;
    /**
     * 内容(HTML)
     */
    private String content;
    /**
     * 创建时间
     */
    private Long createTime;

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

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
