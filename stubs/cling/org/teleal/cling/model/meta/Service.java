// Stand-in for org.teleal.cling.model.meta.Service / RemoteService (Cling 1.x): a service of a device
// with its actions by name.
package org.teleal.cling.model.meta;

import java.util.LinkedHashMap;
import java.util.Map;

import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.ServiceType;

public class Service {
    private final ServiceType serviceType;
    private final ServiceId serviceId;
    private final Map<String, Action> actions = new LinkedHashMap<>();
    private Device device;

    public Service(ServiceType serviceType, ServiceId serviceId, String... actionNames) {
        this.serviceType = serviceType;
        this.serviceId = serviceId;
        for (String name : actionNames) {
            actions.put(name, new Action(name, this));
        }
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public ServiceId getServiceId() {
        return serviceId;
    }

    /** Null when the service has no action of that name. */
    public Action getAction(String name) {
        return actions.get(name);
    }

    public Device getDevice() {
        return device;
    }

    void setDevice(Device device) {
        this.device = device;
    }
}
