/*
 * Measures and empties the app's cache folders. getDirSize walks a tree and adds up file lengths,
 * and formatFileSize turns a byte count into a short label. clearAllCache passes the internal
 * cache directory, and on newer systems the external one, to deleteContents.
 */
package com.lorvalix.electro.util;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小计算与清理
 */
public class DataKeeper {

    /**
     * 目录（含子目录）中所有文件的大小之和；null 或不存在时为 0
     */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        // listFiles gives null when a directory cannot be read, so such a branch counts as 0
        // instead of failing.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getDirSize(file);
            }
        }
        return size;
    }

    /**
     * 字节数转为 B/KB/MB/GB 文字，如 1536 为 "1.50KB"
     */
    public static String formatFileSize(long fileSize) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Each bound is the start of the next unit, so 1023 gives "1023B" and 1048576 gives
        // "1.00MB". DecimalFormat follows the default locale, so the decimal separator may be a
        // comma.
        if (fileSize < 1024) {
            return fileSize + "B";
        } else if (fileSize < 1024L * 1024) {
            return df.format(fileSize / 1024d) + "KB";
        } else if (fileSize < 1024L * 1024 * 1024) {
            return df.format(fileSize / (1024d * 1024)) + "MB";
        } else {
            return df.format(fileSize / (1024d * 1024 * 1024)) + "GB";
        }
    }

    /**
     * 清空内部缓存目录和外部缓存目录中的内容，目录本身保留
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (CommonUtil.isMethodsCompat(Build.VERSION_CODES.FROYO)) {
            deleteContents(MethodsCompat.getExternalCacheDir(context));
        }
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children are emptied first because File.delete only removes empty directories. Its
            // result is not checked, so a file that cannot be deleted simply stays.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
