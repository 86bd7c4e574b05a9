// Stand-in for the X5 (Tencent TBS) com.tencent.smtt.sdk.WebViewClient: the callbacks widget/X5WebView
// overrides. sdk.WebView calls them from the system client's callbacks, passing itself as the view.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

public class WebViewClient {

    /**
     * Called for every navigation the page starts (sdk.WebView routes the system's request variant
     * here, so a navigation is decided once). true = the app handled it.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /** Not called by sdk.WebView; a subclass calling it gets the same answer as the url variant. */
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
