// Stand-in for org.teleal.cling.model.types.ServiceId / UDAServiceId (Cling 1.x).
package org.teleal.cling.model.types;

public class ServiceId {
    private final String id;

    public ServiceId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceId && ((ServiceId) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "urn:upnp-org:serviceId:" + id;
    }
}
