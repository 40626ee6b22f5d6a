// Stand-in for org.teleal.cling.model.types.UDAServiceType (Cling 1.x): a schemas-upnp-org service type.
package org.teleal.cling.model.types;

public class UDAServiceType extends ServiceType {
    public UDAServiceType(String type) {
        this(type, 1);
    }

    public UDAServiceType(String type, int version) {
        super("schemas-upnp-org", type, version);
    }
}
