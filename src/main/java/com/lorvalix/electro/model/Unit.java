/*
 * Pairs a department id with its name and exposes them through the accessors as id and unitName.
 */
package com.lorvalix.electro.model;

public class Unit {
    /**
     * 单位ID
     */
    private String deptId;
    /**
     * 单位名称
     */
    private String deptName;

    public void setId(String deptId) {
        this.deptId = deptId;
    }

    public String getId() {
        return deptId;
    }

    public void setUnitName(String deptName) {
        this.deptName = deptName;
    }

    public String getUnitName() {
        return deptName;
    }
}
