/*
 * Covers the content area with one of four states: loading, network error with a retry button, no
 * data, or a generic load failure. A new layout starts in the loading state. Each setErrorType
 * call shows the layout again, so callers hide it themselves once data arrives.
 */
package com.lorvalix.electro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvalix.electro.R;

/**
 * 加载中/加载失败/无数据的占位布局，布局中以 error_layout 使用。setErrorType 切换状态并显示本布局，
 * 加载成功后由调用方 setVisibility(GONE)。mButton 为重试按钮，只在网络错误时显示，点击事件由调用方设置
 */
public class EmptyLayout extends LinearLayout {
    /**
     * 网络错误，显示重试按钮
     */
    public static final int NETWORK_ERROR = 1;
    /**
     * 加载中
     */
    public static final int NETWORK_LOADING = 2;
    /**
     * 点击重试后重新加载中
     */
    public static final int RETRY_LOADING = 6;
    /**
     * 没有数据（搜索返回 1001）
     */
    public static final int NODATA = 7;

    /**
     * Public so the owning screen can attach the retry click handler; it is visible only in the
     * NETWORK_ERROR state.
     */
    public Button mButton;
    private final ProgressBar mLoading;
    private final TextView mMessage;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 盖住下面的内容，不让点击穿透；布局中没有设置背景时用页面背景色
        setClickable(true);
        // The two-argument constructor has already applied any background from XML, so this
        // fallback only fills in when the layout set none.
        if (getBackground() == null) {
            setBackgroundResource(R.color.framework_page_bg);
        }
        LayoutInflater.from(context).inflate(R.layout.framework_empty_layout, this, true);
        mLoading = findViewById(R.id.pbEmptyLoading);
        mMessage = findViewById(R.id.tvEmptyMessage);
        mButton = findViewById(R.id.btnEmptyRetry);
        // Called last, because setErrorType uses the three child views found just above.
        setErrorType(NETWORK_LOADING);
    }

    /**
     * Always sets VISIBLE first, so a layout hidden after a load shows again when a later load
     * starts or fails.
     */
    public void setErrorType(int type) {
        setVisibility(VISIBLE);
        // The spinner shows for both loading types. For example, type 6 shows the spinner, hides
        // the retry button and shows the loading text.
        mLoading.setVisibility(type == NETWORK_LOADING || type == RETRY_LOADING ? VISIBLE : GONE);
        mButton.setVisibility(type == NETWORK_ERROR ? VISIBLE : GONE);
        switch (type) {
            case NETWORK_ERROR:
                mMessage.setText(R.string.empty_network_error);
                break;
            case NETWORK_LOADING:
            case RETRY_LOADING:
                mMessage.setText(R.string.empty_loading);
                break;
            case NODATA:
                mMessage.setText(R.string.empty_no_data);
                break;
            // Any value not matched above, including unlisted ones, falls to the generic failure
            // text with no spinner and no retry button.
            default:
                // 8：其他加载失败
                mMessage.setText(R.string.empty_load_failed);
                break;
        }
    }
}
