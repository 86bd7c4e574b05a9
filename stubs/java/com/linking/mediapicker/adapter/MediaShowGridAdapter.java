// Stand-in for the media picker library's com.linking.mediapicker.adapter.MediaShowGridAdapter: the
// chosen media as thumbnails (positions 0..n-1, tap = onPre, corner "×" = remove) and, while fewer
// than maxCount, a trailing add cell (tap = onInsert). It keeps and edits the caller's own list.
package com.linking.mediapicker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.linking.mediapicker.entity.Media;

import java.io.File;
import java.util.ArrayList;

public class MediaShowGridAdapter extends RecyclerView.Adapter<MediaShowGridAdapter.Holder> {

    public interface OnRecyclerViewItemClickListener {
        void onPre(int position);

        void onInsert(int position);
    }

    public interface UpdateFileSizeListener {
        /** 移除一项后回调，参数为该项大小（MB）。 */
        void delete(double fileSize);
    }

    private ArrayList<Media> medias;
    private final Context context;
    private final int maxCount;
    private final int addIconRes;
    private OnRecyclerViewItemClickListener listener;

    public MediaShowGridAdapter(ArrayList<Media> list, Context ctx, int maxCount, int addIconRes) {
        this.medias = list;
        this.context = ctx;
        this.maxCount = maxCount;
        this.addIconRes = addIconRes;
    }

    public void setOnAlbumSelectListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /** 显示新列表（保留该列表引用，之后对它的修改即为显示内容）。 */
    public void updateAdapter(ArrayList<Media> list) {
        this.medias = list;
        notifyDataSetChanged();
    }

    private int mediaCount() {
        return medias == null ? 0 : medias.size();
    }

    @Override
    public int getItemCount() {
        return mediaCount() < maxCount ? mediaCount() + 1 : mediaCount();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        SquareLayout cell = new SquareLayout(parent.getContext());
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView remove = new TextView(parent.getContext());
        remove.setText("×");
        remove.setTextColor(Color.WHITE);
        remove.setBackgroundColor(0x99000000);
        remove.setGravity(Gravity.CENTER);
        int side = (int) (20 * parent.getResources().getDisplayMetrics().density);
        cell.addView(remove, new FrameLayout.LayoutParams(side, side, Gravity.TOP | Gravity.END));
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell, image, remove);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        if (position >= mediaCount()) {
            Glide.with(context).clear(holder.image);
            holder.image.setImageResource(addIconRes);
            holder.remove.setVisibility(View.GONE);
        } else {
            Glide.with(context).load(new File(medias.get(position).path)).into(holder.image);
            holder.remove.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener == null || pos < 0) {
                return;
            }
            if (pos >= mediaCount()) {
                listener.onInsert(pos);
            } else {
                listener.onPre(pos);
            }
        });
        holder.remove.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos < 0 || pos >= mediaCount()) {
                return;
            }
            Media removed = medias.remove(pos);
            notifyDataSetChanged();
            if (context instanceof UpdateFileSizeListener) {
                ((UpdateFileSizeListener) context).delete(removed.size / 1024.0 / 1024.0);
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView remove;

        Holder(View itemView, ImageView image, TextView remove) {
            super(itemView);
            this.image = image;
            this.remove = remove;
        }
    }
}
