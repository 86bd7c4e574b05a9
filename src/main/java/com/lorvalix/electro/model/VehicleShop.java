/*
 * Holds a shop's name, address, phone and brand, plus the id and name of the unit it belongs to.
 * Only storeName and brand have setters.
 */
package com.lorvalix.electro.model;

/**
 * 门店信息
 */
public class VehicleShop {
    /**
     * 门店名称
     */
    private String storeName;
    /**
     * 门店地址
     */
    private String storeAddress;
    /**
     * 门店电话
     */
    private String storePhone;
    /**
     * 品牌
     */
    private String brand;
    /**
     * 所属单位ID
     */
    private String parentId;
    /**
     * 所属单位名称
     */
    private String parentName;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public String getStorePhone() {
        return storePhone;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * The owning unit's id, paired with getParentName for its display name.
     */
    public String getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }
}
