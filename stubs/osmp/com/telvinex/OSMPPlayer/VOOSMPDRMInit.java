// Stand-in for the OSMP player SDK's VOOSMPDRMInit: a stream's DRM init data and its handle.
package com.telvinex.OSMPPlayer;

public class VOOSMPDRMInit {

    private final long mHandle;
    private final byte[] mData;

    public VOOSMPDRMInit(long handle, byte[] data) {
        mHandle = handle;
        mData = data;
    }

    public long getDRMInitDataHandle() {
        return mHandle;
    }

    public byte[] getDRMInitData() {
        return mData;
    }
}
