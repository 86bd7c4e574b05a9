package com.lorvalix.electro.util;

import com.lorvalix.electro.R;
import com.lorvalix.electro.application.DdcBaseApplication;

/**
 * 应用设置
 */
public class SettingUtil {

    /**
     * 是否缓存列表数据，WithCacheBaseFragment 据此决定是否读写 CacheManager
     */
    public static boolean cache = true;

    /**
     * 当前服务器地址，取自字符串资源 server_address。
     * Paths are appended to it without a leading slash, so the value ends with "/".
     */
    public static String getCurrentServerAddress() {
        return DdcBaseApplication.getInstance().getString(R.string.server_address);
    }
}
