// Stand-in for org.teleal.cling.registry.RegistryListener (Cling 1.x), with the two remote-device
// notifications (called on the registry's threads).
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.RemoteDevice;

/**
 * Cling's listener also has discovery, update, local-device and shutdown callbacks; only these two
 * exist here.
 */
public interface RegistryListener {
    void remoteDeviceAdded(Registry registry, RemoteDevice device);

    void remoteDeviceRemoved(Registry registry, RemoteDevice device);
}
