/*
 * Plain data holder for a favourited observation point, with a getter and setter for each of its
 * seven String fields and no logic of its own.
 */
package com.lorvalix.electro.model;

/*
* 观测点收藏
* */
public class MyLike {

    /**
     * The id is stored as given, with no check for null or uniqueness.
     */
    private String id;
    private String name;
    private String pviews;
    private String thumbnail;
    /**
     * Stored as text like every other field, so nothing here parses or validates it.
     */
    private String likeNum;
    private String unit;
    private String cameraNo;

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

    public String getPviews() {
        return pviews;
    }

    public void setPviews(String pviews) {
        this.pviews = pviews;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCameraNo() {
        return cameraNo;
    }

    public void setCameraNo(String cameraNo) {
        this.cameraNo = cameraNo;
    }
}
