/*
 * Keeps up to five picked image files and shows each one as a cell, followed by an add cell while
 * fewer than five are held. Image cells decode their file directly, remove it when the delete icon
 * is tapped, and open the Mango viewer over all paths when tapped. The add cell reports its tap
 * through Callback.onSnatchClick, and new paths come in only through add. entityList drives the
 * counts, the view types and the binding.
 */
package com.lorvalix.electro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jelly.mango.Mango;
import com.jelly.mango.MultiplexImage;
import com.lorvalix.electro.R;
import com.lorvalix.electro.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagesShowAdapter extends RecyclerView.Adapter<ImagesShowAdapter.ViewHolder> {

    private final int MAX_SIZE = 5;
    private final int TYPE_NONE = 0;
    private final int TYPE_ADD = 1;
    /**
     * At most MAX_SIZE entries; an empty path passed to add is stored as a null entry.
     */
    private List<File> entityList = new ArrayList<>();
    private List<MultiplexImage> imagesList = new ArrayList<>();
    private Callback mCallback;
    private Context mContext;

    public ImagesShowAdapter(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
    }

    public void add(String filePath) {
        File imageFile = StringUtil.isEmpty(filePath) ? null : new File(filePath);

        // 不判断重复增加

        if (entityList.size() >= MAX_SIZE)
            return;

        entityList.add(imageFile);
    }

    public String[] getPaths() {
        int count = entityList.size();
        if (count == 0)
            return null;

        String[] paths = new String[count];

        int index = 0;
        // Null files are skipped without leaving a gap, so the trailing slots stay null: for [a,
        // null, b] the result is {a, b, null}.
        for (File imageFile : entityList) {
            if (imageFile != null)
                paths[index++] = imageFile.getPath();
        }

        return paths;
    }

    @Override
    public int getItemCount() {
        // While below the limit, one extra cell is the add cell: 3 files give 4 cells, and 5 files
        // give 5.
        return entityList.size() < MAX_SIZE ? entityList.size() + 1 : MAX_SIZE;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // Cancels any Glide request tied to the image view when the cell is recycled.
        Glide.with(holder.itemView).clear(holder.imageView);
    }

    @Override
    public int getItemViewType(int position) {
        // At the limit every cell is an image cell; below it, only the last position, which equals
        // the list size, is the add cell.
        if (entityList.size() >= MAX_SIZE)
            return TYPE_NONE;
        if (position != getItemCount() - 1)
            return TYPE_NONE;
        else
            return TYPE_ADD;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_tweet_selecter, parent, false);
        if (viewType == TYPE_NONE) {
            return new ViewHolder(item, new ViewHolder.HolderListener() {
                @Override
                public void onDelete(File file) {
                    if (mCallback != null) {
                        // indexOf matches by equals, so only the first equal entry is removed; a
                        // file that is already gone is ignored.
                        int index = entityList.indexOf(file);
                        if (index == -1)
                            return;
                        entityList.remove(index);
                        // A full refresh is needed because removing an entry shifts every later
                        // position and can bring back the add cell.
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onClick(int position) {
                    imagesList.clear();
                    // The viewer gets every path, and the tapped cell's position picks the image
                    // it starts on.
                    for (String path : getPaths()) {
                        imagesList.add(new MultiplexImage(path, 1));
                    }

                    Mango.setImages(imagesList);
                    Mango.setPosition(position);
                    Mango.open(mContext);

                }
            });
        } else {
            return new ViewHolder(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null)
                        mCallback.onSnatchClick();
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int itemCount = entityList.size();
        // When the list is full, every position is bound; otherwise the position equal to the
        // size, which is the add cell, is skipped. With 3 files, positions 0 to 2 are bound and 3
        // is left as it was created.
        if (itemCount >= MAX_SIZE || itemCount != position)
            holder.bind(entityList.get(position));
    }

    public interface Callback {
        void onSnatchClick();
    }

    /**
     * Each constructor serves one cell kind: one wires the delete and preview taps to a
     * HolderListener, the other hides the delete icon and shows the add image.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_delete;
        private ImageView imageView;
        private HolderListener mListener;

        private ViewHolder(View itemView, HolderListener listener) {
            super(itemView);
            mListener = listener;
            imageView = itemView.findViewById(R.id.iv_content);
            iv_delete = itemView.findViewById(R.id.iv_delete);

            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    // The tag is the File set by bind; a null file leaves a null tag, so the tap
                    // does nothing.
                    if (mListener != null && tag != null && (tag instanceof File))
                        mListener.onDelete((File) tag);
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onClick(getLayoutPosition());
                }
            });
        }

        private ViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_content);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            iv_delete.setVisibility(View.GONE);

            imageView.setImageResource(R.mipmap.ic_snatch);
            imageView.setOnClickListener(listener);
            imageView.setBackgroundDrawable(null);
        }

        private void bind(File file) {
            iv_delete.setTag(file);
            if (file != null && file.exists()) {
                // The whole file is decoded on the calling thread, with default options, each time
                // the cell is bound.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageDrawable(null); // 复用的格子不留上一张图
            }
        }

        interface HolderListener {
            void onDelete(File image);
            void onClick(int position);
        }
    }
}
