/*
 * Keeps one process-wide object that holds UI helpers and shared managers. These are a reusable
 * toast, the thumbnail dimensions, a device-pairing flag, and lazily created DeviceManage and
 * wifiMgr objects. getInstance creates the object on first use. releaseInstance calls destroy and
 * drops it, so the next getInstance starts with fresh state.
 */
package com.nornezo.cu.qinghai.dlna.tool;

import android.content.Context;
import android.widget.Toast;

public class profile {
    public static String TAG = "tvhelper";
    private static profile g_profile = null;
    private DeviceManage mDeviceMgr = null;

    /**
     * Static, so it survives releaseInstance; destroy does not reset it.
     */
    public static boolean isCastingNow = false;  // has cast content to tv

    // thumbnail size & space in photo/media browse
    private int mImageThumbSize = 0;
    private int mImageThumbSpacing = 0;

    // pop-up message window
    private Toast mToastMsgInfo = null;
    private Context mToastContext = null;
    private wifiMgr mWifiMgr = null;
    private boolean mDevicePairing = false;

    private profile()
    {
    }

    public static profile getInstance() {
        if (g_profile == null) {
            g_profile = new profile();
        }
        return g_profile;
    }

    public static void releaseInstance() {
        if (g_profile != null) {
            g_profile.destroy();
            g_profile = null;
        }
    }

    public void destroy() {
        if (mDeviceMgr != null) {
            mDeviceMgr.destroy();
            mDeviceMgr = null;
        }

        if (mWifiMgr != null) {
            mWifiMgr.destroy();
            mWifiMgr = null;
        }

        if (mToastMsgInfo != null) {
            mToastMsgInfo.cancel();
            mToastMsgInfo = null;
            mToastContext = null;
        }

        mDevicePairing = false;
    }

    public void showStatusInfo(int nResID, Context c) {
        String strInfo = c.getResources().getString(nResID);
        showStatusInfo(strInfo, c);
    }

    public void showStatusInfo(String strInfo, Context c) {
        // The existing toast is reused only for the same Context; for another Context a new one is
        // made and the old one is not cancelled.
        if (mToastMsgInfo != null && mToastContext == c) {
            mToastMsgInfo.setText(strInfo);
        } else {
            mToastMsgInfo = Toast.makeText(c, strInfo, Toast.LENGTH_LONG);
            mToastContext = c;
        }
        mToastMsgInfo.show();
    }

    public void setImageSize(int thumbsize, int spacing) {
        mImageThumbSize = thumbsize;
        mImageThumbSpacing = spacing;
    }

    public int getImageThumbSize() {
        return mImageThumbSize;
    }

    public int getImageThumbSpacing() {
        return mImageThumbSpacing;
    }

    public DeviceManage getDeviceManage() {

        // Created on demand; destroy nulls it, so a later call builds a new one.
        if(mDeviceMgr == null)
        {
        	mDeviceMgr = new DeviceManage();
        }

        return mDeviceMgr;
    }

    public boolean isDevicePairing() {
        return mDevicePairing;
    }

    public void setDevicePairStatus(boolean bPair) {
        mDevicePairing = bPair;
    }

    public wifiMgr getWifiMgr(Context c) {
        // The Context is only used on first creation; later calls return the existing manager
        // whatever c is passed.
        if (mWifiMgr == null) {
            mWifiMgr = new wifiMgr(c);
        }

        return mWifiMgr;
    }

    public String stringForTime(long timeMs) {
        // Sub-second milliseconds are dropped; e.g. 3,725,000 ms gives 3725 s, so seconds 5,
        // minutes 2, hours 1, giving "01:02:05".
        int totalSeconds = (int)(timeMs / 1000);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped, so 100 hours formats as "100:00:00".
        int hours   = totalSeconds / 3600;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

}
