/*
 * Overlay for a NiceVideoPlayer: clicks turn into start, restart or pause calls on the attached
 * player, and the player's state changes come back through onPlayStateChanged, which sets what is
 * visible. Nothing happens on click until setNiceVideoPlayer is called.
 */
package com.lorvalix.electro.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvalix.electro.R;
import com.lorvalix.electro.view.NiceVideoPlayer;

/**
 * 视频播放器的控制层：封面图、居中的播放按钮和状态文字。
 * The play button starts an idle player and resumes a paused, finished or failed one; a tap on
 * the picture while playing pauses it.
 */
public class TxVideoPlayerController extends FrameLayout implements View.OnClickListener {

    private NiceVideoPlayer mNiceVideoPlayer;
    private ImageView mImage;
    private TextView mStart;
    private ProgressBar mLoading;
    private TextView mState;

    public TxVideoPlayerController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tx_video_player_controller, this, true);
        mImage = findViewById(R.id.iv_video_cover);
        mStart = findViewById(R.id.tv_video_start);
        mLoading = findViewById(R.id.pb_video_loading);
        mState = findViewById(R.id.tv_video_state);
        mStart.setOnClickListener(this);
        // The button and the whole overlay share this listener; onClick tells them apart by the
        // clicked view.
        setOnClickListener(this);
    }

    /**
     * 封面图，由调用方用 Glide 加载
     */
    public ImageView imageView() {
        return mImage;
    }

    public void setNiceVideoPlayer(NiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    @Override
    public void onClick(View v) {
        if (mNiceVideoPlayer == null) {
            return;
        }
        if (v == mStart) {
            // The start button shows in the idle, paused, completed and error states; only idle
            // calls start, and the others restart.
            if (mNiceVideoPlayer.isIdle()) {
                mNiceVideoPlayer.start();
            } else {
                mNiceVideoPlayer.restart();
            }
        } else if (v == this && mNiceVideoPlayer.isPlaying()) {
            mNiceVideoPlayer.pause();
        }
    }

    /**
     * 按播放状态切换封面、播放按钮、加载圈和状态文字
     */
    public void onPlayStateChanged(int playState) {
        // Unknown states fall to default and leave every view as it was.
        switch (playState) {
            case NiceVideoPlayer.STATE_IDLE:
                show(true, true, false, null);
                break;
            case NiceVideoPlayer.STATE_PREPARING:
            // Preparing and prepared show the same cover, spinner and text.
            case NiceVideoPlayer.STATE_PREPARED:
                show(true, false, true, getResources().getString(R.string.video_state_preparing));
                break;
            case NiceVideoPlayer.STATE_PLAYING:
                show(false, false, false, null);
                break;
            case NiceVideoPlayer.STATE_PAUSED:
                show(false, true, false, getResources().getString(R.string.video_state_paused));
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                show(true, true, false, getResources().getString(R.string.video_state_completed));
                break;
            case NiceVideoPlayer.STATE_ERROR:
                // On error the cover is hidden while the start button stays, so a tap calls
                // restart.
                show(false, true, false, getResources().getString(R.string.video_state_error));
                break;
            default:
                break;
        }
    }

    private void show(boolean cover, boolean start, boolean loading, String state) {
        mImage.setVisibility(cover ? VISIBLE : GONE);
        mStart.setVisibility(start ? VISIBLE : GONE);
        mLoading.setVisibility(loading ? VISIBLE : GONE);
        // A null state both hides the text view and clears its text.
        mState.setVisibility(state == null ? GONE : VISIBLE);
        mState.setText(state);
    }
}
