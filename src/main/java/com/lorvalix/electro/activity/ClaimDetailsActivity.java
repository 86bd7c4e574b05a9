/*
 * Shows one claim's detail, fetched by the id that createIntent supplies. initData requests it
 * with tag 0. On success listener fills the title, web content and time; on code 2001 it clears
 * the session and starts login; otherwise it shows the error layout, whose button retries the
 * fetch. A download started inside the web view opens FileDisplayActivity, first asking for
 * storage write permission if it is not granted; fileUrl carries the URL across that request. Back
 * steps through web history before leaving.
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

import com.google.gson.reflect.TypeToken;
import com.lorvalix.electro.R;
import com.lorvalix.electro.interfaces.AccountLoginInterface;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.ClaimDetail;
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

public class ClaimDetailsActivity extends BaseActivity {

    /**
     * Last fetched detail; fillUI reads it and does nothing while it is null.
     */
    private ClaimDetail mInfo;
    private TextView mTitle;
    private TextView mTime;
    private X5WebView mWebView;
    private String uid = null;
    private RelativeLayout mainView;
    private EmptyLayout mErrorView;
    /**
     * URL of the latest download request, kept so onRequestPermissionsResult can open it after a
     * grant.
     */
    private String fileUrl;


    public static Intent createIntent(Context ctx, String id) {

        return new Intent(ctx, ClaimDetailsActivity.class).putExtra("INTENT_ID", id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_details);
        intent = getIntent();
        uid = intent.getStringExtra("INTENT_ID");
        // Without an id there is nothing to fetch, so the page closes before any view is bound.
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
        // Starts in NETWORK_LOADING until the first response; a retry switches to RETRY_LOADING
        // before reloading.
        mErrorView.setErrorType(EmptyLayout.NETWORK_LOADING);
    }

    @Override
    public void initData() {
        // Tag 0 matches the only branch listener handles; the same call serves the first load,
        // retries and re-login.
        HttpRequest.getClaimDetail(uid, 0, listener);
    }

    @Override
    public void initEvent() {
        mErrorView.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the retry loading state before fetching again.
                mErrorView.setErrorType(EmptyLayout.RETRY_LOADING);
                initData();
            }
        });
    }

    private void fillUI() {
        if (mInfo == null) {
            return;
        }
        mTitle.setText(mInfo.getTitle());
        mWebView.initData(mInfo.getContent());
        // The download listener is set again each time the content is filled.
        initWebPreView();

        // A missing create time hides the time view, so no empty date is shown.
        if (mInfo.getCreateTime() == null) {
            mTime.setVisibility(View.GONE);
        } else {
            mTime.setText(DateUtils.getDateToString(mInfo.getCreateTime()));
            mTime.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebPreView() {
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                fileUrl = url;
                // Request code 1 here pairs with case 1 in onRequestPermissionsResult, which
                // resumes the download with fileUrl.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    FileDisplayActivity.actionStart(context, fileUrl);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous web page while the web view has history, and leaves the
        // activity only when it has none.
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
                // An empty grantResults array, e.g. from an interrupted request, counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FileDisplayActivity.actionStart(context, fileUrl);
                } else {
                    showShortToast("你拒绝了权限申请，可能无法下载文件到本地哟！");
                }
                break;
            default:
        }
    }

    OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int tag, String data, Exception error) {
            if (tag == 0) {
                Type type = new TypeToken<ResultBean<ClaimDetail>>() {
                }.getType();
                ResultBean<ClaimDetail> bean = GsonUtil.createGson().fromJson(data, type);
                // Success shows the main view and hides the error layout; a null bean becomes code
                // 0 here, so it falls through to the error branch.
                if (bean != null && bean.isSuccess()) {
                    mInfo = bean.getResult();
                    fillUI();
                    mainView.setVisibility(View.VISIBLE);
                    mErrorView.setVisibility(View.GONE);
                } else if ((bean != null ? bean.getCode() : 0) == 2001) {
                    AccountHelper.removeUser();
                    AccountHelper.removeToken();
                    AccountHelper.setCallBack(loginInterface, context);
                } else {
                    // With a null bean an empty string is logged in place of the server message.
                    Log.e("notice detail error:", bean == null ? "" : bean.getMessage());
                    mainView.setVisibility(View.GONE);
                    mErrorView.setErrorType(EmptyLayout.NETWORK_ERROR);
                    mErrorView.setVisibility(View.VISIBLE);
                }

            }
        }
    };


    /**
     * After a forced re-login the detail is fetched again; declining login closes the page.
     */
    AccountLoginInterface loginInterface = new AccountLoginInterface() {
        @Override
        public void isLogin(boolean isLogin) {
            if (isLogin) {
                initData();
            } else {
                finish();
            }
        }
    };
}
