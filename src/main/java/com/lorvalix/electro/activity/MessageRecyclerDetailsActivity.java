/*
 * Shows a message's title and content, both taken from the extras that createIntent sets. onCreate
 * sets the layout, keeps the intent, then runs initView, initData and initEvent; initData relies
 * on the views initView found. There is no network call and no click handling.
 */
package com.lorvalix.electro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorvalix.electro.R;
import com.lorvalix.electro.util.StringUtil;

/**
 * 消息详情：显示消息中心里一条消息的标题和内容。
 */
public class MessageRecyclerDetailsActivity extends BaseActivity {

    /**
     * Keys used only between createIntent and initData.
     */
    private static final String INTENT_CONTENT = "INTENT_CONTENT";
    private static final String INTENT_TITLE = "INTENT_TITLE";

    private TextView mTitle;
    private TextView mContent;

    /**
     * Note the order: content first, then title.
     */
    public static Intent createIntent(Context ctx, String content, String title) {
        return new Intent(ctx, MessageRecyclerDetailsActivity.class)
                .putExtra(INTENT_CONTENT, content)
                .putExtra(INTENT_TITLE, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        intent = getIntent();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        // Needs tvBaseTitle in this layout; BaseActivity.setContentView looked it up.
        tvBaseTitle.setText(R.string.message_details_title);
        mTitle = findView(R.id.tv_title);
        mContent = findView(R.id.tv_content);
    }

    @Override
    public void initData() {
        // A missing extra gives null here, which is passed to StringUtil.getTrimedString.
        mTitle.setText(StringUtil.getTrimedString(intent.getStringExtra(INTENT_TITLE)));
        mContent.setText(StringUtil.getTrimedString(intent.getStringExtra(INTENT_CONTENT)));
    }

    @Override
    public void initEvent() {
    }
}
