// Stand-in for the OSMP player SDK's VOCommonPlayerListener: the player's events and sync events.
package com.telvinex.OSMPPlayer;

public interface VOCommonPlayerListener {

    enum VO_OSMP_CB_EVENT_ID {
        VO_OSMP_CB_ERROR(1),
        VO_OSMP_CB_PLAY_COMPLETE(2),
        VO_OSMP_CB_VIDEO_START_BUFFER(3),
        VO_OSMP_CB_VIDEO_STOP_BUFFER(4),
        VO_OSMP_CB_VIDEO_SIZE_CHANGED(5),
        VO_OSMP_SRC_CB_OPEN_FINISHED(6),
        /** All ads of the content have played (sent by the IMA ad playback). */
        VO_OSMP_CB_ADS_COMPLETE(47);

        private final int value;

        VO_OSMP_CB_EVENT_ID(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The event with this value, or null. */
        public static VO_OSMP_CB_EVENT_ID valueOf(int value) {
            for (VO_OSMP_CB_EVENT_ID id : values()) {
                if (id.value == value) {
                    return id;
                }
            }
            return null;
        }
    }

    enum VO_OSMP_CB_SYNC_EVENT_ID {
        /** The stream carries DRM init data (obj: {@link VOOSMPDRMInit}). */
        VO_OSMP_SRC_CB_DRM_INIT_DATA
    }

    VOOSMPType.VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object obj);

    VOOSMPType.VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID nID, int nParam1, int nParam2, Object obj);
}
