/*
 * Holds one claim list item as plain fields with getters and setters. remark has a getter but no
 * setter. createTime is a boxed Long, so it is null whenever no value was set, and callers must
 * check it before unboxing or formatting it.
 */
package com.lorvalix.electro.model;

/**
 * 认领信息(列表项)
 */
public class Claim {
    /**
     * 认领ID
     */
    private String id;
    /**
     * 标题
     */
    private String title;
    /**
     * 缩略图
     */
    private String thumbnail;
    /**
     * 备注
     */
    private String remark;
    /**
     * 创建时间
     */
    private Long createTime;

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

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getRemark() {
        return remark;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
