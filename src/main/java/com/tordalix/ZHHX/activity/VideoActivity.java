/*
 * Plays the video at the "url" extra in an IjkVideoView, with the "title" extra as the screen
 * title. The progress bar stays visible until the player is prepared or reports an error, and an
 * error also shows a toast.
 */
package com.tordalix.ZHHX.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.video.mediaplayer.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoActivity extends BaseActivity {
    private IjkVideoView videoView;

    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_video);
        // A missing key gives an empty string, for both the URL and the title.
        String url = getIntent().getExtras().getString("url", "");
        String title = getIntent().getExtras().getString("title", "");
        setTitle(title);
        videoView = (IjkVideoView) findViewById(R.id.videoView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        videoView.setAspectRatio(0);
        videoView.setOnPreparedListener(onPreparedListener);
        videoView.setOnErrorListener(onErrorListener);
        videoView.setVideoURI(Uri.parse(url));
        // Playback is started straight after the URI is set; the prepared listener is what hides
        // the progress bar.
        videoView.start();
    }

    IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            progressBar.setVisibility(View.GONE);
        }
    };
    IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            progressBar.setVisibility(View.GONE);
            showShortToast("此视频无法播放...");
            // Returning true reports the error as handled by this listener.
            return true;
        }
    };
}
