package com.lorvalix.electro.model;

/**
 * 车辆(列表项). All fields are Strings, createTime included.
 */
public class Vehicle {
    /**
     * 车辆ID
     */
    private String id;
    /**
     * 类型 1电动车 2电瓶
     */
    private String electromobileType;
    /**
     * 交易类型 0无 1新售 2回收 其他维修
     */
    private String electromobileDealType;
    /**
     * 缩略图
     */
    private String thumbnail;
    /**
     * 车架号
     */
    private String electromobileVin;
    /**
     * 电瓶号 (singular, while VehicleDetail has batteryNums)
     */
    private String batteryNum;
    /**
     * 状态 2已丢失. Unlike VehicleDetail.status this is a String.
     */
    private String status;
    /**
     * 车主姓名
     */
    private String ownerName;
    /**
     * 登记时间. Kept as a String of epoch milliseconds, parsed with Long.valueOf before display.
     */
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getElectromobileType() {
        return electromobileType;
    }

    public String getElectromobileDealType() {
        return electromobileDealType;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getElectromobileVin() {
        return electromobileVin;
    }

    public void setElectromobileVin(String electromobileVin) {
        this.electromobileVin = electromobileVin;
    }

    public String getBatteryNum() {
        return batteryNum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
