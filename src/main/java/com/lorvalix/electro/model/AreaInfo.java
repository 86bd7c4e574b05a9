package com.lorvalix.electro.model;

/**
 * 区县信息, a picker item: dataName is the label and dataValue the area code.
 */
public class AreaInfo {
    /**
     * 区县名称
     */
    private String dataName;
    /**
     * 区县编码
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
