// Stand-in for the ijkplayer native player's interface (tv.danmaku.ijk.media.player, not served):
// the members the app's IjkVideoView and VideoActivity use.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;

public interface IMediaPlayer {
    void setDataSource(Context context, Uri uri);

    void prepareAsync();

    void start();

    void release();

    int getVideoWidth();

    int getVideoHeight();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
