// Stand-in for org.teleal.cling.model.meta.Action (Cling 1.x): a named action of a service.
package org.teleal.cling.model.meta;

public class Action {
    private final String name;
    private final Service service;

    Action(String name, Service service) {
        this.name = name;
        this.service = service;
    }

    public String getName() {
        return name;
    }

    public Service getService() {
        return service;
    }
}
