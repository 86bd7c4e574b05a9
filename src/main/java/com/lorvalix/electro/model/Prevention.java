/*
 * Plain data holder for one anti-theft information item: its id, title, creation time, thumbnail
 * and body text. Accessors only store and return fields, with no checks.
 */
package com.lorvalix.electro.model;

public class Prevention {
    /**
     * 防盗信息ID
     */
    private String id;
    /**
     * 标题
     */
    private String akTitle;
    /**
     * 创建时间
     */
    private Long createTime;
    /**
     * 缩略图
     */
    private String thumbnail;
    /**
     * 正文
     */
    private String akContent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAkTitle() {
        return akTitle;
    }

    public void setAkTitle(String akTitle) {
        this.akTitle = akTitle;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Boxed Long, so it is null when no creation time was set; unbox with care.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getAkContent() {
        return akContent;
    }

    public void setAkContent(String akContent) {
        this.akContent = akContent;
    }
}
