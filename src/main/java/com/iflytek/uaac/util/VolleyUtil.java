/*
 * Sends JSON POST requests and multipart file uploads through the ServerAPI singleton, turns each
 * reply or failure into a SoapResult with a string code, and posts it to the caller's Handler as a
 * Message whose obj is that SoapResult. Client-side failures use codes 100000 to 100004, while a
 * parsed server code, such as 200 for success, is passed through unchanged. In one style the long
 * constructors fix the message code and the caller uses sendRequest(url). In the other, the
 * two-argument constructor and the init overloads pass a code per call, share one LoadingDialog
 * and record pending codes in mRequestKey. A back press on that dialog copies the current code
 * into mCancelWhat, which getmCancelWhat exposes.
 */
package com.iflytek.uaac.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.mobilex.uniform.IProgressListener;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.iflytek.mobilex.uniform.VolleyWrapper;
import com.iflytek.mobilex.uniform.domain.RequestData;
import com.iflytek.mobilex.uniform.domain.ResponseData;
import com.iflytek.mobilex.utils.StringUtils;
import com.iflytek.mobilex.volley.NetworkError;
import com.iflytek.mobilex.volley.ServerError;
import com.iflytek.mobilex.volley.TimeoutError;
import com.iflytek.mobilex.volley.VolleyError;
import com.iflytek.uaac.customview.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VolleyUtil {
    private static final String TAG = VolleyUtil.class.getSimpleName();
    private Context context;
    private String url;
    /**
     * Parameters sent as JSON properties by sendRequest(url) and sendRequest(url, boolean). The
     * constructors and initNoAuth replace a null or empty map with a new HashMap, so those loops
     * never see null.
     */
    private Map<String, String> paramsMap;
    @SuppressLint("HandlerLeak")
    public Handler mHandler;
    /**
     * Request code used by the sendRequest overloads that take no what argument.
     */
    private int msgWhat;
    /**
     * Loading dialog; it stays null when the long constructor gets isShowDialog false, which is
     * why dismiss() checks for null.
     */
    private LoadingDialog pDialog;
    private String requestMethod;
    /**
     * Hint text for dialogs built in the constructors and initNoAuth; it is empty by default, and
     * that empty text is what the two-argument constructor uses.
     */
    private String content = "";
    private Gson gson;
    /**
     * Passed as the method argument by the init overloads that take none; it stays empty unless
     * the nine-argument constructor sets it.
     */
    private String jsMethod = "";

    /**
     * Counter changed only through addShowCount and subShowCount, both synchronized on this.
     */
    private int mShowCount = 0;
    /**
     * When true, results are posted to mHandler; otherwise the result is dropped and this flag is
     * set back to true, so the next result is delivered.
     */
    private boolean isHanlerBack = true;
    /**
     * Holds the canBack value of the latest init call that shows the dialog.
     */
    private boolean isCanCancel = true;

    // 如果网络接口调用有交叉的话，防止dialog被意外cancel
    private List<String> mRequestKey = new ArrayList<String>();
    /**
     * Request code of the latest init call with canHanlerBack true; -1 until such a call.
     */
    private int mCurrentWhat = -1;
    /**
     * Code that was current when the user pressed back on the dialog; -1 means no cancel was
     * recorded. getmCancelWhat reads it and setmCancelWhat overwrites it.
     */
    private int mCancelWhat = -1;

    /**
     * Lock object that guards mRequestKey in addRequestKey and removeRequestKey.
     */
    private Object requestKey = new Object();

    /**
     * A null or empty map becomes a new HashMap, so later loops over paramsMap never hit null; a
     * non-empty map is kept as given, not copied. The dialog is built only when isShowDialog is
     * true, leaving pDialog null otherwise.
     */
    public VolleyUtil(Context context, String url, Map<String, String> paramsMap, Handler mHandler, int msgWhat,
            String requestMethod, boolean isShowDialog, String content) {
        this.context = context;
        this.url = url;

        if (paramsMap == null || paramsMap.size() == 0) {
            this.paramsMap = new HashMap<String, String>();
        } else {
            this.paramsMap = paramsMap;
        }
        this.mHandler = mHandler;
        this.msgWhat = msgWhat;
        this.requestMethod = requestMethod;
        this.content = content;
        gson = new Gson();
        if (isShowDialog) {
            pDialog = new LoadingDialog(context, content);
        }

    }

    /**
     * Sets up the per-call style used by the init overloads. paramsMap stays null here because
     * each init call passes its own map. The dialog is always created, with the empty default
     * hint, so pDialog is non-null for init2. Its back-press callback records mCurrentWhat into
     * mCancelWhat.
     */
    public VolleyUtil(Context context, Handler handler) {
        this.context = context;
        this.mHandler = handler;
        gson = new Gson();
        pDialog = new LoadingDialog(context, content);
        pDialog.setClickBack(new LoadingDialog.cancelDialogByBack() {

            @Override
            public void onClickBack() {
                mCancelWhat = mCurrentWhat;
            }
        });
    }

    /**
     * Plain JSON request that uses the jsMethod field as the method name. paramsMap must not be
     * null, because unlike the constructors this path iterates it directly.
     */
    public void init(String url, Map<String, String> paramsMap, int handlerWhat, boolean canHanlerBack, boolean canBack,
            String hintText) {
        init2(url, paramsMap, handlerWhat, canHanlerBack, canBack, hintText, jsMethod);
    }

    /**
     * 上传文件
     * 
     * @param url
     * @param paramsMap
     * @param handlerWhat
     * @param canHanlerBack
     * @param canBack
     * @param hintText
     * @param files
     */
    public void init(String url, Map<String, String> paramsMap, int handlerWhat, boolean canHanlerBack, boolean canBack,
            String hintText, Map<String, List<File>> files) {
        // Routes to the upload path, which posts the parameters together with the file map.
        init2(url, paramsMap, handlerWhat, canHanlerBack, canBack, hintText, jsMethod, files);
    }

    /**
     * 
     * init.
     * 
     * @param url
     * @param paramsMap
     * @param handlerWhat
     * @param canHanlerBack
     * @param canBack
     * @param hintText
     * @param jsMethod
     * @param files
     */
    private void init2(String url, Map<String, String> paramsMap, int handlerWhat, boolean canHanlerBack,
            boolean canBack, String hintText, String jsMethod, Map<String, List<File>> files) {
        // Only a dialog-showing call sets cancelability, records its code in mRequestKey and
        // becomes mCurrentWhat; pDialog must be non-null here, as the two-argument constructor
        // ensures. Codes of calls with canHanlerBack false are never added, so their later removal
        // in sendHandleMessage changes nothing.
        if (canHanlerBack) {
            isCanCancel = canBack;
            pDialog.setCancelable(canBack);
            addRequestKey(handlerWhat);
            mCurrentWhat = handlerWhat;
        }
        // When calls overlap, the dialog that is already showing is reused and keeps the first
        // call's hint text.
        if (canHanlerBack && !pDialog.isShow()) {
            pDialog.setText(hintText).show();
        }
        sendFlieRequest(url, jsMethod, handlerWhat, paramsMap, files);

    }

    /**
     * 发送请求所需参数
     * 
     * @param url
     *            发送请求Url
     * @param paramsMap
     *            请求所需要的参数
     * @param handlerWhat
     *            发送消息所带参数
     * @param canHanlerBack
     *            提示框是否可以取消及加载框是否显示
     * @param canBack
     *            提示框是否可以取消
     * @param hintText
     *            提示框提示文字
     * @param jsMethod
     *            请求方法名
     */
    public void init(String url, Map<String, String> paramsMap, int handlerWhat, boolean canHanlerBack, boolean canBack,
            String hintText, String jsMethod) {
        // 初始化是否有Dialog,以及CAncel
        init2(url, paramsMap, handlerWhat, canHanlerBack, canBack, hintText, jsMethod);
    }

    /**
     * Same dialog and key bookkeeping as the upload variant above, then sends a JSON POST with a
     * 30-second timeout through sendRequest(url, method, what, paramsMap).
     */
    private void init2(String url, Map<String, String> paramsMap, int handlerWhat, boolean canHanlerBack,
            boolean canBack, String hintText, String jsMethod) {
        if (canHanlerBack) {
            isCanCancel = canBack;
            pDialog.setCancelable(canBack);
            addRequestKey(handlerWhat);
            mCurrentWhat = handlerWhat;
        }
        if (canHanlerBack && !pDialog.isShow()) {
            pDialog.setText(hintText).show();
        }
        sendRequest(url, jsMethod, handlerWhat, paramsMap);
    }

    /**
     * 
     * init.
     * 
     * @param url
     * @param paramsMap
     * @param handlerWhat
     * @param canHanlerBack
     *            是否显示dialog
     * @param canBack
     *            dialog是否可以消失
     * @param hintText
     * @param jsMethod
     */
    public void initNoAuth(String url, Map<String, String> paramsMap, int handlerWhat, boolean canHanlerBack,
            boolean canBack, String hintText, String jsMethod) {
        // Resets this instance's map, message code and hint, so the result is reported through
        // sendRequest(url, false) with handlerWhat as msg.what.
        if (paramsMap == null || paramsMap.size() == 0) {
            this.paramsMap = new HashMap<String, String>();
        } else {
            this.paramsMap = paramsMap;
        }
        this.msgWhat = handlerWhat;
        this.content = hintText;
        gson = new Gson();
        // Replaces pDialog only when canHanlerBack is true; otherwise the earlier dialog, or null,
        // is kept, and dismiss() handles both.
        if (canHanlerBack) {
            pDialog = new LoadingDialog(context, content);
        }

        sendRequest(url, false);

    }

    /**
     * Same as the eight-argument constructor, plus a jsMethod that the init overloads later pass
     * as the method name.
     */
    public VolleyUtil(Context context, String url, Map<String, String> paramsMap, Handler mHandler, int msgWhat,
            String requestMethod, boolean isShowDialog, String content, String jsMethod) {
        this(context, url, paramsMap, mHandler, msgWhat, requestMethod, isShowDialog, content);
        this.jsMethod = jsMethod;
    }

    /**
     * 发送请求的方法
     */
    public void sendRequest(String url) {

        // The Message is taken before the network check, so the offline result travels through the
        // same delivery path as a server reply.
        final SoapResult soapResult = new SoapResult();
        final Message msg = mHandler.obtainMessage();
        // Offline: reports 100004 at once and returns without contacting the server.
        if (!NetStateUtil.isNetworkConnected(context)) {

            soapResult.setCode("100004");
            soapResult.setMsg("网络未连接，请先连接网络！");
            sendHandleMessage(soapResult, msg);
            return;
        }
        // Each map entry becomes a string property of the JSON body; a null value is stored by
        // Gson as JSON null.
        JsonObject jsonObject = new JsonObject();
        for (String key : paramsMap.keySet()) {
            jsonObject.addProperty(key, paramsMap.get(key));
        }
        // The request is posted with a 20-second timeout, and the listener fills soapResult and
        // then posts msg.
        RequestData requestData = RequestData.createRequestData(context, url, jsonObject);
        // 云桌面自定义错误码
        ServerAPI.getInstance().httpPost(requestData, 20 * 1000, new VolleyWrapper.IResponseListener() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "云桌面结果: " + response);
                try {
                    // Any exception while parsing is reported as 100002. That includes a reply
                    // without a code field, because calling equals on the null code throws.
                    ResponseData responseData = ServerAPI.getInstance().parseResponse(response);
                    if (StringUtils.isNotBlank(responseData.getResult())) {
                        VolleyNewResult volleyResult = gson
                                .fromJson(responseData.getResult(), VolleyNewResult.class);

                        // On 200 only code and data are copied, with data re-serialized to a JSON
                        // string by Gson; any other code carries the server message instead of
                        // data.
                        if (volleyResult.getCode().equals("200")) {
                            soapResult.setCode(volleyResult.getCode());
                            soapResult.setData(gson.toJson(volleyResult.getData()));
                        } else {
                            soapResult.setCode(volleyResult.getCode());
                            soapResult.setMsg(volleyResult.getMsg());
                        }
                    } else {
                        // A blank result field is treated as unknown error 100000.
                        soapResult.setCode("100000");
                        soapResult.setMsg("未知的错误，请联系管理员！");
                    }
                } catch (Exception e) {
                    soapResult.setCode("100002");
                    soapResult.setMsg("服务器地址无法访问！");
                }

                sendHandleMessage(soapResult, msg);
                // Runs whether or not a dialog is showing, since dismiss() checks isShow itself.
                dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                // Volley failure types map to client codes: NetworkError gives 100002,
                // TimeoutError 100003, ServerError 100001 and anything else 100000. The checks run
                // in this order, so the first matching type decides.
                if (error instanceof NetworkError) {
                    soapResult.setCode("100002");
                    soapResult.setMsg("服务器地址无法访问！");
                } else if (error instanceof TimeoutError) {
                    soapResult.setCode("100003");
                    soapResult.setMsg("服务器连接超时，请检查网络！");
                } else if (error instanceof ServerError) {
                    soapResult.setCode("100001");
                    soapResult.setMsg("服务端连接错误！");
                } else {
                    soapResult.setCode("100000");
                    soapResult.setMsg("未知的错误，请联系管理员！");
                }

                Log.d(TAG, "云桌面结果: " + soapResult.getMsg());

                sendHandleMessage(soapResult, msg);
                dismiss();
            }
        });

    }

    /**
     * Same steps as sendRequest(url): offline check, JSON body from paramsMap, 20-second POST, and
     * the same mapping of replies and failures to codes.
     */
    public void sendRequest(String url, boolean isAccesstoken) {
        final SoapResult soapResult = new SoapResult();
        final Message msg = mHandler.obtainMessage();
        if (!NetStateUtil.isNetworkConnected(context)) {

            soapResult.setCode("100004");
            soapResult.setMsg("网络未连接，请先连接网络！");
            sendHandleMessage(soapResult, msg);
            return;
        }
        JsonObject jsonObject = new JsonObject();
        for (String key : paramsMap.keySet()) {
            jsonObject.addProperty(key, paramsMap.get(key));
        }
        RequestData requestData = RequestData.createRequestData(context, url, jsonObject);
        // 云桌面自定义错误码
        ServerAPI.getInstance().httpPost(requestData, 20 * 1000, new VolleyWrapper.IResponseListener() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "云桌面结果: " + response);
                try {
                    ResponseData responseData = ServerAPI.getInstance().parseResponse(response);
                    if (StringUtils.isNotBlank(responseData.getResult())) {
                        VolleyNewResult volleyResult = gson
                                .fromJson(responseData.getResult(), VolleyNewResult.class);
                        if (volleyResult.getCode().equals("200")) {
                            soapResult.setCode(volleyResult.getCode());
                            soapResult.setData(gson.toJson(volleyResult.getData()));
                        } else {
                            soapResult.setCode(volleyResult.getCode());
                            soapResult.setMsg(volleyResult.getMsg());
                        }
                    } else {
                        soapResult.setCode("100000");
                        soapResult.setMsg("未知的错误，请联系管理员！");
                    }
                } catch (Exception e) {
                    soapResult.setCode("100002");
                    soapResult.setMsg("服务器地址无法访问！");
                }

                sendHandleMessage(soapResult, msg);
                dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                if (error instanceof NetworkError) {
                    soapResult.setCode("100002");
                    soapResult.setMsg("服务器地址无法访问！");
                } else if (error instanceof TimeoutError) {
                    // A timeout has its own code, 100003, as in the other request methods.
                    soapResult.setCode("100003");
                    soapResult.setMsg("服务器连接超时，请检查网络！");
                } else if (error instanceof ServerError) {
                    soapResult.setCode("100001");
                    soapResult.setMsg("服务端连接错误！");
                } else {
                    soapResult.setCode("100000");
                    soapResult.setMsg("未知的错误，请联系管理员！");
                }

                Log.d(TAG, "云桌面结果: " + soapResult.getMsg());

                sendHandleMessage(soapResult, msg);
                dismiss();
            }
        });
    }

    /**
     * 发送消息
     * 
     * @param soapResult
     * @param msg
     */
    private void sendHandleMessage(SoapResult soapResult, Message msg) {
        // Uses the instance-wide msgWhat; unlike the three-argument form it leaves mRequestKey
        // untouched.
        if (isHanlerBack) {
            msg.what = msgWhat;
            msg.obj = soapResult;
            mHandler.sendMessage(msg);
        } else {
            setisShowDialog(true);
        }
    }

    /**
     * Posts with the per-call code, then removes that code from mRequestKey and dismisses once no
     * code remains. List.remove drops one occurrence, so a code added twice needs two replies:
     * with ["5","5"], one reply leaves ["5"] and this branch does not dismiss.
     */
    private void sendHandleMessage(int what, SoapResult soapResult, Message msg) {
        if (isHanlerBack) {
            msg.what = what;
            msg.obj = soapResult;
            mHandler.sendMessage(msg);
        } else {
            setisShowDialog(true);
        }
        removeRequestKey(what);
        if (mRequestKey.size() == 0) {
            dismiss();
        }
    }

    /**
     * Per-call request used by init2, with a 30-second timeout. An offline result is sent under
     * what, and the url and JSON body are logged.
     */
    public void sendRequest(String url, String method, final int what, Map<String, String> paramsMap) {
        final SoapResult soapResult = new SoapResult();
        final Message msg = mHandler.obtainMessage();
        if (!NetStateUtil.isNetworkConnected(context)) {

            soapResult.setCode("100004");
            soapResult.setMsg("网络未连接，请先连接网络！");
            sendHandleMessage(what, soapResult, msg);
            return;
        }
        JsonObject jsonObject = new JsonObject();
        for (String key : paramsMap.keySet()) {

            jsonObject.addProperty(key, paramsMap.get(key));
        }
        RequestData requestData = RequestData.createRequestData(context, url, jsonObject);
        Log.d(TAG, "云桌面请求后台接口编码:  " + url + "  云桌面请求后台参数   " + jsonObject);
        // 云桌面自定义错误码
        ServerAPI.getInstance().httpPost(requestData, 30 * 1000, new VolleyWrapper.IResponseListener() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "云桌面结果: " + response);
                try {
                    ResponseData responseData = ServerAPI.getInstance().parseResponse(response);
                    if (StringUtils.isNotBlank(responseData.getResult())) {
                        VolleyNewResult volleyResult = gson
                                .fromJson(responseData.getResult(), VolleyNewResult.class);
                        // A 200 reply also copies the message and the access token. 40003, 40023
                        // and every other code copy code, message and data in the same way.
                        if (volleyResult.getCode().equals("200")) {

                            soapResult.setCode(volleyResult.getCode());
                            soapResult.setMsg(volleyResult.getMsg());
                            soapResult.setAccessToken(volleyResult.getAccessToken());
                            soapResult.setData(gson.toJson(volleyResult.getData()));
                        } else if (volleyResult.getCode().equals("40003")) {

                            soapResult.setCode(volleyResult.getCode());
                            soapResult.setMsg(volleyResult.getMsg());
                            soapResult.setData(gson.toJson(volleyResult.getData()));

                        } else if (volleyResult.getCode().equals("40023")) {

                            soapResult.setCode(volleyResult.getCode());
                            soapResult.setMsg(volleyResult.getMsg());
                            soapResult.setData(gson.toJson(volleyResult.getData()));

                        } else {
                            soapResult.setCode(volleyResult.getCode());
                            soapResult.setMsg(volleyResult.getMsg());
                            soapResult.setData(gson.toJson(volleyResult.getData()));
                        }
                    } else {
                        soapResult.setCode("100000");
                        soapResult.setMsg("未知的错误，请联系管理员！");
                    }
                } catch (Exception e) {
                    soapResult.setCode("100002");
                    soapResult.setMsg("服务器地址无法访问！");
                }

                sendHandleMessage(what, soapResult, msg);
                dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                if (error instanceof NetworkError) {
                    soapResult.setCode("100002");
                    soapResult.setMsg("服务器地址无法访问！");
                } else if (error instanceof TimeoutError) {
                    soapResult.setCode("100003");
                    soapResult.setMsg("服务器连接超时，请检查网络！");
                } else if (error instanceof ServerError) {
                    soapResult.setCode("100001");
                    soapResult.setMsg("服务端连接错误！");
                } else {
                    soapResult.setCode("100000");
                    soapResult.setMsg("未知的错误，请联系管理员！");
                }

                Log.d(TAG, "云桌面结果: " + soapResult.getMsg());

                sendHandleMessage(what, soapResult, msg);
                dismiss();
            }
        });

    }

    /**
     * Upload variant: the JSON parameters go into requestData, its path is set to /rest/upload,
     * and the files map is handed to httpUpload as given. No timeout argument is passed on this
     * path.
     */
    public void sendFlieRequest(String url, String method, final int what, Map<String, String> paramsMap,
            Map<String, List<File>> files) {
        final SoapResult soapResult = new SoapResult();
        final Message msg = mHandler.obtainMessage();
        if (!NetStateUtil.isNetworkConnected(context)) {

            soapResult.setCode("100004");
            soapResult.setMsg("网络未连接，请先连接网络！");
            sendHandleMessage(what, soapResult, msg);
            return;
        }
        JsonObject jsonObject = new JsonObject();
        for (String key : paramsMap.keySet()) {

            jsonObject.addProperty(key, paramsMap.get(key));
        }
        RequestData requestData = RequestData.createRequestData(context, url, jsonObject);
        requestData.setRequestPath("/rest/upload");
        Log.d(TAG, "云桌面请求后台接口编码:  " + url + "  云桌面请求后台参数   " + jsonObject);
        // 云桌面自定义错误码
        ServerAPI.getInstance().httpUpload(requestData, files, new VolleyWrapper.IResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "云桌面结果: " + response);

                try {
                    ResponseData responseData = ServerAPI.getInstance().parseResponse(response);
                    if (StringUtils.isNotBlank(responseData.getResult())) {
                        VolleyNewResult volleyResult = gson
                                .fromJson(responseData.getResult(), VolleyNewResult.class);
                        // Unlike the plain POST, a non-200 reply still carries its data along with
                        // code and message.
                        if (volleyResult.getCode().equals("200")) {
                            soapResult.setCode(volleyResult.getCode());
                            soapResult.setData(gson.toJson(volleyResult.getData()));
                        } else {
                            soapResult.setCode(volleyResult.getCode());
                            soapResult.setMsg(volleyResult.getMsg());
                            soapResult.setData(gson.toJson(volleyResult.getData()));
                        }

                    } else {
                        soapResult.setCode("100000");
                        soapResult.setMsg("未知的错误，请联系管理员！");
                    }
                } catch (Exception e) {
                    soapResult.setCode("100002");
                    soapResult.setMsg("服务器地址无法访问！");
                }

                sendHandleMessage(what, soapResult, msg);
                dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                if (error instanceof NetworkError) {
                    soapResult.setCode("100002");
                    soapResult.setMsg("服务器地址无法访问！");
                } else if (error instanceof TimeoutError) {
                    soapResult.setCode("100003");
                    soapResult.setMsg("服务器连接超时，请检查网络！");
                } else if (error instanceof ServerError) {
                    soapResult.setCode("100001");
                    soapResult.setMsg("服务端连接错误！");
                } else {
                    soapResult.setCode("100000");
                    soapResult.setMsg("未知的错误，请联系管理员！");
                }

                Log.d(TAG, "云桌面结果: " + soapResult.getMsg());

                sendHandleMessage(what, soapResult, msg);
                dismiss();
            }
        }, new IProgressListener() {

            // Progress is only logged; the Handler gets no message until the upload finishes or
            // fails.
            @Override
            public void onProgress(double progress) {
                Log.d(TAG, "云桌面结果: " + progress);
            }
        });

    }

    /**
     * 关闭加载框
     */
    public void dismiss() {
        // Checks null and isShow, so repeated calls, or calls when no dialog was built, do
        // nothing.
        if (pDialog != null && pDialog.isShow()) {
            pDialog.dismiss();
        }
    }

    /**
     * Increments mShowCount under the monitor of this and returns the count after this call.
     */
    private int addShowCount() {
        synchronized (this) {
            mShowCount = mShowCount + 1;
            return mShowCount;
        }
    }

    /**
     * Decrements mShowCount under the same lock and returns the new count.
     */
    private int subShowCount() {
        synchronized (this) {
            mShowCount = mShowCount - 1;
            return mShowCount;
        }
    }

    /**
     * Sets isHanlerBack, the flag both sendHandleMessage forms check before posting.
     */
    private void setisShowDialog(boolean isShowDialog) {
        this.isHanlerBack = isShowDialog;
    }

    /**
     * Codes are stored as strings so that remove(Object) matches by equality rather than treating
     * an int as a list index.
     */
    private void addRequestKey(int what) {
        synchronized (requestKey) {
            mRequestKey.add(String.valueOf(what));
        }
    }

    public void removeRequestKey(int what) {
        synchronized (requestKey) {
            mRequestKey.remove(String.valueOf(what));
        }

    }

    /**
     * Synchronized on this, the same lock setmCancelWhat uses.
     */
    public synchronized int getmCancelWhat() {
        return mCancelWhat;
    }

    public synchronized void setmCancelWhat(int mCAncelWhat) {
        this.mCancelWhat = mCAncelWhat;
    }

    /**
     * 解析Json串,放入结果中
     */
    private void resolutionJson2(SoapResult result, ResponseData responseData) {
        // Parses the result as a JSON object with a responseHead and a body. A head code of 100100
        // maps to result code 0000 with the body as a JSON string; anything else maps to 1111 with
        // the head's message. Example: {"responseHead":{"code":"100100"},"body":{"a":1}} yields
        // code 0000 and data {"a":1}.
        String code = "";
        String data = "";
        String message = "";

        if (StringUtils.isNotBlank(responseData.getResult())) {
            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(responseData.getResult().toString()).getAsJsonObject();
            JsonObject responseHead = object.getAsJsonObject("responseHead");
            String coe = responseHead.get("code").getAsString();
            if ("100100".equals(coe)) {
                code = "true";
            } else {
                code = "false";
            }

            try {
                // A missing body makes get return null and toString throw, which the catch turns
                // into empty data.
                data = object.get("body").toString();
            } catch (Exception e) {
                data = "";
            }

            try {
                JsonElement mJsonElement = responseHead.get("message");
                // A missing message is pushed into the catch, so it becomes an empty string and an
                // error is logged.
                if (mJsonElement == null) {
                    throw new RuntimeException();
                }
                message = mJsonElement.getAsString();
            } catch (Exception e) {
                message = "";
                Log.e("VolleyUtil", "msg not exit");
            }
        } else {
            // A blank result is a failure, giving code 1111 below.
            code = "false";
            message = "请求错误";
        }

        if ("true".equals(code)) {
            result.setCode("0000");
            result.setData(data);
        } else {
            result.setCode("1111");
            result.setMsg(message);
        }
    }

}
