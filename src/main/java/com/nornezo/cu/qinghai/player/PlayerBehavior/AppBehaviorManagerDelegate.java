package com.nornezo.cu.qinghai.player.PlayerBehavior;

import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

/**
 * Carries out a behaviour the {@link AppBehaviorManager} chose for a player event; the screen that
 * plays implements it.
 */
public interface AppBehaviorManagerDelegate {

    /**
     * str is the event's object as text, or "event " and the event id when there is none.
     */
    VO_OSMP_RETURN_CODE handleBehaviorEvent(AppBehaviorManager.APP_BEHAVIOR_EVENT_ID nID, String str);
}
