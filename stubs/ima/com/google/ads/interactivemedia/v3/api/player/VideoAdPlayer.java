// Stand-in for the IMA SDK v3 VideoAdPlayer in its old shape: the player the SDK plays ads on.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {

    /** The player's ad events, reported to the SDK. */
    interface VideoAdPlayerCallback {
        void onPlay();

        void onPause();

        void onResume();

        void onError();

        void onEnded();
    }

    void loadAd(String url);

    void playAd();

    void pauseAd();

    void resumeAd();

    void stopAd();

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    VideoProgressUpdate getAdProgress();
}
