// Stand-in for the media picker library's com.linking.mediapicker.adapter.SpacingDecoration: equal gaps
// between the cells of a grid. The column count is taken from the GridLayoutManager when there is one.
package com.linking.mediapicker.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;

    public SpacingDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int span = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : spanCount;
        int position = parent.getChildAdapterPosition(view);
        if (position < 0 || span <= 0) {
            return;
        }
        int column = position % span;
        outRect.left = spacing - column * spacing / span;
        outRect.right = (column + 1) * spacing / span;
        if (position < span) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
