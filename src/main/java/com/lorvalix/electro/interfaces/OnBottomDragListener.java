package com.lorvalix.electro.interfaces;

/**
 * 非滚动部分的水平滑动监听
 */
public interface OnBottomDragListener {
    /**
     * @param rightToLeft true 为从右往左滑，false 为从左往右滑
     */
    void onDragBottom(boolean rightToLeft);
}
