/*
 * Shows one prevention record fetched by the id passed in the intent. onCreate reads the id,
 * builds the views in a loading state and requests the detail with callback id 0. The response
 * listener then takes one of three paths: it fills the title, web content and publish time on
 * success; it clears the stored account and hands control to AccountHelper on code 2001; or it
 * shows the error layout, whose button repeats the same request. Downloads started inside the web
 * view open in FileDisplayActivity, after storage write permission is requested if missing, and
 * the permission callback reuses the URL kept in fileUrl.
 */
package com.lorvalix.electro.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lorvalix.electro.R;
import com.lorvalix.electro.interfaces.AccountLoginInterface;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.Prevention;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.ui.EmptyLayout;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.DateUtils;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.util.Log;
import com.lorvalix.electro.widget.X5WebView;
import com.tencent.smtt.sdk.DownloadListener;

import java.lang.reflect.Type;

/**
 * 防范详情
 */
public class PreventionDetailsActivity extends BaseActivity {

    private TextView mTitle;
    private X5WebView mWebView; //加载详情页面
    private TextView mTime;//发表时间
    private RelativeLayout mainView;
    private EmptyLayout mErrorView;

    private String uid = null;
    private Prevention mInfo;
    /**
     * Last URL given to the download listener, kept so onRequestPermissionsResult can open it once
     * the permission dialog returns.
     */
    private String fileUrl;

    /**
     * The id goes under "INTENT_ID", the same key onCreate reads back.
     */
    public static Intent createIntent(Context context, String id) {
        return new Intent(context, PreventionDetailsActivity.class)
                .putExtra("INTENT_ID", id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prevention_details);
        intent = getIntent();
        uid = intent.getStringExtra("INTENT_ID");
        // Without an id there is nothing to request, so the activity ends before any view or
        // request is set up.
        if (uid == null) {
            finishWithError("记录不存在！");
            return;
        }
        initView();
        initData();
        initEvent();
    }


    @Override
    public void initView() {
        mainView = findView(R.id.ll_main_contain);
        mErrorView = findView(R.id.error_layout);
        mTitle = findView(R.id.tv_title);
        mWebView = findViewById(R.id.wvWebView);
        mTime = findView(R.id.tv_publish_time);

        // Starts in the loading state so the error layout covers the screen until the first
        // response arrives.
        mErrorView.setErrorType(EmptyLayout.NETWORK_LOADING);

    }

    @Override
    public void initData() {
        // Callback id 0 is the only id the listener handles; responses with any other id are
        // ignored.
        HttpRequest.getPreventionDetail(uid, 0, listener);
    }

    @Override
    public void initEvent() {
        mErrorView.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows loading again and sends the identical request; the response listener
                // decides which view ends up visible.
                mErrorView.setErrorType(EmptyLayout.RETRY_LOADING);
                initData();
            }
        });
    }

    /**
     * Runs for every request from initData, including retries and the request repeated after a new
     * login.
     */
    OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int callbackId, String response, Exception e) {
            if (callbackId == 0) {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
                // Prevention inside the ResultBean instead of a plain map.
                Type type = new TypeToken<ResultBean<Prevention>>() {
                }.getType();
                ResultBean<Prevention> bean;
                try {
                    bean = GsonUtil.createGson().fromJson(response, type);
                } catch (JsonSyntaxException ex) { // 非 JSON 的回复（如错误页）按失败显示
                    bean = null;
                }
                if (bean != null && bean.isSuccess()) {
                    mInfo = bean.getResult();
                    fillUI();
                    mainView.setVisibility(View.VISIBLE);
                    mErrorView.setVisibility(View.GONE);
                } else if (bean != null && bean.getCode() == 2001) {
                    // Code 2001 drops the saved user and token before AccountHelper is asked to
                    // report, through loginInterface, whether a login succeeded.
                    AccountHelper.removeUser();
                    AccountHelper.removeToken();
                    AccountHelper.setCallBack(loginInterface, context);
                } else {
                    // A null bean, from an empty or non-JSON response, is logged with an empty
                    // message and shown like a failed result.
                    Log.e("notice detail error:", (bean == null ? "" : bean.getMessage()));
                    mainView.setVisibility(View.GONE);
                    mErrorView.setErrorType(EmptyLayout.NETWORK_ERROR);
                    mErrorView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * 判断是否登录身份验证是否失效的回调接口
     */
    AccountLoginInterface loginInterface = new AccountLoginInterface() {

        @Override
        public void isLogin(boolean isLogin) {
            // After a successful login the detail request is sent again; if login is refused the
            // page closes.
            if (isLogin) {
                initData();
            } else {
                finish();
            }
        }
    };

    private void fillUI() {
        // A null result leaves the views untouched, although the caller still makes the main view
        // visible.
        if (mInfo == null) {
            return;
        }
        mTitle.setText(mInfo.getAkTitle());
        mWebView.initData(mInfo.getAkContent());
        // The download handler is attached each time content is filled, replacing any earlier one.
        initWebPreView();
        if (mInfo.getCreateTime() == null) {
            mTime.setVisibility(View.GONE);
        } else {
            String time = DateUtils.getDateToString(mInfo.getCreateTime());
            mTime.setText(time);
            mTime.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebPreView() {
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                fileUrl = url;
                //打开文件前先检查文件写入权限，未授予时先申请
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.
                                WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 matches the only case handled in onRequestPermissionsResult,
                    // which then opens fileUrl.
                    ActivityCompat.requestPermissions(context,
                            new String[]{Manifest.permission.
                                    WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    FileDisplayActivity.actionStart(context, fileUrl);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's history; only when no earlier page remains does it leave
        // the activity.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty result array, as when the dialog is cancelled, counts as denied and
                // shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FileDisplayActivity.actionStart(context, fileUrl);
                } else {
                    showShortToast("你拒绝了权限申请，可能无法下载文件到本地哟！");
                }
                break;
        }
    }

}
