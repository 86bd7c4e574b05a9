package com.lorvalix.electro.manager;

import com.lorvalix.electro.view.NiceVideoPlayer;

/**
 * 视频播放器管理器：同一时间只保留一个正在使用的播放器。
 * A player registers itself when it starts; starting another one releases the previous.
 */
public class NiceVideoPlayerManager {

    private static NiceVideoPlayerManager sInstance;
    private NiceVideoPlayer mVideoPlayer;

    private NiceVideoPlayerManager() {
    }

    public static synchronized NiceVideoPlayerManager instance() {
        if (sInstance == null) {
            sInstance = new NiceVideoPlayerManager();
        }
        return sInstance;
    }

    /**
     * Called by a player that is about to play; the previously current player, if another one,
     * is released first.
     */
    public void setCurrentNiceVideoPlayer(NiceVideoPlayer videoPlayer) {
        if (mVideoPlayer != videoPlayer) {
            releaseNiceVideoPlayer();
            mVideoPlayer = videoPlayer;
        }
    }

    /**
     * 释放当前播放器（页面 onStop 时调用）
     */
    public void releaseNiceVideoPlayer() {
        // Cleared before release so the manager no longer points at a released player.
        NiceVideoPlayer player = mVideoPlayer;
        mVideoPlayer = null;
        if (player != null) {
            player.release();
        }
    }

    /**
     * The player here only plays inside its page (no full-screen or tiny-window mode), so there
     * is no player state for back to leave: it always returns false and the page handles back.
     */
    public boolean onBackPressd() {
        return false;
    }
}
