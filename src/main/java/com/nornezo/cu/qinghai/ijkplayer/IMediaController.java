package com.nornezo.cu.qinghai.ijkplayer;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {

    /**
     * Set the view that acts as the anchor for the control view.
     * @param view The view to which to anchor the controller when it is visible.
     */
    void setAnchorView(View view);

    /**
     * Set the MediaPlayerControl for the controller to talk to.
     */
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    /**
     * Show the controller on screen.
     */
    void show();

    /**
     * Unlike show(), this takes the view to show for a single display.
     */
    void showOnce(View view);

    /**
     * Show the controller on screen.
     * @param timeout The timeout in milliseconds.
     */
    void show(int timeout);

    /**
     * Remove the controller from the screen.
     */
    void hide();

    /**
     * Reports whether the control view is on screen now.
     */
    boolean isShowing();

    void setEnabled(boolean enabled);
}
