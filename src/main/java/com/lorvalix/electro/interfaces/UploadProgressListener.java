/*
 * Callers must switch to the main thread before touching views here.
 */
package com.lorvalix.electro.interfaces;

/**
 * 多文件上传进度，在上传线程回调
 */
public interface UploadProgressListener {
    void multiFileProgress(long totalSize, long uploadedSize);
}
