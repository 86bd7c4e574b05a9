package com.lorvalix.electro.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 用一个布局临时替换界面中的某个 View，之后可以换回原来的 View
 */
public class ReplaceViewHelper {

    private final Activity mActivity;

    /**
     * 被替换的原 View，没有替换时为 null
     */
    private View mSrcView;

    /**
     * 替换上去的 View
     */
    private View mReplaceView;

    public ReplaceViewHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 用 layoutResId 布局替换 targetView，放在同一父布局的同一位置并使用它的布局参数。
     * Calling it again while a replacement is shown swaps in a freshly inflated layout, so each
     * search starts with a new list.
     *
     * @return 替换上去的 View
     */
    public View toReplaceView(View targetView, int layoutResId) {
        if (mSrcView == null) {
            mSrcView = targetView;
        }
        // 当前显示在界面上的 View：原 View 或上一次替换上去的 View
        View current = mReplaceView != null ? mReplaceView : mSrcView;
        ViewGroup parent = (ViewGroup) current.getParent();
        int index = parent.indexOfChild(current);
        View replaceView = mActivity.getLayoutInflater().inflate(layoutResId, parent, false);
        parent.removeViewAt(index);
        parent.addView(replaceView, index, mSrcView.getLayoutParams());
        mReplaceView = replaceView;
        return replaceView;
    }

    /**
     * 换回原来的 View；没有替换时不做任何事
     */
    public void removeView() {
        if (mReplaceView == null || mSrcView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mReplaceView.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(mReplaceView);
            parent.removeViewAt(index);
            parent.addView(mSrcView, index);
        }
        mReplaceView = null;
        mSrcView = null;
    }

    /**
     * @return 替换上去的 View，没有替换时为 null
     */
    public View getView() {
        return mReplaceView;
    }
}
