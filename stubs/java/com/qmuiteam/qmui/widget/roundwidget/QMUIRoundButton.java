/*
 * Stand-in for QMUI's com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton (the QMUI library is not
 * served for the support library this app uses): a Button on a rounded background. XML attrs
 * (stubs/res/values/qmui.xml): qmui_backgroundColor, qmui_borderColor, qmui_borderWidth, qmui_radius
 * (without a radius the corners are half the height, a pill). An android:background given in the layout
 * is kept unless a qmui_ colour is given too.
 */
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.qmuiteam.qmui.R;

public class QMUIRoundButton extends Button {

    private final GradientDrawable mBackground = new GradientDrawable();
    private final int mRadius;

    public QMUIRoundButton(Context context) {
        this(context, null);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QMUIRoundButton, defStyleAttr, 0);
        mBackground.setColor(a.getColor(R.styleable.QMUIRoundButton_qmui_backgroundColor, Color.TRANSPARENT));
        int borderWidth = a.getDimensionPixelSize(R.styleable.QMUIRoundButton_qmui_borderWidth, 0);
        mBackground.setStroke(borderWidth, a.getColor(R.styleable.QMUIRoundButton_qmui_borderColor, Color.TRANSPARENT));
        mRadius = a.getDimensionPixelSize(R.styleable.QMUIRoundButton_qmui_radius, -1);
        boolean ownColours = a.hasValue(R.styleable.QMUIRoundButton_qmui_backgroundColor)
                || a.hasValue(R.styleable.QMUIRoundButton_qmui_borderColor);
        a.recycle();
        TypedArray layoutBg = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.background});
        boolean layoutHasBackground = layoutBg.hasValue(0);
        layoutBg.recycle();
        if (mRadius >= 0) {
            mBackground.setCornerRadius(mRadius);
        }
        if (ownColours || !layoutHasBackground) {
            setBackground(mBackground);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mRadius < 0) {
            mBackground.setCornerRadius(Math.min(w, h) / 2f);
        }
    }
}
