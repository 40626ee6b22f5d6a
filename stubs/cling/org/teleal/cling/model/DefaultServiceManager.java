// Stand-in for org.teleal.cling.model.DefaultServiceManager (Cling 1.x): creates a local service's
// implementation object on first use.
package org.teleal.cling.model;

import org.teleal.cling.model.meta.LocalService;

public class DefaultServiceManager<T> {
    private final LocalService service;
    private final Class<T> serviceClass;
    private T implementation;

    public DefaultServiceManager(LocalService service, Class<T> serviceClass) {
        this.service = service;
        this.serviceClass = serviceClass;
    }

    /**
     * Declares a checked reflection exception; Cling's version declares none and wraps failures.
     */
    public synchronized T getImplementation() throws ReflectiveOperationException {
        if (implementation == null) {
            implementation = serviceClass.getDeclaredConstructor().newInstance();
        }
        return implementation;
    }
}
