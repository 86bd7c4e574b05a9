// Stand-in for the iFlytek sign-in SDK class com.iflytek.uaac.HTMLAddress: builds the address of a
// sign-in page. The base address given by the caller is replaced by the string resource
// uaac_sso_address when the app has one, so url = <address> + pageKey + "?appKey=" + appKey.
package com.iflytek.uaac;

import android.content.Context;
import android.net.Uri;

public class HTMLAddress {

    private static HTMLAddress instance;

    /** 页面完整地址，已带查询串（调用方会再拼接 "&token=..."）。 */
    public String url;
    private String appKey = "";

    public static synchronized HTMLAddress getInstance() {
        if (instance == null) {
            instance = new HTMLAddress();
        }
        return instance;
    }

    /** 沿用上一次设置的 appKey。 */
    public void initHTMLAddress(String baseUrl, String pageKey) {
        initHTMLAddress(baseUrl, pageKey, appKey);
    }

    public void initHTMLAddress(String baseUrl, String pageKey, String appKey) {
        this.appKey = appKey == null ? "" : appKey;
        url = address(baseUrl) + pageKey + "?appKey=" + Uri.encode(this.appKey);
    }

    private static String address(String baseUrl) {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            int id = app.getResources().getIdentifier("uaac_sso_address", "string", app.getPackageName());
            if (id != 0) {
                return app.getString(id);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // 取不到应用时使用调用方给的地址
        }
        return baseUrl;
    }
}
