/*
 * Reuses the parent's paging unchanged and only exposes its RecyclerView as a SlideRecyclerView.
 */
package com.lorvalix.electro.base;

import com.lorvalix.electro.widget.SlideRecyclerView;

/**
 * 与 DdcBaseHttpRecyclerFragment 相同的分页列表，列表项可左滑出菜单。
 * 布局中 rvBaseRecycler 须为 com.lorvalix.electro.widget.SlideRecyclerView
 */
public abstract class DdcBaseSlideRecyclerFragment<T, BV extends BaseView<T>, A extends BaseAdapter<T, BV>> extends DdcBaseHttpRecyclerFragment<T, BV, A> {

    /**
     * 与父类的 rvBaseRecycler 是同一个 View
     */
    protected SlideRecyclerView rvBaseRecycler;

    @Override
    public void initView() {
        super.initView();
        // Must follow super.initView, which finds the view; a layout with another RecyclerView
        // type throws ClassCastException here.
        rvBaseRecycler = (SlideRecyclerView) super.rvBaseRecycler;
    }
}
