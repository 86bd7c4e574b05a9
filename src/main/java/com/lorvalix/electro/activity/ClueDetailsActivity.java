/*
 * Shows one clue's details. The ID passed through createIntent is sent to the server as request
 * type 0. The listener parses the JSON reply into a Clue, fills the title, HTML body and publish
 * time, and then swaps the loading layout for the content. A 2001 reply code clears the stored
 * user and token and hands off to a login callback, which either reloads or closes the screen.
 * Downloads started in the web view open in FileDisplayActivity, asking for storage permission
 * first when it is missing, and the report button opens CaseReportActivity once a clue has loaded.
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
import com.lorvalix.electro.model.Clue;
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

public class ClueDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle, mTime;
    private X5WebView mWebView;
    private RelativeLayout mainView;
    private EmptyLayout mErrorView;

    private String uid = null;
    private Clue mInfo;
    private String fileUrl;

    /**
     * Callers should start this screen through this intent, because onCreate reads the ID back
     * from the same "INTENT_ID" extra and closes the screen when it is absent.
     */
    public static Intent createIntent(Context context, String id) {
        return new Intent(context, ClueDetailsActivity.class).putExtra("INTENT_ID", id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clue_details);
        intent = getIntent();
        uid = intent.getStringExtra("INTENT_ID");

        // Without an ID there is nothing to request, so the screen closes before any view is bound
        // or listener set; the return keeps initView and the later steps from running.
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
        this.mainView = findView(R.id.ll_main_contain);
        this.mErrorView = findView(R.id.error_layout);
        this.mTitle = findView(R.id.tv_title);
        mWebView =  findViewById(R.id.wvWebView);
        this.mTime = findView(R.id.tv_publish_time);

        // The screen starts in the loading state; the listener later hides this layout on success
        // or switches it to the error state on failure.
        mErrorView.setErrorType(EmptyLayout.NETWORK_LOADING);
    }

    /**
     * The request type 0 passed here is the only value the listener acts on, so any other reply
     * routed to the same listener is ignored.
     */
    @Override
    public void initData() {
        // 请求详情
        HttpRequest.getClueDetail(uid, 0, listener);
    }

    @Override
    public void initEvent() {
        // The error layout's button repeats the same request and shows the retry-loading state
        // until the reply arrives.
        mErrorView.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorView.setErrorType(EmptyLayout.RETRY_LOADING);
                initData();
            }
        });

        findViewById(R.id.btn_report).setOnClickListener(this);
    }

    OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int requestType, String result, Exception e) {
            // The outcome is decided only from the parsed reply: a null result string parses to a
            // null bean and falls through to the error view.
            if (requestType == 0) {
                // The anonymous TypeToken subclass keeps the generic ResultBean<Clue> type at
                // runtime, so Gson can build the Clue inside the result field.
                Type type = new TypeToken<ResultBean<Clue>>() {
                }.getType();
                ResultBean<Clue> bean = GsonUtil.createGson().fromJson(result, type);
                if (bean != null && bean.isSuccess()) {
                    // 处置数据
                    mInfo = bean.getResult();
                    fillUI();
                    // 变更显示
                    mainView.setVisibility(View.VISIBLE);
                    mErrorView.setVisibility(View.GONE);
                } else if (bean != null && bean.getCode() == 2001) {
                    // Code 2001 drops the saved user and token before invoking the login callback;
                    // that callback reloads on a successful login and closes the screen otherwise.
                    AccountHelper.removeUser();
                    AccountHelper.removeToken();
                    AccountHelper.setCallBack(loginInterface, context);
                } else {
                    Log.e("notice detail error:", bean == null ? "" : bean.getMessage());
                    // 请求异常-提示+重新加载
                    mainView.setVisibility(View.GONE);
                    mErrorView.setErrorType(EmptyLayout.NETWORK_ERROR);
                    mErrorView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * A successful login repeats the detail request with the same uid; a failed one finishes the
     * screen.
     */
    AccountLoginInterface loginInterface = new AccountLoginInterface() {
        @Override
        public void isLogin(boolean login) {
            if (login) {
                initData();
            } else {
                finish();
            }
        }
    };

    private void fillUI() {
        // Guards against a success reply with an empty result, leaving the views unchanged and
        // still hidden behind the loading layout.
        if (mInfo == null) return;

        this.mTitle.setText(mInfo.getTitle());

        // The body goes to the web view as content, and the download hook is attached right after
        // it on every successful load.
        mWebView.initData(mInfo.getContent());
        initWebPreView();

        // 设置发布时间
        if (mInfo.getPublishTime() == null) {
            // A missing publish time hides the time row instead of showing empty text; otherwise
            // DateUtils formats it.
            this.mTime.setVisibility(View.GONE);
        }else{
            this.mTime.setText(DateUtils.getDateToString(mInfo.getPublishTime()));
            this.mTime.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebPreView() {
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The URL is kept in a field because, when permission has to be asked for, the
                // file is opened later from onRequestPermissionsResult, which does not receive
                // this callback's arguments.
                fileUrl = url;
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 here is the one onRequestPermissionsResult handles.
                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    FileDisplayActivity.actionStart(context, fileUrl);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back walks the web view's history first, and only leaves the screen once there is no
        // earlier page.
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
                // Only the first result is checked, matching the single permission requested; a
                // denial shows a toast and the stored URL is not opened.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FileDisplayActivity.actionStart(context, fileUrl);
                } else {
                    showShortToast("你拒绝了权限申请，可能无法下载文件到本地哟！");
                }
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped so the report screen is not opened twice.
        if (isFastDoubleClick()) return;
        if (v.getId() == R.id.btn_report) {
            // Until the detail reply has set mInfo there is no ID or title to pass, so the tap
            // does nothing.
            if (mInfo == null) {
                return;
            }
            toActivity(CaseReportActivity.createIntent(context, mInfo.getId(), mInfo.getTitle()));
        }
    }
}
