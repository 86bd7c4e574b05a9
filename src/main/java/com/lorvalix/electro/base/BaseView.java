/*
 * Row holder base used by BaseAdapter: the constructor inflates the row, BaseAdapter calls
 * createView once per holder and bindView for each position.
 */
package com.lorvalix.electro.base;

import android.app.Activity;
import android.content.res.Resources;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表项基类：构造时填充布局为 itemView，createView 中查找控件，bindView 中显示数据
 */
public abstract class BaseView<T> extends RecyclerView.ViewHolder {

    protected final Activity context;
    /**
     * bindView 传入的数据
     */
    protected T data;

    public BaseView(Activity context, @LayoutRes int layoutResId, ViewGroup parent) {
        // attachToRoot is false; RecyclerView attaches the row itself, and parent only supplies
        // layout params.
        super(LayoutInflater.from(context).inflate(layoutResId, parent, false));
        this.context = context;
    }

    /**
     * 子类先查找控件，再 return super.createView()
     */
    public View createView() {
        return itemView;
    }

    public void bindView(T data) {
        // Kept so subclass code can reach the bound item later; BaseAdapter may pass null here.
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) itemView.findViewById(id);
    }

    public Resources getResources() {
        return context.getResources();
    }
}
