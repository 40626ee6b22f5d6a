package com.nornezo.cu.qinghai.player.PlayerSpecialFeatures;

/** Player features beyond the common ones; they work on the size of the video being played. */
public class CSpecialFeatures {

    /**
     * Stored as the caller passes them; both are 0 until set.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    public void setVideoWidth(int width) {
        mVideoWidth = width;
    }

    public void setVideoHeight(int height) {
        mVideoHeight = height;
    }
}
