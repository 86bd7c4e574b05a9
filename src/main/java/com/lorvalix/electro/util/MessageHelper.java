/*
 * Stores the timestamp of the latest message already seen in SharedPreferences, behind a lazily
 * created singleton that holds no state of its own.
 */
package com.lorvalix.electro.util;

/**
 * 消息提醒：保存本地已读到的最近消息时间戳
 */
public class MessageHelper {

    private static final String KEY_CURRENT_MESSAGE = "com.lorvalix.electro.message.current";

    private static MessageHelper instance;

    private MessageHelper() {
    }

    public static synchronized MessageHelper getInstance() {
        if (instance == null) {
            instance = new MessageHelper();
        }
        return instance;
    }

    /**
     * 本地保存的最近消息时间戳，从未保存时为 0，never null.
     */
    public Long getCurrentMessage() {
        // saveLong stores a Long, which matches the 0L default that get returns when nothing has
        // been saved.
        return SharedPreferencesUtil.getInstance().get(KEY_CURRENT_MESSAGE, 0L);
    }

    /**
     * 保存已读到的最近消息时间戳
     */
    public void setCurrentMessage(long time) {
        SharedPreferencesUtil.getInstance().saveLong(KEY_CURRENT_MESSAGE, time);
    }
}
