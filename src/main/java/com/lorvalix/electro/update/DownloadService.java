/*
 * Downloads one APK per start request and then opens the system installer on it. onStartCommand
 * shows a toast and then hands the blocking download to a new thread. That thread posts its result
 * to a main-thread Handler, which either installs the file or shows a failure toast, then stops
 * this start. download picks the external downloads folder, falling back to an internal folder,
 * writes the body with Okio, and deletes the file on any failure. install builds a FileProvider
 * uri on Android N and later, or a file uri on older versions.
 */
package com.lorvalix.electro.update;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.lorvalix.electro.R;
import com.lorvalix.electro.util.Log;
import com.lorvalix.electro.util.ToastUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 后台下载新版本 APK：保存到应用的下载目录（外部 files/Download，不可用时内部 files/download），
 * 下载完成后打开系统安装界面。Each start downloads on its own thread; the service stops itself
 * once every started download has ended.
 */
public class DownloadService extends Service {

    private static final String TAG = "DownloadService";
    /**
     * Intent extra keys shared by startService and onStartCommand; changing one without the other
     * would make the extras read back as null.
     */
    private static final String EXTRA_URL = "EXTRA_URL";
    private static final String EXTRA_FILE_NAME = "EXTRA_FILE_NAME";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private Handler mHandler;

    /**
     * A fileName that repeats an earlier one reuses that path, so the new download overwrites the
     * old file.
     */
    public static void startService(Context context, String url, String fileName) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FILE_NAME, fileName);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Bound to the main looper so the worker thread's results can show toasts and start the
        // installer activity from the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Without an intent there is no URL, so only this start id is stopped and nothing is
        // downloaded.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String url = intent.getStringExtra(EXTRA_URL);
        final String fileName = intent.getStringExtra(EXTRA_FILE_NAME);
        // onStartCommand runs on the main thread, so this toast can be shown directly.
        ToastUtil.show(this, getString(R.string.update_downloading));
        // A separate thread is needed because OkHttp's execute blocks, and network on the main
        // thread is not allowed on Android.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = download(url, fileName);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (apk == null) {
                            ToastUtil.show(DownloadService.this, getString(R.string.update_download_failed));
                        } else {
                            install(apk);
                        }
                        // stopSelf with a start id stops the service only if that id is the latest
                        // start. If two downloads overlap, the first to finish leaves the service
                        // running for the second.
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        // Not sticky: a process killed mid-download is not restarted, so that download is simply
        // lost.
        return START_NOT_STICKY;
    }

    /**
     * @return the saved file, or null when the download failed
     */
    private File download(String url, String fileName) {
        // Returns null when external storage is unavailable, which is the case the fallback below
        // handles.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(getFilesDir(), "download");
        }
        File file = new File(dir, fileName);
        try {
            // Existing folders pass; a folder that is missing and cannot be made goes to the catch
            // block like any other error.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // Synchronous call on the worker thread, with a new client for each download.
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            try {
                // A non-2xx status or a missing body fails before the file is opened, so the
                // delete in the catch block removes nothing useful in that case.
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code());
                }
                // Okio.sink truncates any existing file at this path before writing.
                BufferedSink out = Okio.buffer(Okio.sink(file));
                try {
                    out.writeAll(response.body().source());
                } finally {
                    // Closing the sink flushes its buffer; the response is closed afterwards in
                    // the outer finally block, so both are released on error too.
                    out.close();
                }
            } finally {
                response.close();
            }
            return file;
        } catch (Exception e) {
            Log.e(TAG, "download " + url + " failed: " + e);
            // 不留下不完整的文件
            file.delete();
            return null;
        }
    }

    /**
     * From Android N on the installer gets a content:// uri from the FileProvider; before that a
     * file:// uri.
     */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match the FileProvider declared in the manifest, and the file
            // must lie in a path that provider shares, or getUriForFile throws.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
            // Lets the installer read the content uri, which it could not open otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, APK_MIME_TYPE);
        // If no activity handles the APK type, the failure is logged and shown as a toast, and the
        // service stays alive.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no installer: " + e);
            ToastUtil.show(this, getString(R.string.update_install_failed));
        }
    }
}
