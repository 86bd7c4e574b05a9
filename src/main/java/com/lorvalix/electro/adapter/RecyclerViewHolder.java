/*
 * Row holder that remembers each child view it has looked up by id, so repeated getView calls for
 * the same id skip findViewById.
 */
package com.lorvalix.electro.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

class RecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * 缓存已查找过的View,避免重复调用findViewById()
     */
    private SparseArray<View> mViews;


    RecyclerViewHolder(View itemView) {
        super(itemView);
        mViews = new SparseArray<View>();
    }


    //根据viewId获取View
    View getView(int viewId) {
        //先根据viewId从SparseArray中获取View
        View view = mViews.get(viewId);
        // A null lookup result is stored too, but get returns null for it, so a missing id is
        // searched again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            //并存储到SparseArray中
            mViews.put(viewId, view);
        }
        return view;
    }

}
