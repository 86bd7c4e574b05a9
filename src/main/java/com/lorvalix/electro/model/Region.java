/*
 * Holds one area with its id, name and code and a list of next-level Area entries. The accessors
 * are named getName, getId and getCode rather than after the fields, so bean-style tools see
 * properties name, id and code.
 */
package com.lorvalix.electro.model;

import java.util.List;

public class Region {
    /**
     * 区域ID
     */
    private String areaId;
    /**
     * 区域名称
     */
    private String areaName;
    /**
     * 区域编码
     */
    private String areaCode;
    //下一级
    private List<Area> areaList;

    public void setName(String areaName) {
        this.areaName = areaName;
    }

    public void setId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * Stores the given list reference directly, so changes made through the caller's list are seen
     * here.
     */
    public void setAreaList(List<Area> areaList) {
        this.areaList = areaList;
    }

    public String getName() {
        return areaName;
    }

    public String getId() {

        return areaId;
    }

    public List<Area> getAreaList() {
        return areaList;
    }

    public void setCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getCode() {
        return areaCode;
    }
}
