// Stand-in for the OSMP player SDK's VOCommonPlayerHDMIImpl: reports HDMI plug broadcasts to a listener.
package com.telvinex.OSMPPlayerImpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telvinex.OSMPPlayer.VOCommonPlayerHDMI;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

public class VOCommonPlayerHDMIImpl implements VOCommonPlayerHDMI {

    private static final String ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";

    private final onHDMIConnectionChangeListener mListener;
    private BroadcastReceiver mReceiver;

    public VOCommonPlayerHDMIImpl(onHDMIConnectionChangeListener listener) {
        mListener = listener;
    }

    @Override
    public VO_OSMP_RETURN_CODE enableHDMIDetection(Context context, boolean enable) {
        if (enable && mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    mListener.onHDMIStateChangeEvent(intent.getBooleanExtra("state", false)
                            ? VO_OSMP_HDMI_CONNECTION_STATUS.VO_OSMP_HDMISTATE_CONNECT
                            : VO_OSMP_HDMI_CONNECTION_STATUS.VO_OSMP_HDMISTATE_DISCONNECT);
                }
            };
            context.registerReceiver(mReceiver, new IntentFilter(ACTION_HDMI_PLUGGED));
        } else if (!enable && mReceiver != null) {
            context.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }
}
