/*
 * Base screen for the app's activities. It stores the activity in context, finds the tvBaseTitle
 * view each time a layout is set, and offers toast, navigation, keyboard, double-tap guard and
 * exit-animation helpers. A layout set with an OnBottomDragListener also turns horizontal swipes
 * that no child view consumed into onDragBottom calls. Permission results go on to
 * EasyPermissions. The subclasses shown set their layout in onCreate and then call initView,
 * initData and initEvent in that order.
 */
package com.lorvalix.electro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvalix.electro.R;
import com.lorvalix.electro.interfaces.OnBottomDragListener;
import com.lorvalix.electro.interfaces.Presenter;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Activity 基类：context/intent/标题、非滚动部分的水平滑动监听、Toast、跳转、防重复点击和退出动画
 */
public abstract class BaseActivity extends FragmentActivity implements Presenter {

    /**
     * 防重复点击的间隔，毫秒
     */
    private static final long FAST_CLICK_INTERVAL = 500;

    /**
     * Assigned in onCreate, so it is null until super.onCreate has run; subclasses use it both as
     * a Context and as an Activity.
     */
    protected BaseActivity context;
    /**
     * Not filled here; subclasses assign getIntent() to it in their own onCreate.
     */
    protected Intent intent;
    /**
     * 布局中 id 为 tvBaseTitle 的标题，没有时为 null
     */
    protected TextView tvBaseTitle;
    /**
     * finish 时当前页面的退出动画，0 为不设置
     */
    protected int exitAnim = 0;

    /**
     * Stays null unless the two-argument setContentView was used, and while null onTouchEvent does
     * no swipe detection.
     */
    private OnBottomDragListener onBottomDragListener;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared against the matching ACTION_UP.
     */
    private float downX;
    private float downY;
    /**
     * Uptime of the last click that isFastDoubleClick let through; 0 means none yet.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Runs for every layout set; subclasses call tvBaseTitle.setText right after, so their
        // layouts need a view with this id.
        tvBaseTitle = findViewById(R.id.tvBaseTitle);
    }

    /**
     * @param listener 在非滚动部分水平滑动时回调
     */
    public void setContentView(@LayoutRes int layoutResID, OnBottomDragListener listener) {
        // Goes through the one-argument override so tvBaseTitle is looked up too.
        setContentView(layoutResID);
        onBottomDragListener = listener;
    }

    /**
     * 只收到没有被子 View 消费的触摸事件，即非滚动部分的滑动：水平距离超过 60dp 且大于垂直距离的两倍时回调
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onBottomDragListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_UP:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // 60dp converted to pixels: at density 3.0 this is 180px.
                    float minDistance = 60 * getResources().getDisplayMetrics().density;
                    // Example at density 3.0: dx = -200 and dy = 50 passes (200 > 180 and 200 >
                    // 100); dx = 200 and dy = 120 fails because 200 is not more than 240.
                    if (Math.abs(dx) > minDistance && Math.abs(dx) > 2 * Math.abs(dy)) {
                        // true when the finger moved right to left.
                        onBottomDragListener.onDragBottom(dx < 0);
                        return true;
                    }
                    // Short or steep swipes fall through to the default handling.
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        // The cast is unchecked, so a wrong V fails with ClassCastException where the caller
        // assigns the result.
        return (V) findViewById(id);
    }

    /**
     * 用 Application 的 Context 显示，finish 之后调用也能显示
     */
    public void showShortToast(String string) {
        Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
    }

    public void showShortToast(int stringResId) {
        showShortToast(getString(stringResId));
    }

    public void toActivity(Intent intent) {
        startActivity(intent);
    }

    public void toActivity(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * 距离上次返回 false 的调用不到 500ms 时返回 true
     */
    public boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        // lastClickTime is not updated when a tap is rejected. Example: taps at 10000, 10300 and
        // 10600 give false, true, false, because 10600 is measured from the accepted 10000.
        if (lastClickTime != 0 && time - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public void finishWithError(String error) {
        showShortToast(error);
        finish();
    }

    /**
     * 隐藏软键盘
     */
    public void closeSoftManager() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (imm != null) {
            // Uses the focused view's window token, or the decor view's when nothing has focus.
            imm.hideSoftInputFromWindow((focus != null ? focus : getWindow().getDecorView()).getWindowToken(), 0);
        }
    }

    public Activity getActivity() {
        // Lets anonymous classes in subclasses get the activity as an Activity, where this would
        // be the inner object.
        return this;
    }

    /**
     * 布局中返回按钮的 android:onClick
     */
    public void onReturnClick(View v) {
        // Goes through onBackPressed so subclass overrides apply, such as the web view history in
        // NoticeDetailsActivity.
        onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        if (exitAnim != 0) {
            // Only the exit animation is set. It has to run right after finish for the pending
            // transition to apply.
            overridePendingTransition(0, exitAnim);
        }
    }

    /**
     * Hands permission results on to EasyPermissions, so a screen's PermissionCallbacks and its
     * {@code @AfterPermissionGranted} method are reached.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
