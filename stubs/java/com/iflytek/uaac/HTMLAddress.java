// Stand-in for the iFlytek sign-in SDK class com.iflytek.uaac.HTMLAddress: builds the address of a
// sign-in page. The base address given by the caller is replaced by the string resource
// uaac_sso_address, so url = <address> + pageKey + "?appKey=" + appKey.
package com.iflytek.uaac;

import android.net.Uri;

import com.lorvalix.electro.R;
import com.lorvalix.electro.application.DdcBaseApplication;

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
        // baseUrl is replaced by the app's uaac_sso_address
        url = DdcBaseApplication.getInstance().getString(R.string.uaac_sso_address) + pageKey + "?appKey=" + Uri.encode(this.appKey);
    }

}
