/*
 * Shows a pushed notice's text in a full-window popup and lets the user close it or open the
 * notice's details. show stores the calling activity in a static field and passes the content and
 * id as extras. onCreate then runs initView, initData and initEvent in that order, so the text
 * view exists before initData fills it. The view button uses the stored id and the static activity
 * to decide whether to open NoticeDetailsActivity, and the popup finishes after either button.
 */
package com.lorvalix.electro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvalix.electro.R;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.StringUtil;
import com.lorvalix.electro.util.ToastUtil;

public class JPushMessageActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTextMessageInfo;
    private String mContent;
    private String mId;
    /**
     * Holds the activity from the latest show call. onClick uses it as the context for the toast
     * and the detail intent, so show must have run before the view button is pressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity mActivity;

    public static void show(Activity activity, String content, String id) {
        mActivity = activity;
        Intent intent = new Intent(activity, JPushMessageActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpush_message_popupview);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        mTextMessageInfo = findViewById(R.id.tv_message_info);
    }

    @Override
    public void initData() {
        setTitle("");
        // Stretches the window to the full width and height, so the popup layout fills the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mContent = getIntent().getStringExtra("content");
        this.mId = getIntent().getStringExtra("id");
        mTextMessageInfo.setText(StringUtil.getString(mContent));
    }

    @Override
    public void initEvent() {
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Returns with nothing done when the base class reports a fast double click, so one tap
        // cannot open the details twice.
        if (isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_view:
                // An empty or missing id only shows an error. Otherwise AccountHelper.checkLogin
                // is given the detail intent, and only a true result starts it here. The popup
                // finishes in every case.
                if (TextUtils.isEmpty(mId)) {
                    ToastUtil.show(mActivity, R.string.view_error);
                } else if (AccountHelper.checkLogin(mActivity, NoticeDetailsActivity.createIntent(mActivity, mId))) {
                    startActivity(NoticeDetailsActivity.createIntent(mActivity, mId));
                }
                finish();
                break;
        }
    }
}
