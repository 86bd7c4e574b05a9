/*
 * Holds vehicle and battery counts, each as a total and a figure for today. All four counts are
 * Strings with getters only, so callers display them without arithmetic.
 */
package com.lorvalix.electro.model;

/**
 * 车辆统计
 */
public class VehicleStatistic {
    /**
     * 电动车总数
     */
    private String totalCount;
    /**
     * 今日电动车数
     */
    private String todayCount;
    /**
     * 电瓶总数
     */
    private String totalBatteryCount;
    /**
     * 今日电瓶数
     */
    private String todayBatteryCount;

    public String getTotalCount() {
        return totalCount;
    }

    public String getTodayCount() {
        return todayCount;
    }

    public String getTotalBatteryCount() {
        return totalBatteryCount;
    }

    public String getTodayBatteryCount() {
        return todayBatteryCount;
    }
}
