// Stand-in for org.teleal.cling.model.types.ServiceType (Cling 1.x): namespace, type and version.
package org.teleal.cling.model.types;

public class ServiceType {
    private final String namespace;
    private final String type;
    private final int version;

    public ServiceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    /** A service of this type answers a search for that type at the same or a lower version. */
    public boolean implementsVersion(ServiceType that) {
        // A null argument throws here; Cling's implementsVersion returns false for it.
        return namespace.equals(that.namespace) && type.equals(that.type) && version >= that.version;
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":service:" + type + ":" + version;
    }
}
