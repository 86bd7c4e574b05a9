/*
 * Flat record of one registered electric vehicle: its identifier and status, brand, colour code
 * and name, battery numbers, store and registering unit, department, entry time, owner identity
 * and contact, addresses, and string references to several images (body code, invoice,
 * certificate, vehicle, battery and a general thumbnail). Accessors only store and return fields,
 * with no validation. Only status is a primitive; every other field, createTime included, is an
 * object and is null until set.
 */
package com.lorvalix.electro.model;

/**
 * 车辆信息
 */
public class VehicleDetail {
    //车辆ID
    private String electromobileVin;
    //车身码
    private String vinThumbnail;
    //车辆状态
    private int status;
    //发票
    private String costThumbnail;
    //单位ID
    private String deptId;
    //品牌型号
    private String brand;
    /**
     * Battery numbers are held as one String rather than a list; any splitting is left to the code
     * that reads it.
     */
    private String batteryNums;
    //车身颜色
    private String eleColor;
    //车身颜色名
    private String eleColorName;
    //所属门店名称
    private String storeName;
    //图片
    private String thumbnail;
    //录入时间
    private Long createTime;
    //车主身份证号
    private String ownerIdCard;
    //车主姓名
    private String ownerName;
    //车主电话
    private String ownerPhoneNo;
    //合格证
    private String certThumbnail;
    //车辆照片
    private String electThumbnail;
    /**
     * Battery image reference, kept as a String like the other thumbnail fields.
     */
    private String batThumbnail;
    //住址
    private String residence;
    //开户单位(车辆登记单位)
    private String recommendUnit;
    //详细地址
    private String detailAddress;

    /**
     * Primitive int, so an unset status reads as 0 and cannot be told apart from an explicit 0.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setOwnerIdCard(String ownerIdCard) {
        this.ownerIdCard = ownerIdCard;
    }

    public void setOwnerPhoneNo(String ownerPhoneNo) {
        this.ownerPhoneNo = ownerPhoneNo;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Boxed Long with no unit fixed here; null until a time is set.
     */
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setElectromobileVin(String electromobileVin) {
        this.electromobileVin = electromobileVin;
    }

    public void setBatteryNums(String batteryNums) {
        this.batteryNums = batteryNums;
    }

    public String getBrand() {
        return brand;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getElectromobileVin() {
        return electromobileVin;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getBatteryNums() {
        return batteryNums;
    }

    public String getOwnerIdCard() {
        return ownerIdCard;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerPhoneNo() {
        return ownerPhoneNo;
    }

    public String getCertThumbnail() {
        return certThumbnail;
    }

    public void setCertThumbnail(String certThumbnail) {
        this.certThumbnail = certThumbnail;
    }

    public String getElectThumbnail() {
        return electThumbnail;
    }

    public void setElectThumbnail(String electThumbnail) {
        this.electThumbnail = electThumbnail;
    }

    public String getBatThumbnail() {
        return batThumbnail;
    }

    public void setBatThumbnail(String batThumbnail) {
        this.batThumbnail = batThumbnail;
    }


    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setRecommendUnit(String recommendUnit) {
        this.recommendUnit = recommendUnit;
    }

    public void setResidence(String residence) {
        this.residence = residence;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getRecommendUnit() {
        return recommendUnit;
    }

    public String getResidence() {
        return residence;
    }

    public String getVinThumbnail() {
        return vinThumbnail;
    }

    public void setVinThumbnail(String vinThumbnail) {
        this.vinThumbnail = vinThumbnail;
    }

    public String getCostThumbnail() {
        return costThumbnail;
    }

    public void setCostThumbnail(String costThumbnail) {
        this.costThumbnail = costThumbnail;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getEleColor() {
        return eleColor;
    }

    public void setEleColor(String eleColor) {
        this.eleColor = eleColor;
    }

    public String getEleColorName() {
        return eleColorName;
    }

    public void setEleColorName(String eleColorName) {
        this.eleColorName = eleColorName;
    }
}
