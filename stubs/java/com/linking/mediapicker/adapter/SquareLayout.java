// Part of the stand-in for the media picker library (com.linking.mediapicker): a cell as tall as it is
// wide, for the thumbnail grids.
package com.linking.mediapicker.adapter;

import android.content.Context;
import android.widget.FrameLayout;

public class SquareLayout extends FrameLayout {
    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
