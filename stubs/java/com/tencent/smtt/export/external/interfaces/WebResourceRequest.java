// Stand-in for the X5 (Tencent TBS) interface com.tencent.smtt.export.external.interfaces.WebResourceRequest:
// only getUrl(), which widget/X5WebView reads.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
