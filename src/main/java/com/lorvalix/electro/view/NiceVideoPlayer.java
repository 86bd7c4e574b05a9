/*
 * A FrameLayout that plays a URL through MediaPlayer on a TextureView inside a black inner
 * container, with a TxVideoPlayerController layered on top. setUp stores the URL and headers.
 * start builds the player and texture view and prepares asynchronously, and the listeners move
 * mCurrentState through preparing, playing, completed or error. Every change goes through
 * setState, which reports it to the controller so it can redraw. The surface arrives through the
 * SurfaceTextureListener callbacks, possibly after the player exists, and release tears everything
 * down back to idle.
 */
package com.lorvalix.electro.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.lorvalix.electro.controller.TxVideoPlayerController;
import com.lorvalix.electro.manager.NiceVideoPlayerManager;
import com.lorvalix.electro.util.Log;

import java.util.Map;

/**
 * 视频播放器：android.media.MediaPlayer 播放到 TextureView 上，控制器（封面、播放按钮、状态）盖在上面。
 * Nothing is loaded until start() is called from the controller's play button.
 */
public class NiceVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    private static final String TAG = "NiceVideoPlayer";

    /**
     * These values reach the controller through onPlayStateChanged, so changing one changes what
     * the controller sees.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 7;

    private Context mContext;
    private FrameLayout mContainer;
    private TextureView mTextureView;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;
    private TxVideoPlayerController mController;

    private int mCurrentState = STATE_IDLE;
    private String mUrl;
    private Map<String, String> mHeaders;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mContainer = new FrameLayout(mContext);
        mContainer.setBackgroundColor(Color.BLACK);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Callers pass 111 (IjkPlayer). There is no IjkPlayer on this build: every type plays through
     * android.media.MediaPlayer.
     */
    public void setPlayerType(int playerType) {
    }

    /**
     * @param headers extra request headers, may be null
     */
    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    public void setController(TxVideoPlayerController controller) {
        // Any previous controller is removed first so only one overlay is in the container. The
        // new one is told the current state at once.
        if (mController != null) {
            mContainer.removeView(mController);
        }
        mController = controller;
        mController.setNiceVideoPlayer(this);
        mContainer.addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mController.onPlayStateChanged(mCurrentState);
    }

    public boolean isIdle() {
        return mCurrentState == STATE_IDLE;
    }

    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    /**
     * 开始播放：登记为当前播放器（释放其他播放器），建 MediaPlayer 与 TextureView，异步准备，准备好即播放。
     * Only from the idle state; a paused or finished player goes through restart().
     */
    public void start() {
        if (mCurrentState != STATE_IDLE) {
            return;
        }
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // A new TextureView is made on every start, and its surface is only ready after layout. So
        // openMediaPlayer may run before any surface exists.
        mTextureView = new TextureView(mContext);
        mTextureView.setSurfaceTextureListener(this);
        // The texture sits below the controller.
        mContainer.addView(mTextureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        openMediaPlayer();
    }

    /**
     * 暂停后继续，或播放完成/出错后重新播放
     */
    public void restart() {
        // Paused playback resumes where it stopped, and completed playback seeks to 0 first. After
        // an error, release returns the player to idle, which start requires before it begins
        // again.
        if (mCurrentState == STATE_PAUSED) {
            mMediaPlayer.start();
            setState(STATE_PLAYING);
        } else if (mCurrentState == STATE_COMPLETED) {
            mMediaPlayer.seekTo(0);
            mMediaPlayer.start();
            setState(STATE_PLAYING);
        } else if (mCurrentState == STATE_ERROR) {
            release();
            start();
        }
    }

    public void pause() {
        if (mCurrentState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    private void openMediaPlayer() {
        // The listeners are set before prepareAsync so no callback is missed. onPrepared starts
        // playback at once, so the controller sees PREPARED and then PLAYING back to back.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setState(STATE_PREPARED);
                mp.start();
                setState(STATE_PLAYING);
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_COMPLETED);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "onError what=" + what + " extra=" + extra);
                setState(STATE_ERROR);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mMediaPlayer.setDataSource(mContext.getApplicationContext(), Uri.parse(mUrl), mHeaders);
            // A surface that already exists is attached now; otherwise onSurfaceTextureAvailable
            // attaches it when it appears.
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            setState(STATE_PREPARING);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // setDataSource or prepareAsync can throw, for example on an unreadable source. The
            // player is then left in the error state, from which restart begins anew.
            Log.e(TAG, "open " + mUrl + " failed: " + e);
            setState(STATE_ERROR);
        }
    }

    private void setState(int state) {
        mCurrentState = state;
        if (mController != null) {
            mController.onPlayStateChanged(state);
        }
    }

    /**
     * 释放播放器，回到未播放状态（封面与播放按钮重新显示）
     */
    public void release() {
        // Each resource is freed and set to null, so release can run twice and the next start
        // builds from nothing. The texture view is removed before its SurfaceTexture is freed.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mTextureView != null) {
            mContainer.removeView(mTextureView);
            mTextureView = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        setState(STATE_IDLE);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The first texture creates mSurface and hands it to a player that may already be
        // preparing.
        if (mSurfaceTexture == null) {
            mSurfaceTexture = surfaceTexture;
            mSurface = new Surface(surfaceTexture);
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(mSurface);
            }
        } else {
            // 复用已有的 SurfaceTexture，保持画面
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Returning false keeps the texture alive while this class holds it. Once release has set it
     * to null, true lets the view free its own.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Kept for reuse; release() frees it.
        return mSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
