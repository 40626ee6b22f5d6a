// Stand-in for org.teleal.cling.model.meta.RemoteDevice (Cling 1.x): a device found on the network.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;

public abstract class RemoteDevice extends Device {
    protected RemoteDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details, Service... services) {
        super(identity, type, details, services);
    }
}
