/*
 * Shows one notice, fetched by the id in INTENT_ID. Every server reply comes back to listener with
 * its request code. The first successful DETAIL reply fills the page and hides the EmptyLayout. A
 * like or subscribe click sends its request, and a code 200 reply triggers a REFRESH whose reply
 * updates only the buttons. Code 2001 in a reply clears the stored user and token and asks
 * AccountHelper for a login; loginInterface reloads on success and finishes otherwise. Web view
 * downloads open FileDisplayActivity once storage permission is granted.
 */
package com.lorvalix.electro.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lorvalix.electro.R;
import com.lorvalix.electro.interfaces.AccountLoginInterface;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.Notice;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.ui.EmptyLayout;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.DateUtils;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.util.Log;
import com.lorvalix.electro.util.StringUtil;
import com.lorvalix.electro.widget.X5WebView;
import com.tencent.smtt.sdk.DownloadListener;

import java.lang.reflect.Type;

/**
 * 资讯详情：标题、发布单位、时间和 HTML 内容，底部点赞、订阅。
 * Like and subscribe are toggled on the server; after a success the notice is fetched again so
 * the buttons show the server's flags and counts. Download links open FileDisplayActivity once
 * storage permission is granted, as on the other detail screens.
 */
public class NoticeDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes: 0 first load (fills everything), 1 like, 2 subscribe, 3 reload after a
     * like/subscribe (updates only the buttons).
     */
    private static final int REQUEST_DETAIL = 0;
    private static final int REQUEST_LIKE = 1;
    private static final int REQUEST_SUBSCRIBE = 2;
    private static final int REQUEST_REFRESH = 3;

    /**
     * Last notice from a successful DETAIL or REFRESH reply; while null, clicks and fillUI do
     * nothing.
     */
    private Notice mInfo;
    private TextView mTitle;
    private TextView mTime;
    private TextView mDept;
    private X5WebView mWebView;
    private TextView mLike;
    private TextView mSubscribe;
    /**
     * Notice id sent with every request.
     */
    private String uid = null;
    private LinearLayout mainView;
    private EmptyLayout mErrorView;
    /**
     * Most recent download url from the web view; onRequestPermissionsResult opens it after a
     * grant.
     */
    private String fileUrl;

    /**
     * The id is required; onCreate finishes with an error without it.
     */
    public static Intent createIntent(Context ctx, String id) {
        // The literal key has to match the one read in onCreate.
        return new Intent(ctx, NoticeDetailsActivity.class).putExtra("INTENT_ID", id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_details);
        intent = getIntent();
        uid = intent.getStringExtra("INTENT_ID");
        // Only null is rejected; an empty id still goes on to the request.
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
        tvBaseTitle.setText(R.string.notice_details_title);
        mainView = findView(R.id.ll_main_contain);
        mErrorView = findView(R.id.error_layout);
        mTitle = findView(R.id.tv_title);
        mTime = findView(R.id.tv_publish_time);
        mDept = findView(R.id.tv_publish_dept);
        mWebView = findView(R.id.wvWebView);
        mLike = findView(R.id.tv_like);
        mSubscribe = findView(R.id.tv_subscribe);
        // Starts in NETWORK_LOADING until the first response; a retry switches to RETRY_LOADING
        // before reloading.
        mErrorView.setErrorType(EmptyLayout.NETWORK_LOADING);
    }

    @Override
    public void initData() {
        // Also run by the retry button and after a successful relogin.
        HttpRequest.getNoticeDetail(uid, REQUEST_DETAIL, listener);
    }

    @Override
    public void initEvent() {
        mErrorView.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorView.setErrorType(EmptyLayout.RETRY_LOADING);
                initData();
            }
        });
        mLike.setOnClickListener(this);
        mSubscribe.setOnClickListener(this);
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Kept in a field so onRequestPermissionsResult can open it after the grant.
                fileUrl = url;
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Permission request code 1 is checked in onRequestPermissionsResult. It is
                    // separate from the HTTP tags, so it does not clash with REQUEST_LIKE.
                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    FileDisplayActivity.actionStart(context, fileUrl);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // No clicks before the notice is loaded, and none while a quick second tap.
        if (mInfo == null || isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_like:
                // The reply reaches listener under REQUEST_LIKE; the like state itself changes
                // only after the REFRESH that follows.
                HttpRequest.noticeLike(uid, REQUEST_LIKE, listener);
                break;
            case R.id.tv_subscribe:
                HttpRequest.noticeSubscribe(uid, REQUEST_SUBSCRIBE, listener);
                break;
            default:
                break;
        }
    }

    private void fillUI() {
        if (mInfo == null) {
            return;
        }
        mTitle.setText(StringUtil.getTrimedString(mInfo.getTitle()));
        // A null unit hides the department, a null time hides the time.
        if (StringUtil.isEmpty(mInfo.getUnit())) {
            mDept.setVisibility(View.GONE);
        } else {
            mDept.setText(mInfo.getUnit());
            mDept.setVisibility(View.VISIBLE);
        }
        if (mInfo.getTime() == null) {
            mTime.setVisibility(View.GONE);
        } else {
            mTime.setText(StringUtil.getNoBlankString(DateUtils.getDateToString(mInfo.getTime())));
            mTime.setVisibility(View.VISIBLE);
        }
        mWebView.initData(mInfo.getContent());
        fillActions();
    }

    /**
     * 点赞、订阅按钮：选中状态和数量都取自服务器返回的资讯
     */
    private void fillActions() {
        // Calling equals on the constant makes a null flag count as not liked.
        boolean liked = Notice.LIKE.equals(mInfo.getLikeFlag());
        mLike.setActivated(liked);
        // The trimmed count fills the string resource's format argument.
        mLike.setText(getString(liked ? R.string.notice_liked : R.string.notice_like, countOf(mInfo.getLikeNum())));
        // Only a value equal to Long 1 counts as subscribed; null or any other value does not.
        boolean subscribed = Long.valueOf(1L).equals(mInfo.getSubsFlag());
        mSubscribe.setActivated(subscribed);
        mSubscribe.setText(getString(subscribed ? R.string.notice_subscribed : R.string.notice_subscribe, countOf(mInfo.getSubsNum())));
    }

    private static String countOf(String num) {
        // For example, null or "" gives "0", and " 12 " gives "12".
        return StringUtil.isEmpty(num) ? "0" : num.trim();
    }

    @Override
    public void onBackPressed() {
        // Back walks the web view history first and leaves the screen only when there is none.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request from onDownloadStart uses code 1.
        if (requestCode == 1) {
            // An empty grantResults array means the request was cancelled, and it is treated as a
            // refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                FileDisplayActivity.actionStart(context, fileUrl);
            } else {
                showShortToast("你拒绝了权限申请，可能无法下载文件到本地哟！");
            }
        }
    }

    OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int tag, String data, Exception error) {
            switch (tag) {
                case REQUEST_DETAIL:
                case REQUEST_REFRESH:
                    // The TypeToken keeps the generic type so Gson builds a Notice inside the
                    // ResultBean.
                    Type type = new TypeToken<ResultBean<Notice>>() {
                    }.getType();
                    ResultBean<Notice> bean = GsonUtil.createGson().fromJson(data, type);
                    if (bean != null && bean.isSuccess() && bean.getResult() != null) {
                        mInfo = bean.getResult();
                        // DETAIL fills the whole page. REFRESH updates only the buttons, so the
                        // web view content is not loaded again.
                        if (tag == REQUEST_DETAIL) {
                            fillUI();
                            mainView.setVisibility(View.VISIBLE);
                            mErrorView.setVisibility(View.GONE);
                        } else {
                            fillActions();
                        }
                    } else if ((bean != null ? bean.getCode() : 0) == 2001) {
                        relogin();
                    } else {
                        Log.e("notice detail error:", bean == null ? "" : bean.getMessage());
                        // A failed REFRESH leaves the page and buttons as they were.
                        if (tag == REQUEST_DETAIL) {
                            mainView.setVisibility(View.GONE);
                            mErrorView.setErrorType(EmptyLayout.NETWORK_ERROR);
                            mErrorView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case REQUEST_LIKE:
                case REQUEST_SUBSCRIBE:
                    Type rawType = new TypeToken<ResultBean>() {
                    }.getType();
                    // A raw ResultBean is enough because only the code and message are read.
                    ResultBean result = GsonUtil.createGson().fromJson(data, rawType);
                    if (result != null && result.getCode() == 200) {
                        // Fetched again so the buttons show the server's flags and counts, not a
                        // guessed local toggle.
                        HttpRequest.getNoticeDetail(uid, REQUEST_REFRESH, listener);
                    } else if (result != null && result.getCode() == 2001) {
                        relogin();
                    } else {
                        // The server's message is shown if it has one, otherwise the generic
                        // failure text.
                        showShortToast(result == null || StringUtil.isEmpty(result.getMessage())
                                ? getString(R.string.notice_action_failed) : result.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void relogin() {
        // The stored user and token are cleared before a new login is requested.
        AccountHelper.removeUser();
        AccountHelper.removeToken();
        // AccountHelper reports the login outcome through loginInterface.
        AccountHelper.setCallBack(loginInterface, context);
    }

    AccountLoginInterface loginInterface = new AccountLoginInterface() {
        @Override
        public void isLogin(boolean isLogin) {
            if (isLogin) {
                // Reloads with REQUEST_DETAIL, so after a relogin during a like the whole page is
                // refilled; the like is not sent again.
                initData();
            } else {
                finish();
            }
        }
    };
}
