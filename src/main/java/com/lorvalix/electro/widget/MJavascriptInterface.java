/*
 * openImage is called from page script on a WebView background thread. It hands Mango a gallery
 * list and a start index through static setters, then opens it.
 */
package com.lorvalix.electro.widget;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.jelly.mango.Mango;
import com.jelly.mango.MultiplexImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页中图片的点击接口（JS 名 imagelistener）：用大图浏览打开页面中的全部图片，从被点击的那张开始
 */
public class MJavascriptInterface {
    private final Context context;
    /**
     * 页面中图片的地址，页面内容还没设置时为 null
     */
    private final String[] imageUrls;

    public MJavascriptInterface(Context context, String[] imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @JavascriptInterface
    public void openImage(String url) {
        List<MultiplexImage> images = new ArrayList<>();
        int position = -1;
        if (imageUrls != null) {
            for (int i = 0; i < imageUrls.length; i++) {
                // Only the first match sets the position, so with duplicate URLs the gallery
                // starts at the earliest copy; every URL is still added.
                if (position < 0 && imageUrls[i].equals(url)) {
                    position = i;
                }
                images.add(new MultiplexImage(imageUrls[i], 1));
            }
        }
        // 地址不在列表中时只打开这一张
        if (position < 0) {
            // A null list, or a tapped "c" with list ["a","b"], ends here with a one-item gallery
            // at position 0.
            images.clear();
            images.add(new MultiplexImage(url, 1));
            position = 0;
        }
        Mango.setImages(images);
        Mango.setPosition(position);
        Mango.open(context);
    }
}
