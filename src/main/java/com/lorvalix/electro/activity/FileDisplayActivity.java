/*
 * Downloads the file at the url passed through actionStart and previews it. onCreate closes the
 * screen when the url is empty. Otherwise initView shows a name taken from the url, and initData
 * starts a thread running download, which saves the response body and posts the result back to the
 * main thread. showFile picks a preview from the MIME type of the file's extension. mFile is set
 * only there, so openWith does nothing until a download has succeeded.
 */
package com.lorvalix.electro.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvalix.electro.R;
import com.lorvalix.electro.util.DataKeeper;
import com.lorvalix.electro.util.Log;
import com.lorvalix.electro.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 文件预览：详情页里的下载链接先下载到应用自己的 files/download 目录，再显示文件名、大小和内容。
 * Text files are shown as text and images as a picture; any other type gets an "open with"
 * button that hands the file to another app through the FileProvider.
 */
public class FileDisplayActivity extends BaseActivity {

    private static final String TAG = "FileDisplayActivity";
    /**
     * Extra key shared by actionStart and onCreate.
     */
    private static final String INTENT_URL = "INTENT_URL";

    private TextView mName;
    private TextView mSize;
    private TextView mState;
    private ProgressBar mProgress;
    private ScrollView mTextScroll;
    private TextView mText;
    private ImageView mImage;
    private View mOpenWith;

    /**
     * Not empty once onCreate has passed its check; read by initView and by the download thread.
     */
    private String url;
    private File mFile;

    public static void actionStart(Context ctx, String url) {
        ctx.startActivity(new Intent(ctx, FileDisplayActivity.class).putExtra(INTENT_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_display);
        intent = getIntent();
        url = intent.getStringExtra(INTENT_URL);
        if (StringUtil.isEmpty(url)) {
            finishWithError("文件不存在！");
            // Returning here skips all view setup and the download.
            return;
        }
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        tvBaseTitle.setText(R.string.file_display_title);
        mName = findView(R.id.tv_file_name);
        mSize = findView(R.id.tv_file_size);
        mState = findView(R.id.tv_file_state);
        mProgress = findView(R.id.pb_file_loading);
        mTextScroll = findView(R.id.sv_file_text);
        mText = findView(R.id.tv_file_text);
        mImage = findView(R.id.iv_file_image);
        mOpenWith = findView(R.id.btn_open_with);
        // A name from the url alone, shown during the download; showFile replaces it with the
        // saved file's name, which may come from Content-Disposition.
        mName.setText(fileNameOf(url, null));
    }

    @Override
    public void initData() {
        mProgress.setVisibility(View.VISIBLE);
        mState.setText(R.string.file_downloading);
        // The request blocks, so it cannot run on the main thread. The thread is not tied to the
        // activity; the posted callback checks isFinishing instead.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    @Override
    public void initEvent() {
        mOpenWith.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWith();
            }
        });
    }

    /**
     * Runs on a background thread; the result is shown on the main thread.
     */
    private void download() {
        File file = null;
        String error = null;
        try {
            // execute() blocks until the headers arrive; a new client is built for each download.
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    // For example, a 404 leaves file null and sets the message to "HTTP 404" for
                    // showFailure.
                    error = "HTTP " + response.code();
                } else {
                    File dir = new File(getFilesDir(), "download");
                    // A missing directory that cannot be created becomes an IOException, caught
                    // below like any network error.
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    // A later download with the same name writes over the earlier file.
                    file = new File(dir, fileNameOf(url, response.header("Content-Disposition")));
                    BufferedSink out = Okio.buffer(Okio.sink(file));
                    try {
                        out.writeAll(response.body().source());
                    } finally {
                        // Closed in finally so the file handle is released even when the copy
                        // fails partway.
                        out.close();
                    }
                }
            } finally {
                // Closed on every path, including the HTTP error one, so the connection is
                // released.
                response.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "download " + url + " failed: " + e);
            // getMessage can be null, in which case showFailure shows only the generic text.
            error = e.getMessage();
            // Any partly written file is dropped from the result so the failure is shown.
            file = null;
        }
        // Copied into finals so the Runnable below can capture them.
        final File result = file;
        final String message = error;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the screen was closed during the download, no views are touched.
                if (isFinishing()) {
                    return;
                }
                if (result == null) {
                    showFailure(message);
                } else {
                    showFile(result);
                }
            }
        });
    }

    private void showFailure(String message) {
        mProgress.setVisibility(View.GONE);
        mState.setVisibility(View.VISIBLE);
        // For example, the message "HTTP 500" is shown under the failure text on its own line.
        mState.setText(getString(R.string.file_download_failed) + (message == null ? "" : "\n" + message));
    }

    private void showFile(File file) {
        mFile = file;
        mProgress.setVisibility(View.GONE);
        mState.setVisibility(View.GONE);
        mName.setText(file.getName());
        mSize.setText(DataKeeper.formatFileSize(file.length()));
        String mime = mimeTypeOf(file);
        // For example, "photo.JPG" gives the extension jpg, which maps to image/jpeg.
        if (mime.startsWith("image/")) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // decodeFile returns null for data it cannot decode; that case falls through to the
            // open-with button.
            if (bitmap != null) {
                mImage.setImageBitmap(bitmap);
                mImage.setVisibility(View.VISIBLE);
                return;
            }
        } else if (mime.startsWith("text/") || mime.equals("application/json") || mime.equals("application/xml")) {
            try {
                mText.setText(readText(file));
                mTextScroll.setVisibility(View.VISIBLE);
                return;
            } catch (IOException e) {
                // A read failure also falls through to the open-with button.
                Log.e(TAG, "read " + file + " failed: " + e);
            }
        }
        // 其他类型：交给其他应用打开
        mState.setVisibility(View.VISIBLE);
        mState.setText(R.string.file_no_preview);
        mOpenWith.setVisibility(View.VISIBLE);
    }

    private void openWith() {
        if (mFile == null) {
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", mFile);
        } else {
            uri = Uri.fromFile(mFile);
        }
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(uri, mimeTypeOf(mFile));
        // Lets the chosen app read the content uri.
        view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(view, getString(R.string.file_open_with)));
        } catch (ActivityNotFoundException e) {
            // Reached when no app can handle the intent.
            showShortToast(R.string.file_no_app);
        }
    }

    /**
     * The name from Content-Disposition (filename="…") if the server sends one, else the last
     * path segment of the url, URL-decoded; "file" when neither gives a name.
     */
    private static String fileNameOf(String url, String contentDisposition) {
        String name = null;
        if (contentDisposition != null) {
            // The match ignores case, but the index is used on the original string so the name
            // keeps its case.
            int i = contentDisposition.toLowerCase(Locale.ROOT).indexOf("filename=");
            if (i >= 0) {
                // For example, attachment; filename="report 1.pdf"; size=10 gives report 1.pdf:
                // the text after filename= is cut at the first ';', then quotes are removed and it
                // is trimmed.
                name = contentDisposition.substring(i + "filename=".length()).split(";")[0].replace("\"", "").trim();
            }
        }
        if (StringUtil.isEmpty(name)) {
            String path = Uri.parse(url).getLastPathSegment();
            name = path == null ? null : path.trim();
        }
        if (StringUtil.isEmpty(name)) {
            // For example, a url with no path segments.
            return "file";
        }
        try {
            // URLDecoder also turns '+' into a space.
            name = URLDecoder.decode(name, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A bad percent escape raises IllegalArgumentException; the undecoded name is then
            // kept.
            Log.w(TAG, "name not decoded: " + name);
        }
        // 只保留文件名部分
        return new File(name).getName();
    }

    private static String mimeTypeOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // No dot gives an empty extension, and "archive.tar.gz" gives gz.
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // Extra text types, used only when MimeTypeMap has no entry for the extension.
        if (mime == null && (ext.equals("txt") || ext.equals("log") || ext.equals("csv"))) {
            mime = "text/plain";
        }
        return mime == null ? "*/*" : mime;
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The buffer is sized from the file length at the time of reading.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int len = in.read(data, read, data.length - read);
                // If the file turns out shorter than its length, only the bytes actually read are
                // decoded.
                if (len == -1) {
                    break;
                }
                read += len;
            }
            // Always decoded as UTF-8, whatever the server sent.
            return new String(data, 0, read, "UTF-8");
        } finally {
            in.close();
        }
    }
}
