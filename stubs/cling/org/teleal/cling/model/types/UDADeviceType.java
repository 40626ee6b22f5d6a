// Stand-in for org.teleal.cling.model.types.UDADeviceType (Cling 1.x): a schemas-upnp-org device type.
package org.teleal.cling.model.types;

public class UDADeviceType extends DeviceType {
    public UDADeviceType(String type, int version) {
        super("schemas-upnp-org", type, version);
    }
}
