// Stand-in for the OSMP player SDK's IIMAPlayer: the player side the IMA ad playback drives.
package com.telvinex.OSMPPlayerImpl.AdVoIMAImp;

import android.view.View;

public interface IIMAPlayer {

    interface PlayerCallback {
        void onPlay();

        void onPause();

        void onResume();

        void onError();

        void onCompleted();
    }

    View ima_getVideoView();

    /** Opens the url and plays it once it is open. */
    void ima_setVideoPath(String url, String subtitleUrl);

    void ima_play();

    void ima_pause();

    void ima_stopPlayback();

    void ima_seekTo(long msec);

    long ima_getCurrentPosition();

    long ima_getDuration();

    void ima_addPlayerCallback(PlayerCallback callback);
}
