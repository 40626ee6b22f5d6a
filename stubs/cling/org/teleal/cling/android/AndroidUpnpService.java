// Stand-in for org.teleal.cling.android.AndroidUpnpService (Cling 1.x): what the bound UPnP service
// hands its clients.
package org.teleal.cling.android;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public interface AndroidUpnpService {
    ControlPoint getControlPoint();

    Registry getRegistry();
}
