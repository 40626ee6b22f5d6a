// Stand-in for the OSMP player SDK's VOOSMPType: the enums the app and the SDK classes use.
package com.telvinex.OSMPPlayer;

public class VOOSMPType {

    public enum VO_OSMP_RETURN_CODE {
        VO_OSMP_ERR_NONE(0),
        VO_OSMP_ERR_UNKNOWN(1),
        VO_OSMP_ERR_IMPLEMENT(2),
        VO_OSMP_ERR_MULTIPLE_INSTANCES_NOT_SUPPORTED(3);

        private final int value;

        VO_OSMP_RETURN_CODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum VO_OSMP_ASPECT_RATIO {
        VO_OSMP_RATIO_ORIGINAL(0),
        VO_OSMP_RATIO_AUTO(1);

        private final int value;

        VO_OSMP_ASPECT_RATIO(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The ratio with this value; an unknown value gives AUTO. */
        public static VO_OSMP_ASPECT_RATIO valueOf(int value) {
            for (VO_OSMP_ASPECT_RATIO r : values()) {
                if (r.value == value) {
                    return r;
                }
            }
            return VO_OSMP_RATIO_AUTO;
        }
    }

    public enum VO_OSMP_DRM_KEY_EXPIRED_STATUS {
        VO_OSMP_DRM_KEY_EXPIRED_NO,
        VO_OSMP_DRM_KEY_EXPIRED_YES,
        VO_OSMP_DRM_KEY_EXPIRED_ERROR
    }

    /** How {@code open} works: SYNC returns once the source is open, ASYNC reports OPEN_FINISHED. */
    public enum VO_OSMP_SRC_FLAG {
        VO_OSMP_FLAG_SRC_OPEN_SYNC,
        VO_OSMP_FLAG_SRC_OPEN_ASYNC
    }

    public enum VO_OSMP_STATUS {
        VO_OSMP_STATUS_INITIALIZING,
        VO_OSMP_STATUS_LOADING,
        VO_OSMP_STATUS_PLAYING,
        VO_OSMP_STATUS_PAUSED,
        VO_OSMP_STATUS_STOPPED
    }
}
