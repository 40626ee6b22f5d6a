// Stand-in for org.teleal.cling.support.model.TransportState (Cling 1.x): AVTransport states.
package org.teleal.cling.support.model;

/**
 * This stub lacks Cling's recording states, so valueOf on those names throws here.
 */
public enum TransportState {
    STOPPED, PLAYING, TRANSITIONING, PAUSED_PLAYBACK, NO_MEDIA_PRESENT
}
