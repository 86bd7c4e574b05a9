/*
 * Lists Notice titles as search result rows, using the list given to the constructor as it is,
 * without a copy. A row tap reports a fixed id of -55, the row view, and the position stored on
 * that view to the listener.
 */
package com.lorvalix.electro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvalix.electro.R;
import com.lorvalix.electro.model.Notice;

import java.util.List;

public class NoticeSearchRecycleAdapter extends RecyclerView.Adapter<NoticeSearchRecycleAdapter.SearchViewHolder> {
    private List<Notice> datas;
    private onItemClick onItemClick;

    public NoticeSearchRecycleAdapter(List<Notice> dataList) {
        this.datas = dataList;
    }

    /**
     * Must be set before any row is tapped, because the click handler calls the listener without a
     * null check.
     */
    public void setOnItemClickListener(onItemClick onItemClick) {

        this.onItemClick = onItemClick;
    }

    /**
     * Positions outside the list throw IndexOutOfBoundsException, as the List.get contract
     * requires.
     */
    public Notice getItem(int i) {
        return datas.get(i);
    }


    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_search_item, null, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, final int position) {
        final Notice data = this.datas.get(position);
        holder.name.setText(data.getTitle());
        // The position is stored on the row view so the click handler can read it back from the
        // tapped view.
        holder.itemView.setTag(position);
        holder.name.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onItemClick(-55, v, (int) v.getTag());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        private TextView name;

        private SearchViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);

        }
    }


    public interface onItemClick {
        /**
         * @param position  位置
         */
        void onItemClick(int id, View v, int position);
    }
}
