/*
 * A RecyclerView that shows picked image paths in a five-column grid backed by ImagesShowAdapter.
 * It acts as the adapter's Callback and passes onSnatchClick on to its own Callback, which the
 * host sets through setCallback. addImagePath appends a path, and getPaths reads the collected
 * paths back from the adapter.
 */
package com.lorvalix.electro.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lorvalix.electro.adapter.ImagesShowAdapter;

/**
 * <p><b>图片预览</b></p>
 *
 */
public class TweetPicturesPreviewer extends RecyclerView implements
        ImagesShowAdapter.Callback {

    private ImagesShowAdapter mImageAdapter;
    /**
     * May be null. onSnatchClick then does nothing.
     */
    private Callback mCallback;

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public TweetPicturesPreviewer(Context context) {
        super(context);
        init();
    }

    public TweetPicturesPreviewer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TweetPicturesPreviewer(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the view gets the same adapter and grid layout whether it
     * is created in code or inflated from XML.
     */
    private void init() {
        mImageAdapter = new ImagesShowAdapter(getContext(), this);
        setLayoutManager(new GridLayoutManager(getContext(), 5));
        setAdapter(mImageAdapter);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * add the image selected to the tweet.
     *
     * @param picturePath the selected image's path
     */
    public void addImagePath(String picturePath) {
        // Null or empty paths are ignored, so the adapter never holds a blank entry.
        if (TextUtils.isEmpty(picturePath)) {
            return;
        }
        mImageAdapter.add(picturePath);
        // The whole grid is refreshed after each single add.
        mImageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSnatchClick() {
        if (mCallback != null) {
            mCallback.snatchImage();
        }
    }

    public String[] getPaths() {
        return mImageAdapter.getPaths();
    }

    /**
     * Implemented by the host to supply a new image when the adapter asks for one.
     */
    public interface Callback {
        void snatchImage();
    }
}
