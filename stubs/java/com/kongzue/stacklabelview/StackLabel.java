/*
 * Stand-in for the StackLabel view com.kongzue.stacklabelview.StackLabel (the library is not served): a
 * ViewGroup that lays its labels out as chips, left to right, wrapping into new rows. A tap on a chip goes
 * to the OnLabelClickListener. In delete mode (XML attr app:deleteButton="true", from
 * stubs/res/values/stacklabel.xml) each chip shows a delete mark; the listener
 * decides what a tap then removes.
 */
package com.kongzue.stacklabelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kongzue.stacklabelview.interfaces.OnLabelClickListener;

import java.util.ArrayList;
import java.util.List;

public class StackLabel extends ViewGroup {

    private final List<String> mLabels = new ArrayList<>();
    private boolean mDeleteButton;
    private OnLabelClickListener mOnLabelClickListener;
    private final int mSpace;

    public StackLabel(Context context) {
        this(context, null);
    }

    public StackLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpace = dp(6);
        if (attrs != null) {
            // Only deleteButton is read from the XML attributes here, matched by name alone; this
            // stub ignores the library's styling attributes such as the text colour, label
            // background and item margin.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("deleteButton".equals(attrs.getAttributeName(i))) {
                    mDeleteButton = attrs.getAttributeBooleanValue(i, false);
                }
            }
        }
    }

    /** Shows exactly these labels, in this order (null shows none). */
    public void setLabels(List<String> labels) {
        mLabels.clear();
        if (labels != null) {
            mLabels.addAll(labels);
        }
        removeAllViews();
        for (int i = 0; i < mLabels.size(); i++) {
            addView(labelView(i, mLabels.get(i)));
        }
    }

    public List<String> getLabels() {
        return mLabels;
    }

    public boolean isDeleteButton() {
        return mDeleteButton;
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        mOnLabelClickListener = listener;
    }

    private TextView labelView(final int index, final String label) {
        TextView view = new TextView(getContext());
        view.setText(label);
        view.setTextColor(Color.DKGRAY);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setPadding(dp(10), dp(4), dp(10), dp(4));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
        bg.setCornerRadius(dp(4));
        view.setBackground(bg);
        if (mDeleteButton) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_delete, 0);
            view.setCompoundDrawablePadding(dp(4));
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLabelClickListener != null) {
                    mOnLabelClickListener.onClick(index, v, label);
                }
            }
        });
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > available) {
                height += rowHeight + mSpace;
                x = 0;
                rowHeight = 0;
            }
            x += w + mSpace;
            widest = Math.max(widest, x - mSpace);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > available) {
                y += rowHeight + mSpace;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpace;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
