/*
 * Shows an agreement text whose code and title come from the intent. initData sets the title and
 * requests the agreement with callback id 0. On code 200 the listener stores the Protocol, hides
 * the error layout and builds the web view, which wraps the content in a minimal HTML page or
 * shows a placeholder when it is empty. The error layout's button repeats initData. Back presses,
 * the bottom-drag gesture and pause and resume are passed to the web view, which is destroyed and
 * cleared in onDestroy.
 */
package com.lorvalix.electro.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lorvalix.electro.R;
import com.lorvalix.electro.interfaces.OnBottomDragListener;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.Protocol;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.ui.EmptyLayout;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;

import java.lang.reflect.Type;

/**
 * 使用协议
 */
public class ProtocolActivity extends BaseActivity implements OnBottomDragListener, View.OnClickListener {

    /**
     * Despite its value this is the key for the agreement code; createIntent and onCreate both use
     * the constant, so they stay in step.
     */
    public static final String INTENT_CODE = "INTENT_URL";

    private TextView mTitle;
    private EmptyLayout mError;
    private WebView wvWebView;

    private String code;
    private String titleName;
    private Protocol mProtocol = null;


    /**
     * The title travels under "INTENT_TITLE" and the code under INTENT_CODE.
     */
    public static Intent createIntent(Context context, String title, String code) {
        return new Intent(context, ProtocolActivity.class).putExtra("INTENT_TITLE", title).putExtra(INTENT_CODE, code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.protocol_view_activity);

        // Neither extra is checked; a missing code is passed straight to the request.
        code = getIntent().getStringExtra(INTENT_CODE);
        titleName = getIntent().getStringExtra("INTENT_TITLE");
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        mTitle = findView(R.id.tv_title);
        mError = findView(R.id.error_layout);
        wvWebView = findView(R.id.wvWebView);
    }

    @Override
    public void initData() {
        // The title is set here rather than in initView, so every retry sets it again.
        mTitle.setText(titleName);
        HttpRequest.getAgreement(code, 0, listener);
    }


    private OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int callbackId, String response, Exception e) {
            if (callbackId == 0) {
                Type type = new TypeToken<ResultBean<Protocol>>() {
                }.getType();
                ResultBean<Protocol> bean = GsonUtil.createGson().fromJson(response, type);
                // Success is judged by code 200 alone; the stored result may still be null, which
                // initWebView turns into the placeholder text.
                if (bean != null && bean.getCode() == 200) {
                    mProtocol = bean.getResult();
                    mError.setVisibility(View.GONE);
                    initWebView();
                }else {
                    // A null bean or any code other than 200 leaves the web view unloaded and sets
                    // the error layout to NETWORK_LOADING.
                    mError.setErrorType(EmptyLayout.NETWORK_LOADING);
                }
            }
        }
    };



    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Covers a response that arrives after onDestroy has cleared the field.
        if (wvWebView == null) {
            return;
        }
        WebSettings settings = wvWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        wvWebView.requestFocus();
        // Both overrides only call super, so the page behaves as with the default chrome client.
        wvWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // Loading the URL here and returning true keeps link taps inside this web view instead of
        // passing them to another app.
        wvWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                wvWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // Example: content "<p>A</p>" gives "<!DOCTYPE html><html><body><p>A</p></body></html>";
        // null or empty content puts the placeholder text between the body tags.
        String strHtml = "<!DOCTYPE html><html><body>";
        if (mProtocol != null && !TextUtils.isEmpty(mProtocol.getContent())) {
            strHtml += mProtocol.getContent();
        } else {
            strHtml += "暂无协议内容";
        }
        strHtml += "</body></html>";
        // Loaded as it is, in UTF-8: plain loadData would URL-decode the text and cut it at a '#' or '%'.
        wvWebView.loadDataWithBaseURL(null, strHtml, "text/html", "utf-8", null);
    }

    @Override
    public void initEvent() {
        mError.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mError.setErrorType(EmptyLayout.RETRY_LOADING);
                initData();
            }
        });

    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // A right-to-left drag moves forward in the web history when it can; any other drag acts
        // like the back key.
        if (rightToLeft) {
            if (wvWebView.canGoForward()) {
                wvWebView.goForward();
            }
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onReturnClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Steps back through pages opened from links before the activity itself is left.
        if (wvWebView.canGoBack()) {
            wvWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the web view with the activity stops its extra work while the page is hidden.
        wvWebView.onPause();
    }

    @Override
    protected void onResume() {
        // The web view resumes before the activity's own resume runs.
        wvWebView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (wvWebView != null) {
            // The field is cleared after destroy so later code, such as the initWebView guard,
            // sees that no web view remains.
            wvWebView.destroy();
            wvWebView = null;
        }
        super.onDestroy();
    }


    /**
     * Required by View.OnClickListener and left empty.
     */
    @Override
    public void onClick(View view) {

    }
}
