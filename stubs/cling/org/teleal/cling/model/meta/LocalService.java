// Stand-in for org.teleal.cling.model.meta.LocalService (Cling 1.x): a service this side serves.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.DefaultServiceManager;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.ServiceType;

public class LocalService extends Service {
    private DefaultServiceManager<?> manager;

    public LocalService(ServiceType serviceType, ServiceId serviceId, String... actionNames) {
        super(serviceType, serviceId, actionNames);
    }

    public void setManager(DefaultServiceManager<?> manager) {
        this.manager = manager;
    }
}
