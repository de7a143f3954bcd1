/*
 * Declares the controller calls a video screen can make: show, hide, enable, anchor to a view and
 * bind a MediaController.MediaPlayerControl, with signatures matching
 * android.widget.MediaController plus showOnce(View).
 */
package com.tordalix.ZHHX.video.mediaplayer;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {
    
	 void hide();
	    boolean isShowing();
	    void setEnabled(boolean enabled);
	    void show(int timeout);
	    void show();

	    void showOnce(View view);

	    void setAnchorView(View view);

	    void setMediaPlayer(MediaController.MediaPlayerControl player);
 
}
