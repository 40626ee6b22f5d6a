// Stand-in for the OSMP player SDK's VOCommonPlayerHDMI: HDMI connection state and its listener.
package com.telvinex.OSMPPlayer;

import android.content.Context;

public interface VOCommonPlayerHDMI {

    enum VO_OSMP_HDMI_CONNECTION_STATUS {
        VO_OSMP_HDMISTATE_UNKNOWN,
        VO_OSMP_HDMISTATE_CONNECT,
        VO_OSMP_HDMISTATE_DISCONNECT
    }

    interface onHDMIConnectionChangeListener {
        VOOSMPType.VO_OSMP_RETURN_CODE onHDMIStateChangeEvent(VO_OSMP_HDMI_CONNECTION_STATUS status);
    }

    VOOSMPType.VO_OSMP_RETURN_CODE enableHDMIDetection(Context context, boolean enable);
}
