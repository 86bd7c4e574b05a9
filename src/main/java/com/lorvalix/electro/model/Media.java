package com.lorvalix.electro.model;

/**
 * 轮播图项, built locally from a URL. type "1" is a video and "2" an image.
 */
public class Media {
    /**
     * 类型 1视频 2图片
     */
    private String type;
    /**
     * 地址
     */
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
