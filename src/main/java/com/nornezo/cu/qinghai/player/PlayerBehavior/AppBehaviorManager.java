package com.nornezo.cu.qinghai.player.PlayerBehavior;

/**
 * The player's behaviour: options read from the behaviour file (appcfg.xml), and what the app
 * does (a behaviour sent to the delegate) when the player reports an event or a call fails.
 */
public interface AppBehaviorManager {

    /** What the app does; the names are the behaviour names of the behaviour file. */
    enum APP_BEHAVIOR_EVENT_ID {
        /**
         * A constant's name is read from the file as text; renaming one breaks files that use the
         * old name.
         */
        APP_BEHAVIOR_CONTINUE_PLAY,
        APP_BEHAVIOR_STOP_PLAY,
        APP_BEHAVIOR_PAUSE_PLAY,
        APP_BEHAVIOR_FAST_FORWARD_SECONDS,
        APP_BEHAVIOR_SWITCH_ENGINE
    }

    /** An option of the behaviour file: select is 1 when it is on. */
    class OptionItem {
        /**
         * Set once at construction.
         */
        private final int select;

        public OptionItem(int select) {
            this.select = select;
        }

        public int getSelect() {
            return select;
        }
    }

    /** Reads the behaviour file; returns false when it cannot be read. */
    boolean loadCfgFile(String filePath);

    /**
     * processEvent drops a chosen behaviour while no delegate is set.
     */
    void setDelegate(AppBehaviorManagerDelegate delegate);

    /** Sends the behaviour the file names for event nID, if any, to the delegate. */
    void processEvent(int nID, int nParam1, int nParam2, Object obj);

    /** 0 when nRet is success; otherwise reports the failure of what and gives 1. */
    int processReturnCode(String what, int nRet);

    /** The option with this id; an option the file lacks is off. */
    OptionItem getOptionItemByID(int id);
}
