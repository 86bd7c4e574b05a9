package com.lorvalix.electro.model;

/**
 * 车身颜色, a picker item: dataName is the label and dataValue the colour code.
 */
public class CarColor {
    /**
     * 颜色名称
     */
    private String dataName;
    /**
     * 颜色编码
     */
    private String dataValue;

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getDataValue() {
        return dataValue;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

    /**
     * The picker shows toString() for its items, so this returns the label dataName.
     */
    @Override
    public String toString() {
        return dataName;
    }
}
