/*
 * Holds one report's detail: title, time, pictures, the report text and the reply to it.
 * reportContent and replyContent have getters but no setters.
 */
package com.lorvalix.electro.model;

/**
 * 举报详情
 */
public class ReportDetail {
    /**
     * 标题
     */
    private String title;
    /**
     * 图片, comma-separated URLs
     */
    private String thumbnail;
    /**
     * 创建时间
     */
    private Long createTime;
    /**
     * 举报内容
     */
    private String reportContent;
    /**
     * 回复内容
     */
    private String replyContent;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the raw comma-separated string unchanged; splitting it into separate picture URLs is
     * left to the caller.
     */
    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getReportContent() {
        return reportContent;
    }

    public String getReplyContent() {
        return replyContent;
    }
}
