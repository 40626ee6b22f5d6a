// Stand-in for org.teleal.cling.model.meta.LocalDevice (Cling 1.x): a device this side announces.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.ValidationException;
import org.teleal.cling.model.types.DeviceType;

public class LocalDevice extends Device {
    public LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details, LocalService service)
            throws ValidationException {
        super(identity, type, details, service);
        // Checks only the friendly name; Cling validates the whole device model.
        if (details.getFriendlyName() == null || details.getFriendlyName().isEmpty()) {
            throw new ValidationException("Device has no friendly name");
        }
    }

    @Override
    public boolean isAlive() {
        return true;
    }
}
