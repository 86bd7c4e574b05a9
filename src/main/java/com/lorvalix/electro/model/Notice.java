/*
 * Plain data holder for one notice as the client sees it: identity, type, title, publishing unit
 * and department, time, attachment ids, content and thumbnail, plus view, like, favourite and
 * subscription counts and the current user's like, favourite and subscription flags. The public
 * constants give the string codes used for sort direction and the Long values used for liking or
 * unliking. Accessors only store and return fields, with no validation or conversion, so a missing
 * value stays null.
 */
package com.lorvalix.electro.model;

public class Notice {
    /**
     * Sort codes are Strings, so compare them with equals; a value other than "1" or "0" matches
     * neither constant.
     */
    public static final String POSITIVE_SORT = "1";//正序
    public static final String REVERSE_SORT = "0";//逆序
    /**
     * Boxed Long constants; compare with equals, not ==, since likeFlag is also a Long and may be
     * null.
     */
    public static final Long DISLIKE = 0L;//取消点赞
    public static final Long LIKE = 1L;//点赞

    /**
     * 公告id
     */
    private String id;
    /**
     * 公告类型
     */
    private String type;
    /**
     * 标题
     */
    private String title;
    /**
     * 单位
     */
    private String unit;
    /**
     * 单位ID
     */
    private String deptId;
    /**
     * 时间
     */
    private Long time;
    /**
     * 附件ID
     */
    private String fileIDs;
    /**
     * 点赞标记
     */
    private Long likeFlag;
    /**
     * 浏览量
     */
    private String pviews;
    /**
     * 点赞量
     */
    private String likeNum;
    /**
     * 收藏量
     */
    private String collectionNum;
    /**
     * 预约量
     */
    private String subsNum;
    /**
     * 内容
     */
    private String content;
    /**
     * 收藏标记
     */
    private Long collectFlag;
    /**
     * 预约标记
     */
    private Long subsFlag;
    /**
     * 缩略图
     */
    private String thumbnail;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    /**
     * Boxed Long with no unit fixed here; it stays null when the source gave no time.
     */
    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getFileIDs() {
        return fileIDs;
    }

    public void setFileIDs(String fileIDs) {
        this.fileIDs = fileIDs;
    }

    /**
     * Meant to hold LIKE or DISLIKE, but the setter accepts any Long, including null.
     */
    public Long getLikeFlag() {
        return likeFlag;
    }

    public void setLikeFlag(Long likeFlag) {
        this.likeFlag = likeFlag;
    }

    public String getPviews() {
        return pviews;
    }

    public void setPviews(String pviews) {
        this.pviews = pviews;
    }

    /**
     * Counts are kept as Strings, so arithmetic such as adding one after a like needs parsing
     * first, and a null or non-numeric value must be handled there.
     */
    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(String collectionNum) {
        this.collectionNum = collectionNum;
    }

    public String getSubsNum() {
        return subsNum;
    }

    public void setSubsNum(String subsNum) {
        this.subsNum = subsNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * collectFlag and subsFlag are Longs like likeFlag, but the class defines no constants for
     * their values.
     */
    public Long getCollectFlag() {
        return collectFlag;
    }

    public void setCollectFlag(Long collectFlag) {
        this.collectFlag = collectFlag;
    }

    public Long getSubsFlag() {
        return subsFlag;
    }

    public void setSubsFlag(Long subsFlag) {
        this.subsFlag = subsFlag;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
