/*
 * Holds one message's time as a boxed Long, which may be null.
 */
package com.lorvalix.electro.model;

/**
 * 最新消息
 */
public class Message {
    /**
     * 时间
     */
    private Long time;

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
