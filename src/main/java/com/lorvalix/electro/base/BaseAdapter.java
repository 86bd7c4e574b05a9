/*
 * Drives a RecyclerView whose rows are BaseView holders built by the subclass's createView.
 * refresh swaps in a copied list, getItem bounds-checks every read, and onCreateViewHolder wires
 * one row click per holder that reports the holder's current position.
 */
package com.lorvalix.electro.base;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 的 Adapter 基类：每行由 createView 创建的 BaseView 显示，行点击交给 AdapterView.OnItemClickListener
 */
public abstract class BaseAdapter<T, BV extends BaseView<T>> extends RecyclerView.Adapter<BV> {

    protected final Activity context;
    private List<T> list;
    private AdapterView.OnItemClickListener onItemClickListener;

    public BaseAdapter(Activity context) {
        this.context = context;
    }

    public abstract BV createView(int viewType, ViewGroup parent);

    /**
     * 用 list 的副本替换数据并刷新
     */
    public void refresh(List<T> list) {
        // Copying means later edits to the caller's list only show after another refresh; null
        // empties the list.
        this.list = list == null ? null : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /**
     * 位置超出范围时返回 null
     */
    public T getItem(int position) {
        // Example: with 3 items, positions -1 and 3 both give null, as does any position before
        // the first refresh.
        return list == null || position < 0 || position >= list.size() ? null : list.get(position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 行点击在 bindView 之前设置，列表项中 hasOnClickListeners 的判断不会再覆盖它
     */
    @NonNull
    @Override
    public BV onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final BV bv = createView(viewType, parent);
        bv.createView();
        bv.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays right after rows move;
                // NO_POSITION, as during removal, is ignored.
                int position = bv.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    // The parent argument is null, and getItemId returns RecyclerView's NO_ID
                    // unless a subclass overrides it.
                    onItemClickListener.onItemClick(null, v, position, getItemId(position));
                }
            }
        });
        return bv;
    }

    @Override
    public void onBindViewHolder(@NonNull BV bv, int position) {
        bv.bindView(getItem(position));
    }
}
