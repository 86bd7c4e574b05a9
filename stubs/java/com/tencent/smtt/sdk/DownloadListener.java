// Stand-in for the X5 (Tencent TBS) com.tencent.smtt.sdk.DownloadListener: called by sdk.WebView when
// the page links to a file the web view cannot show.
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
