/*
 * Gives fragments an activity-like API: onCreateView only records the inflater, container and
 * host, setContentView inflates the layout into view, and findView, toasts, navigation and a
 * double-click guard work on those fields. The host must be a BaseActivity.
 */
package com.lorvalix.electro.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvalix.electro.activity.BaseActivity;
import com.lorvalix.electro.interfaces.Presenter;

/**
 * Fragment 基类。子类在 onCreateView 中先调 super.onCreateView，再 setContentView，最后 return view
 */
public abstract class BaseFragment extends Fragment implements Presenter {

    /**
     * 防重复点击的间隔，毫秒
     */
    private static final long FAST_CLICK_INTERVAL = 500;

    /**
     * 所在的 Activity，onCreateView 时赋值
     */
    protected BaseActivity context;
    /**
     * setContentView 填充的根布局
     */
    protected View view;
    protected LayoutInflater inflater;
    protected ViewGroup container;
    protected Bundle argument;

    private long lastClickTime;

    /**
     * 只保存 inflater、container 和 context，不填充布局，返回值为 null
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        // The cast throws ClassCastException if the host is not a BaseActivity; the toast helpers
        // need this field set.
        context = (BaseActivity) getActivity();
        return view;
    }

    public void setContentView(@LayoutRes int layoutResID) {
        // Inflated against container for its layout params without attaching; the fragment manager
        // adds the returned view.
        view = inflater.inflate(layoutResID, container, false);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        // The cast is unchecked: a wrong target type fails with ClassCastException where the
        // result is assigned.
        return (V) view.findViewById(id);
    }

    public <V extends View> V findView(int id) {
        return findViewById(id);
    }

    public void showShortToast(String string) {
        context.showShortToast(string);
    }

    public void showShortToast(int stringResId) {
        context.showShortToast(stringResId);
    }

    public void toActivity(Intent intent) {
        startActivity(intent);
    }

    /**
     * 由 Fragment 启动，结果回到本 Fragment 的 onActivityResult
     */
    public void toActivity(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * 距离上次返回 false 的调用不到 500ms 时返回 true
     */
    public boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        // Zero marks the first call. Example: calls at 1000, 1300 and 1600 ms give false, true,
        // false, because the 1300 call does not move lastClickTime.
        if (lastClickTime != 0 && time - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
