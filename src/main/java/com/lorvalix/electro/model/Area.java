package com.lorvalix.electro.model;

/**
 * 区域下一级(Region.areaList 的元素)
 * Like Region, getName and getId read areaName and areaId.
 */
public class Area {
    /**
     * 区域ID
     */
    private String areaId;
    /**
     * 区域名称
     */
    private String areaName;

    public void setName(String areaName) {
        this.areaName = areaName;
    }

    public String getName() {
        return areaName;
    }

    public void setId(String areaId) {
        this.areaId = areaId;
    }

    public String getId() {
        return areaId;
    }
}
