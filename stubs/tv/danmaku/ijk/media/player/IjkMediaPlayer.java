// Stand-in for ijkplayer's native player (tv.danmaku.ijk.media.player.IjkMediaPlayer, not served).
// It decodes nothing: preparing checks that the address can be opened the way a player would (an
// rtsp/rtmp/http(s) address with a host, or a readable local file) and reports prepared, or an I/O
// error otherwise, on the main thread as the player's callbacks arrive.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;

public class IjkMediaPlayer implements IMediaPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Uri uri;
    private boolean released;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;

    @Override
    public void setDataSource(Context context, Uri uri) {
        this.uri = uri;
    }

    @Override
    public void prepareAsync() {
        final boolean openable = canOpen(uri);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (openable) {
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(IjkMediaPlayer.this);
                    }
                } else if (onErrorListener != null) {
                    onErrorListener.onError(IjkMediaPlayer.this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
            }
        });
    }

    private static boolean canOpen(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) {
            return !TextUtils.isEmpty(uri.getPath()) && new File(uri.getPath()).canRead();
        }
        return Arrays.asList("rtsp", "rtmp", "http", "https").contains(scheme.toLowerCase())
                && !TextUtils.isEmpty(uri.getHost());
    }

    @Override
    public void start() {
    }

    /** No picture is decoded, so its size is unknown (0). */
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void release() {
        released = true;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }
}
