/*
 * Stand-in for QMUI's com.qmuiteam.qmui.widget.QMUIRadiusImageView (the QMUI library is not served for
 * the support library this app uses): an ImageView drawn inside a circle or a rounded rectangle, with an
 * optional border. XML attrs (stubs/res/values/qmui.xml): qmui_is_circle, qmui_corner_radius,
 * qmui_border_width, qmui_border_color.
 */
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qmuiteam.qmui.R;

public class QMUIRadiusImageView extends ImageView {

    private boolean mIsCircle;
    private int mCornerRadius;
    private int mBorderWidth;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public QMUIRadiusImageView(Context context) {
        this(context, null);
    }

    public QMUIRadiusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QMUIRadiusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only four attributes are read here. QMUI's own QMUIRadiusImageView also takes attributes
        // such as qmui_is_oval and qmui_selected_border_color, which this stub does not handle.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QMUIRadiusImageView, defStyleAttr, 0);
        mIsCircle = a.getBoolean(R.styleable.QMUIRadiusImageView_qmui_is_circle, false);
        mCornerRadius = a.getDimensionPixelSize(R.styleable.QMUIRadiusImageView_qmui_corner_radius, 0);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.QMUIRadiusImageView_qmui_border_width, 0);
        mBorderPaint.setColor(a.getColor(R.styleable.QMUIRadiusImageView_qmui_border_color, Color.LTGRAY));
        a.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mBorderWidth / 2f;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mClipPath.reset();
        if (mIsCircle) {
            float r = Math.min(mRect.width(), mRect.height()) / 2f;
            mClipPath.addCircle(mRect.centerX(), mRect.centerY(), r, Path.Direction.CW);
        } else {
            mClipPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (mBorderWidth > 0) {
            canvas.drawPath(mClipPath, mBorderPaint);
        }
    }
}
