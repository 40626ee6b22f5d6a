// Stand-in for org.teleal.cling.model.meta.Device (Cling 1.x): identity, details and services.
// invoke/subscribe carry a control point's requests to the device; a device reached over no
// network (the default) answers them as unreachable.
package org.teleal.cling.model.meta;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.teleal.cling.controlpoint.SubscriptionCallback;
import org.teleal.cling.model.action.ActionException;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.gena.GENASubscription;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.ServiceType;

public abstract class Device {
    private final DeviceIdentity identity;
    private final DeviceDetails details;
    private final List<Service> services;

    protected Device(DeviceIdentity identity, DeviceType type, DeviceDetails details, Service... services) {
        this.identity = identity;
        this.details = details;
        this.services = Arrays.asList(services);
        for (Service s : services) {
            s.setDevice(this);
        }
    }

    public DeviceIdentity getIdentity() {
        return identity;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public Service findService(ServiceType serviceType) {
        for (Service s : services) {
            if (s.getServiceType().implementsVersion(serviceType)) {
                return s;
            }
        }
        return null;
    }

    /** Whether the device still answers on the network. */
    public boolean isAlive() {
        return false;
    }

    public void invoke(ActionInvocation invocation) throws ActionException, IOException {
        throw new IOException("No route to " + details.getFriendlyName());
    }

    public GENASubscription subscribe(Service service, SubscriptionCallback callback) throws IOException {
        throw new IOException("No route to " + details.getFriendlyName());
    }

    public void unsubscribe(GENASubscription subscription) {
    }
}
