package com.nornezo.cu.qinghai.dlna.tool;

import org.teleal.cling.model.meta.Device;

/**
 * One UPnP device in the device list; its text is the device's friendly name, as the cast menu
 * shows it.
 */
public class DeviceItem {
    private final Device mDevice;

    public DeviceItem(Device device) {
        mDevice = device;
    }

    public Device getDevice() {
        return mDevice;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceItem
                && ((DeviceItem) o).mDevice.getIdentity().getUdn().equals(mDevice.getIdentity().getUdn());
    }

    @Override
    public int hashCode() {
        return mDevice.getIdentity().getUdn().hashCode();
    }

    @Override
    public String toString() {
        return mDevice.getDetails().getFriendlyName();
    }
}
