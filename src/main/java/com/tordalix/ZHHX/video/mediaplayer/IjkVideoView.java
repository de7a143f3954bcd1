/*
 * SurfaceView that owns one IjkMediaPlayer at a time: setVideoURI releases any earlier player,
 * builds a new one and starts preparing it in the background, while start either plays at once or
 * records the wish so the prepared callback plays it. Once the video size is known the view
 * re-measures to keep its aspect ratio, and detaching from the window releases the player.
 */
package com.tordalix.ZHHX.video.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放视图：setVideoURI打开播放器并异步准备，start在准备好后开始播放；准备结果和错误交给设置的监听
 */
public class IjkVideoView extends SurfaceView {
    /** 适应视图：画面按原比例放进视图 */
    private static final int AR_ASPECT_FIT_PARENT = 0;
    /**
     * Null before setVideoURI and after release; created fresh for every source.
     */
    private IMediaPlayer mediaPlayer;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private int aspectRatio = AR_ASPECT_FIT_PARENT;
    /**
     * Cleared by release, so a new source waits for its own prepared callback.
     */
    private boolean prepared;
    /**
     * Set by start and cleared only by an error, not by release, so after start a later source
     * also begins playing once prepared.
     */
    private boolean playWhenPrepared;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setVideoURI(Uri uri) {
        release();
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                // The video size is now known, so measure again.
                requestLayout();
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                // Playback starts after the caller's prepared listener has run.
                if (playWhenPrepared) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // An error cancels the pending start; with no listener set the error is reported
                // as unhandled by returning false.
                playWhenPrepared = false;
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        mediaPlayer.setDataSource(getContext(), uri);
        mediaPlayer.prepareAsync();
    }

    public void start() {
        playWhenPrepared = true;
        // Before preparation, including before any setVideoURI, only the flag is set, so a null
        // player is never touched.
        if (prepared) {
            mediaPlayer.start();
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the spec size for exact or at-most specs and 0 for unspecified
        // ones.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        int videoWidth = mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
        if (aspectRatio == AR_ASPECT_FIT_PARENT && videoWidth > 0 && videoHeight > 0) {
            // Cross-multiplied to compare aspect ratios without division: a 1080x1080 view with
            // 1920x1080 video is too wide, so height becomes 1080*1080/1920 = 607.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
