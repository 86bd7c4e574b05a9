/*
 * A Tencent X5 WebView that renders HTML content sent from the server. initData wraps the content
 * in a page template with width-limiting CSS, collects its image URLs, and loads it against the
 * current server address. The client injects script on each resource load that routes image taps
 * to the object registered as "imagelistener". Only the two-argument constructor installs the
 * client, the settings and that interface; the one-argument constructor sets just a background
 * colour.
 */
package com.lorvalix.electro.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lorvalix.electro.util.CommonUtil;
import com.lorvalix.electro.util.SettingUtil;
import com.lorvalix.electro.util.StringUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Objects;

/**
 * <p><b>(封装腾讯)浏览器</b></p>
 *
 */
public class X5WebView extends WebView {

    /**
     * Filled by initData from the wrapped HTML and handed to each MJavascriptInterface created
     * afterwards.
     */
    private String[] imageUrls;

    private WebViewClient client = new WebViewClient() {

        // Below Android O, the URL is loaded here and true is returned. From O up, false lets the
        // view load it itself.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 低版本由本控件自行加载
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                view.loadUrl(url);
                return true;
            }
            return false;
        }

        // Both branches load the URL here, and true is returned either way.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.loadUrl(request.getUrl().toString());
            }else {
                view.loadUrl(request.getUrl().toString());
            }
            // 已由本控件加载，返回 true 以免再加载一次
            return true;
        }

        // Rerunning the script on every resource load gives images that appear after earlier loads
        // a click handler too. Assigning onclick overwrites the handler rather than stacking
        // another one.
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            addImageClickListener(view);
        }

        // A finished load of about:blank is treated as a failure. The user sees a toast, and the
        // view goes back in history if it can. Otherwise it loads the current history entry's
        // original URL as data, and requireNonNull throws if there is no current entry.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if ("about:blank".equals(url)) {
                CommonUtil.showShortToast(view.getContext(),"未知错误,查看失败");
                if(view.canGoBack()){
                    view.goBack();
                }else{
                    view.loadData(Objects.requireNonNull(view.copyBackForwardList()
                            .getCurrentItem()).getOriginalUrl(), "text/html", "utf-8");
                }
            }
        }
    };

    public X5WebView(Context context) {
        super(context);
        setBackgroundColor(85621);
    }

    /**
     * The client is installed first, then the settings, then a JavaScript interface. initData
     * later registers another interface under the same name, built with the URLs it extracts.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setWebViewClient(client);
        initWebViewSettings();
        addJavascriptInterface(new MJavascriptInterface(getContext(), imageUrls), "imagelistener");
        getView().setClickable(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings() {
        // JavaScript, the app cache, the database and DOM storage are turned on because the
        // injected click script and page scripts need them.
        WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDefaultTextEncodingName("utf-8");// 设置字符编码
        // 内容来自服务器，不读本地文件：页面不能借 file 地址读取其他本地文件
        webSetting.setAllowFileAccess(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        // A wide viewport, overview mode and SINGLE_COLUMN together fit the page to the screen
        // width.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /**
     * Null or empty content shows 暂无内容 in the body. The CSS limits images, tables and video to the
     * screen width and lets long words break.
     */
    public void initData(String content) {
        String htmlDetailsCon = "<!DOCTYPE html><html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1," +
                "maximum-scale=1,user-scalable=no\"><style>" +
                "img{max-width:100%;height:auto}" +
                "p{margin-left:15px !important;margin-right:15px !important;height:auto;word-break:break-all;}" +
                "a{height:auto;}" +
                "body{max-width:100% !important;word-break:break-all;}" +
                "table{width: 100% !important;max-width:100% !important;height:auto !important;word-break:break-all;}" +
                "tbody{max-width:100% !important;height:auto !important;word-break:break-all;}" +
                "td{max-width:100% !important; height:auto !important;word-break:break-all;}" +
                "video{max-width:100% !important;background-color: black;}" +
                "</style>" +
                "</head><body>"
                + (TextUtils.isEmpty(content) ? "暂无内容" : content) +
                "</body></html>";

        // 将图片处理
        imageUrls = StringUtil.returnImageUrlsFromHtml(htmlDetailsCon);

        // 原样载入（不作 URL 解码，% 与 # 不会截断内容），相对地址的图片按服务器地址加载；
        // 历史地址也用它，以免 about:blank 被 onPageFinished 当作加载失败
        String base = SettingUtil.getCurrentServerAddress();
        loadDataWithBaseURL(base, htmlDetailsCon, "text/html", "utf-8", base);

        // Registered again here so the interface receives the URLs that were just extracted.
        addJavascriptInterface(new MJavascriptInterface(getContext(), imageUrls), "imagelistener");

    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        canvas.save();
        return ret;
    }

    /**
     * The script loops over every img element and sets its onclick to pass the image's src to
     * window.imagelistener.openImage. It depends on the name "imagelistener" matching the one
     * given to addJavascriptInterface.
     */
    private void addImageClickListener(WebView webView) {
        // 为页面中的图片添加点击事件，交给 imagelistener 打开
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++) " +
                "{"
                + " objs[i].onclick=function()  " +
                "{  "
                + "window.imagelistener.openImage(this.src);  " +
                "} " +
                "}" +
                "})()");
    }

}
