package com.lorvalix.electro.util;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 监听 TextView/EditText 左右两侧 compound drawable 的点击
 */
public class DrawableUtil {

    public interface OnDrawableListener {
        void onLeft(View v, Drawable left);

        void onRight(View v, Drawable right);
    }

    /**
     * Sets a touch listener on textView: lifting the finger over the left drawable (left padding
     * plus icon width) calls onLeft, over the right drawable calls onRight, and that touch is
     * consumed. Other touches go on to the view as usual.
     */
    @SuppressLint("ClickableViewAccessibility")
    public DrawableUtil(final TextView textView, final OnDrawableListener listener) {
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // 0 左，2 右
                Drawable[] drawables = textView.getCompoundDrawables();
                Drawable left = drawables[0];
                Drawable right = drawables[2];
                if (left != null && event.getX() <= textView.getPaddingLeft() + left.getBounds().width()) {
                    listener.onLeft(v, left);
                    return true;
                }
                if (right != null && event.getX() >= textView.getWidth() - textView.getPaddingRight() - right.getBounds().width()) {
                    listener.onRight(v, right);
                    return true;
                }
                return false;
            }
        });
    }
}
