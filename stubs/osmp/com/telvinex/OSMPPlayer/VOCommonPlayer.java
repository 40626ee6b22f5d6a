// Stand-in for the OSMP player SDK's VOCommonPlayer: the player API (open, play, pause, stop,
// seek, position and status).
package com.telvinex.OSMPPlayer;

import android.view.View;

import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

public interface VOCommonPlayer {

    VO_OSMP_RETURN_CODE setView(View view);

    VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener);

    VO_OSMP_RETURN_CODE open(String url, VOOSMPType.VO_OSMP_SRC_FLAG flag);

    /** Plays the open source; while it is still opening, playing starts once it is open. */
    VO_OSMP_RETURN_CODE start();

    VO_OSMP_RETURN_CODE pause();

    VO_OSMP_RETURN_CODE stop();

    VO_OSMP_RETURN_CODE close();

    VO_OSMP_RETURN_CODE destroy();

    /** Pauses for the background; {@link #resume} plays on if it was playing. */
    VO_OSMP_RETURN_CODE suspend(boolean keepAudio);

    VO_OSMP_RETURN_CODE resume(View view);

    /** Moves to msec (ms); returns the position taken. */
    long setPosition(long msec);

    long getPosition();

    /** The length in ms; 0 for a live source. */
    long getDuration();

    long getMinPosition();

    /** The end of the seekable range: the length, or for a live source the live edge. */
    long getMaxPosition();

    VOOSMPType.VO_OSMP_STATUS getPlayerStatus();
}
