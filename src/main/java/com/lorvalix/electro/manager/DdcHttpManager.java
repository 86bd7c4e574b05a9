/*
 * Sends the app's HTTP calls to one server through OkHttp, each on AsyncTask's thread pool, and
 * hands the response text back to an OnHttpResponseListener on the main thread along with the
 * caller's request code. get, post, delete and postWithFiles each build a full URL from URL_BASE
 * and a relative path, add token, longitude and latitude headers, and run the call synchronously
 * through getResponseJson inside doInBackground. Every call gets a fresh client from
 * getHttpClient. Its cookie jar stores cookies per host in the "cookie" SharedPreferences file
 * through getCookie and saveCookie, so cookies outlive the process. postWithFiles wraps each file
 * in a counting body from createCustomRequestBody to report combined upload progress.
 */
package com.lorvalix.electro.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import com.lorvalix.electro.application.DdcBaseApplication;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.interfaces.UploadProgressListener;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.JSON;
import com.lorvalix.electro.util.LocationHelper;
import com.lorvalix.electro.util.Log;
import com.lorvalix.electro.util.SettingUtil;
import com.lorvalix.electro.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * One shared instance, reached through getInstance; it keeps no per-request state, so concurrent
 * requests share only the cookie store in SharedPreferences.
 */
public class DdcHttpManager {

    private static final String TAG = "DdcHttpManager";
    /**
     * Name of the SharedPreferences file that holds cookies, one entry per host name, each value a
     * JSON object mapping cookie name to value.
     */
    private static final String KEY_COOKIE = "cookie";
    /**
     * Read once when the class initialises, so a server address changed later in settings does not
     * reach this field in the same process; every request URL is this string followed by the
     * caller's relative path.
     */
    public static final String URL_BASE = SettingUtil.getCurrentServerAddress();
    /**
     * Used only for the body sent when the parameter map is empty.
     */
    private static final MediaType TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    @SuppressLint("StaticFieldLeak")
    private static volatile DdcHttpManager instance;

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the second null check inside the lock stops two threads that both saw null from
     * each creating one.
     */
    public static DdcHttpManager getInstance() {
        if (instance == null) {
            synchronized (DdcHttpManager.class) {
                if (instance == null) {
                    instance = new DdcHttpManager(DdcBaseApplication.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Used only to open the cookie SharedPreferences file.
     */
    private Context context;

    private DdcHttpManager(Context context) {
        this.context = context;
    }

    // get请求
    @SuppressLint("StaticFieldLeak")
    public void get(Map<String, Object> requestParams, String url, final int requestCode, final OnHttpResponseListener onHttpResponseListener) {
        // The call runs in doInBackground on the shared thread pool, so several requests can run
        // at once; result is written there and read in onPostExecute on the main thread, and a
        // returned Exception marks failure.
        new AsyncTask<Void, Void, Exception>() {
            String result;

            @Override
            protected Exception doInBackground(Void... params) {
                // getHttpClient sees only the relative path here, so an empty url ends the task
                // with an exception before any request is built.
                OkHttpClient httpClient = getHttpClient(url);
                if (httpClient == null) {
                    return new Exception("DdcHttpManager.get  AsyncTask.doInBackground  client == null >> return;");
                }
                // Builds URL_BASE + url + query string: keys are trimmed but not encoded, values
                // are trimmed and percent-encoded with Uri.encode, in the map's iteration order.
                // For example {page=1, q=a b} appends ?page=1&q=a%20b; a null map adds nothing.
                StringBuffer urlBuffer = new StringBuffer();
                urlBuffer.append(URL_BASE);
                urlBuffer.append(url);
                Set<Map.Entry<String, Object>> entrySet = requestParams == null ? null : requestParams.entrySet();
                if (entrySet != null) {
                    boolean isFirstParam = true;
                    // 遍历Set集合，取得Key和Value
                    for (Map.Entry<String, Object> mapEntry : entrySet) {
                        urlBuffer.append(isFirstParam ? "?" : "&");
                        urlBuffer.append(StringUtil.trim(mapEntry.getKey()));
                        urlBuffer.append("=");
                        urlBuffer.append(Uri.encode(StringUtil.trim(mapEntry.getValue())));
                        isFirstParam = false;
                    }
                }

                // A missing token is sent as an empty header value rather than leaving the header
                // out; the log below prints *** in place of a non-empty token.
                String token = AccountHelper.getTokenStorage() == null ? "" : AccountHelper.getTokenStorage();
                Log.d("resultJson", "==================================请求参数=====================================");
                Log.d("resultJson", "token:" + (token.isEmpty() ? "" : "***"));
                Log.d("resultJson", "longitude:" + LocationHelper.getLongitude());
                Log.d("resultJson", "latitude:" + LocationHelper.getLatitude());
                Log.d("resultJson", "url:" + urlBuffer.toString());
                Log.d("resultJson", "==============================================================================");
                try {
                    // Every request kind sends the same three headers: token, then the longitude
                    // and latitude strings from LocationHelper.
                    Request.Builder builder = new Request.Builder()
                            .addHeader("token", token)
                            .addHeader("longitude", LocationHelper.getLongitude())
                            .addHeader("latitude", LocationHelper.getLatitude())
                            .url(urlBuffer.toString());
                    Request request = builder.build();
                    // Blocks this background thread until the response is read; network errors
                    // arrive as exceptions in the catch below, while a non-2xx status yields a
                    // null result with no exception.
                    result = getResponseJson(httpClient, request);
                    Log.d("resultJson", "==================================请求结果=====================================");
                    Log.d("resultJson", "result:" + result);
                    Log.d("resultJson", "==============================================================================");
                } catch (Exception e) {
                    Log.e(TAG, "get  AsyncTask.doInBackground  try {  result = getResponseJson(...} catch (Exception e) {\n" + e.getMessage());
                    return e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Exception exception) {
                super.onPostExecute(exception);
                // Runs on the main thread; on failure result stays null and exception is set, on
                // success exception is null.
                onHttpResponseListener.onHttpResponse(requestCode, result, exception);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // delete请求
    @SuppressLint("StaticFieldLeak")
    public void delete(final Map<String, Object> requestParams, final String url, final boolean facility, final int requestCode, final OnHttpResponseListener onHttpResponseListener) {
        new AsyncTask<Void, Void, Exception>() {
            String result;
            String addressUrl;

            @Override
            protected Exception doInBackground(Void... params) {
                try {
                    // Unlike get, the parameters travel in the body, not the query string.
                    addressUrl = URL_BASE + url;
                    OkHttpClient httpClient = getHttpClient(addressUrl);
                    if (httpClient == null) {
                        return new Exception("DdcHttpManager.post  AsyncTask.doInBackground  client == null >> return;");
                    }

                    RequestBody requestBody;
                    // An empty map is sent as a JSON body made by JSON.toJSONString; any non-empty
                    // map becomes a multipart form. The map must not be null, since size() is
                    // called on it directly.
                    if (requestParams.size() == 0) {
                        String request = JSON.toJSONString(requestParams);
                        Log.d(TAG, "\n\n<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<\n post  url = " + addressUrl + "\n request = \n" + request);
                        requestBody = RequestBody.create(TYPE_JSON, request);
                    } else {
                        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                        Set<Map.Entry<String, Object>> entrySet = requestParams.entrySet();
                        if (entrySet.size() != 0) {
                            for (Map.Entry<String, Object> mapEntry : entrySet) {
                                // File values become file parts typed video/mp4 when the name ends
                                // in .mp4 and image/png for every other name, with the untrimmed
                                // key as field name and the file's name as filename; other values
                                // become text fields with trimmed key and value.
                                if (mapEntry.getValue() instanceof File) {
                                    RequestBody body;
                                    if (((File) mapEntry.getValue()).getName().endsWith(".mp4")) {
                                        body = RequestBody.create(MediaType.parse("video/mp4"), (File) mapEntry.getValue());
                                    } else {
                                        body = RequestBody.create(MediaType.parse("image/png"), (File) mapEntry.getValue());
                                    }
                                    builder.addFormDataPart(mapEntry.getKey(), ((File) mapEntry.getValue()).getName(), body);
                                } else {//参数
                                    builder.addFormDataPart(StringUtil.trim(mapEntry.getKey()), StringUtil.trim(mapEntry.getValue()));
                                }
                            }
                        }
                        requestBody = builder.build();
                    }
                    String token = AccountHelper.getTokenStorage() == null ? "" : AccountHelper.getTokenStorage();
                    // The DELETE carries the same kind of body a post would.
                    Request.Builder builder = new Request.Builder()
                            .url(addressUrl)
                            .addHeader("token", token)
                            .addHeader("longitude", LocationHelper.getLongitude())
                            .addHeader("latitude", LocationHelper.getLatitude())
                            .delete(requestBody);
                    Request request = builder.build();
                    result = getResponseJson(httpClient, request);
                    Log.d(TAG, "\n post  result = \n" + result + "\n >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
                } catch (Exception e) {
                    Log.e(TAG, "post  AsyncTask.doInBackground  try {  result = getResponseJson(...} catch (Exception e) {\n" + e.getMessage());
                    return e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Exception exception) {
                super.onPostExecute(exception);
                onHttpResponseListener.onHttpResponse(requestCode, result, exception);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // post请求
    public void post(final Map<String, Object> requestParams, final String url, final int requestCode, final OnHttpResponseListener onHttpResponseListener) {
        // Public entry for a plain post; the private overload takes an extra flag, passed here as
        // false.
        post(requestParams, url, false, requestCode, onHttpResponseListener);
    }

    @SuppressLint("StaticFieldLeak")
    private void post(final Map<String, Object> requestParams, final String url, final boolean facility, final int requestCode, final OnHttpResponseListener onHttpResponseListener) {
        new AsyncTask<Void, Void, Exception>() {
            String result;
            String addressUrl;

            @Override
            protected Exception doInBackground(Void... params) {
                try {
                    addressUrl = URL_BASE + url;
                    OkHttpClient httpClient = getHttpClient(addressUrl);
                    if (httpClient == null) {
                        return new Exception("DdcHttpManager.post  AsyncTask.doInBackground  client == null >> return;");
                    }

                    // Body built exactly as in delete; only the HTTP method differs.
                    RequestBody requestBody;
                    if (requestParams.size() == 0) {
                        String request = JSON.toJSONString(requestParams);
                        requestBody = RequestBody.create(TYPE_JSON, request);
                    } else {
                        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                        Set<Map.Entry<String, Object>> entrySet = requestParams.entrySet();
                        if (entrySet.size() != 0) {
                            for (Map.Entry<String, Object> mapEntry : entrySet) {
                                if (mapEntry.getValue() instanceof File) {
                                    RequestBody body;
                                    if (((File) mapEntry.getValue()).getName().endsWith(".mp4")) {
                                        body = RequestBody.create(MediaType.parse("video/mp4"), (File) mapEntry.getValue());
                                    } else {
                                        body = RequestBody.create(MediaType.parse("image/png"), (File) mapEntry.getValue());
                                    }
                                    builder.addFormDataPart(mapEntry.getKey(), ((File) mapEntry.getValue()).getName(), body);
                                } else {//参数
                                    builder.addFormDataPart(StringUtil.trim(mapEntry.getKey()), StringUtil.trim(mapEntry.getValue()));
                                }
                            }
                        }
                        requestBody = builder.build();
                    }
                    String token = AccountHelper.getTokenStorage() == null ? "" : AccountHelper.getTokenStorage();
                    Request.Builder builder = new Request.Builder()
                            .url(addressUrl)
                            .addHeader("token", token)
                            .addHeader("longitude", LocationHelper.getLongitude())
                            .addHeader("latitude", LocationHelper.getLatitude())
                            .post(requestBody);
                    Request request = builder.build();
                    result = getResponseJson(httpClient, request);
                    Log.d(TAG, "\n post  result = \n" + result + "\n >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n\n");
                } catch (Exception e) {
                    Log.e(TAG, "post  AsyncTask.doInBackground  try {  result = getResponseJson(...} catch (Exception e) {\n" + e.getMessage());
                    return e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Exception exception) {
                super.onPostExecute(exception);
                onHttpResponseListener.onHttpResponse(requestCode, result, exception);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // post请求 添加文件
    @SuppressLint("StaticFieldLeak")
    public void postWithFiles(final Map<String, Object> requestParams, final String url, final int requestCode, final OnHttpResponseListener onHttpResponseListener, long totalSize, final UploadProgressListener uploadProgressListener) {
        // totalSize is passed unchanged to every progress callback, while the reported count
        // climbs to the sum of the uploaded files' lengths, so totalSize should equal that sum for
        // progress to finish at it.
        new AsyncTask<Void, Void, Exception>() {
            String result;
            String addressUrl;

            @Override
            protected Exception doInBackground(Void... params) {
                try {
                    addressUrl = URL_BASE + url;
                    OkHttpClient httpClient = getHttpClient(addressUrl);
                    if (httpClient == null) {
                        return new Exception("DdcHttpManager.post  AsyncTask.doInBackground  client == null >> return;");
                    }

                    RequestBody requestBody;
                    if (requestParams.size() == 0) {
                        String request = JSON.toJSONString(requestParams);
                        requestBody = RequestBody.create(TYPE_JSON, request);
                    } else {
                        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                        Set<Map.Entry<String, Object>> entrySet = requestParams.entrySet();
                        if (entrySet.size() != 0) {
                            // One-element arrays because the anonymous listeners may capture only
                            // effectively final locals yet must update these counts.
                            // uploadedFileSize sums files already sent and uploadedSize holds
                            // bytes sent of the current file; a multipart body writes its parts in
                            // order, so at most one file is partly sent at a time.
                            long[] uploadedSize = {0};
                            long[] uploadedFileSize = {0};
                            for (Map.Entry<String, Object> mapEntry : entrySet) {
                                if (mapEntry.getValue() instanceof File) {
                                    String fileName = ((File) mapEntry.getValue()).getName();
                                    RequestBody body;
                                    if (fileName.endsWith(".mp4")) {
                                        body = createCustomRequestBody(MediaType.parse("video/mp4"), (File) mapEntry.getValue(), new ProgressListener() {

                                            @Override
                                            public void onProgress(long totalLength, long remaining, boolean done) {

                                                // Example with totalSize 8000 and files of 5000 and
                                                // 3000 bytes: reports go 2048, 4096, then 5000 as
                                                // the first file finishes (its length moves into
                                                // uploadedFileSize and uploadedSize resets to 0),
                                                // then 7048 and 8000.
                                                if (done) {
                                                    //本次上传的文件已经上传完毕，文件总长度累加到计数变量
                                                    uploadedFileSize[0] = uploadedFileSize[0] + totalLength;
                                                    //并将大小计数变量复位为0
                                                    uploadedSize[0] = 0;
                                                } else {
                                                    //文件总长度减去剩余数据长度，为已经上传的数据长度
                                                    uploadedSize[0] = totalLength - remaining;
                                                }
                                                // Called on the request's background thread, because
                                                // the body is written during the synchronous call,
                                                // not on the main thread.
                                                uploadProgressListener.multiFileProgress(totalSize, uploadedFileSize[0] + uploadedSize[0]);
                                            }
                                        });

                                    } else {
                                        // Same counting as the video branch; only the media type
                                        // differs.
                                        body = createCustomRequestBody(MediaType.parse("image/png"), (File) mapEntry.getValue(), new ProgressListener() {

                                            @Override
                                            public void onProgress(long totalLength, long remaining, boolean done) {

                                                if (done) {
                                                    //本次上传的文件已经上传完毕，文件总长度累加到计数变量
                                                    uploadedFileSize[0] = uploadedFileSize[0] + totalLength;
                                                    //并将大小计数变量复位为0
                                                    uploadedSize[0] = 0;
                                                } else {
                                                    //文件总长度减去剩余数据长度，为已经上传的数据长度
                                                    uploadedSize[0] = totalLength - remaining;
                                                }
                                                uploadProgressListener.multiFileProgress(totalSize, uploadedFileSize[0] + uploadedSize[0]);
                                            }
                                        });
                                    }
                                    // The field name uses the raw key, whereas text fields below
                                    // use trimmed keys.
                                    builder.addFormDataPart(mapEntry.getKey(), ((File) mapEntry.getValue()).getName(), body);
                                } else {//参数
                                    builder.addFormDataPart(StringUtil.trim(mapEntry.getKey()), StringUtil.trim(mapEntry.getValue()));
                                }
                            }
                        }
                        requestBody = builder.build();
                    }
                    String token = AccountHelper.getTokenStorage() == null ? "" : AccountHelper.getTokenStorage();
                    Request.Builder builder = new Request.Builder()
                            .url(addressUrl)
                            .addHeader("token", token)
                            .addHeader("longitude", LocationHelper.getLongitude())
                            .addHeader("latitude", LocationHelper.getLatitude())
                            .post(requestBody);
                    Request request = builder.build();
                    result = getResponseJson(httpClient, request);
                } catch (Exception e) {
                    Log.e(TAG, "post  AsyncTask.doInBackground  try {  result = getResponseJson(...} catch (Exception e) {\n" + e.getMessage());
                    return e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Exception exception) {
                super.onPostExecute(exception);
                // The listener hears only after the whole upload and the response have finished;
                // progress arrives earlier and separately through uploadProgressListener.
                onHttpResponseListener.onHttpResponse(requestCode, result, exception);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Streams the file from disk when OkHttp writes the body, rather than loading it whole, and
     * reports to the listener after each chunk.
     */
    private static RequestBody createCustomRequestBody(final MediaType contentType, final File file, final ProgressListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // Read from the file on each call, so the length used for the header and for the
                // countdown is the file's size at that moment.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (Source source = Okio.source(file)) {
                    Buffer buf = new Buffer();
                    // remaining counts down from the file length. For a 5000-byte file the reads
                    // give 2048, 2048 and 904 bytes, so remaining goes 2952, 904, 0, and done is
                    // true only on the last report, because the compound assignment in the second
                    // argument runs before the third is evaluated. An empty file reads -1 at once
                    // and never reports.
                    Long remaining = contentLength();
                    // read may return fewer than 2048 bytes; the loop writes and counts the actual
                    // number returned.
                    for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
                        sink.write(buf, readCount);
                        listener.onProgress(contentLength(), remaining -= readCount, remaining == 0);
                    }
                } catch (Exception e) {
                    // The upload fails with the error rather than going on with a cut-off body.
                    e.printStackTrace();
                    throw e;
                }
            }
        };
    }

    interface ProgressListener {
        /**
         * totalBytes is the whole file's length, remainingBytes what is left after the chunk just
         * written, and done is true once remainingBytes reaches zero.
         */
        void onProgress(long totalBytes, long remainingBytes, boolean done);
    }

    /**
     * 获取网络访问客户端.
     */
    private OkHttpClient getHttpClient(String url) {
        Log.i(TAG, "getHttpClient  url = " + url);
        // An empty url, as judged by StringUtil.isEmpty, gives null, which each caller turns into
        // a failed task.
        if (StringUtil.isEmpty(url)) {
            Log.e(TAG, "getHttpClient  StringUtil.isEmpty(url) >> return null;");
            return null;
        }
        // A new client is built for every request, so no connection pool is shared between
        // requests; the cookie jar, backed by SharedPreferences, is the only state they share.
        // Connect allows 15 seconds, each write and read 10.
        return new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .cookieJar(
                        new CookieJar() {// 使用请求主机名作为key，重现客户端的cookie达到保持cookie登录的效果.
                            @Override
                            public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
                                // Keeps only name and value, dropping domain, path, expiry and
                                // flags. The entry for the host is replaced by this response's
                                // cookies alone, and a repeated name keeps the later value.
                                Map<String, String> cookieMap = new LinkedHashMap<>();
                                if (cookies != null) {
                                    for (Cookie cookie : cookies) {
                                        if (cookie != null && cookie.name() != null && cookie.value() != null) {
                                            cookieMap.put(cookie.name(), StringUtil.get(cookie.value()));
                                        }
                                    }
                                }
                                saveCookie(httpUrl == null ? null : httpUrl.host(), JSON.toJSONString(cookieMap));
                            }

                            @Override
                            public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                                String host = httpUrl == null ? null : httpUrl.host();
                                // Looks up the stored map by exact host name, so a subdomain does
                                // not receive cookies stored under its parent host.
                                Map<String, String> cookieMap = host == null ? null : JSON.parseObject(getCookie(host), HashMap.class);
                                // 传做好cookie信息，还原Cookie列表
                                List<Cookie> cookieList = new ArrayList<>();
                                Set<Map.Entry<String, String>> cookies = cookieMap == null ? null : cookieMap.entrySet();
                                if (cookies != null) {
                                    for (Map.Entry<String, String> cookie : cookies) {
                                        if (cookie != null && cookie.getKey() != null && cookie.getValue() != null) {
                                            // Rebuilt cookies carry the request host as domain
                                            // plus name and value, with the builder's defaults for
                                            // everything else.
                                            cookieList.add(new Cookie.Builder().domain(host).name(cookie.getKey()).value(cookie.getValue()).build());
                                        }
                                    }
                                }
                                return cookieList;
                            }
                        }
                )
                .build();
    }

    /**
     * 获取一个主机的cookie.
     */
    private String getCookie(String host) {
        if (host == null) {
            Log.e(TAG, "getCookie  host == null >> return \"\"");
            return "";
        }
        // MODE_PRIVATE limits the file to this app; a host with nothing stored yields an empty
        // string.
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_COOKIE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(host, "");
    }

    /**
     * 保存一个主机的cookie.
     */
    private void saveCookie(String host, String cookie) {
        if (host == null) {
            Log.e(TAG, "saveCookie  host == null >> return;");
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY_COOKIE, Context.MODE_PRIVATE).edit();
        // remove then putString in one editor leaves the new value; apply updates memory at once
        // and writes to disk later without blocking.
        editor.remove(host).putString(host, cookie).apply();
    }

    /**
     * 获取json响应字符串.
     */
    private String getResponseJson(OkHttpClient client, Request request) throws Exception {
        String json = null;
        if (client == null || request == null) {
            Log.e(TAG, "getResponseJson  client == null || request == null >> return null;");
            return null;
        }
        // execute runs the call on the current thread and throws IOException on connection failure
        // or timeout; every caller here invokes it from doInBackground.
        Response response = client.newCall(request).execute();
        // A non-2xx status returns null without throwing, its body closed unread. The listener then
        // sees a null result together with a null exception, so callers must check the result as
        // well as the exception.
        if (response.isSuccessful()) {
            // string() reads the whole body into memory and closes it.
            json = response.body().string();
        } else {
            response.close();
        }
        return json;
    }

}
