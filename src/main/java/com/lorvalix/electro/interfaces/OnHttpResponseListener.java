package com.lorvalix.electro.interfaces;

/**
 * Http 请求结果回调，在主线程调用。resultJson 为响应体，失败时为 null
 */
public interface OnHttpResponseListener {
    void onHttpResponse(int requestCode, String resultJson, Exception e);
}
