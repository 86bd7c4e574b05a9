/*
 * Exposes one custom permission name as a string constant inside a nested permission class.
 */
package com.lorvalix.electro;

public final class Manifest {
    public static final class permission {
        /**
         * 自定义权限：极光推送的自定义消息
         */
        public static final String JPUSH_MESSAGE
                = "com.lorvalix.electro.permission.JPUSH_MESSAGE";
    }
}
