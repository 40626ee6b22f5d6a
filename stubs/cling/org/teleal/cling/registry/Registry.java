// Stand-in for org.teleal.cling.registry.Registry (Cling 1.x): the in-memory registry of local and
// remote devices and of the control point's event subscriptions. Maintenance at the configured
// interval drops remote devices that no longer answer, ending their subscriptions.
package org.teleal.cling.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.teleal.cling.controlpoint.SubscriptionCallback;
import org.teleal.cling.model.gena.CancelReason;
import org.teleal.cling.model.gena.GENASubscription;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.types.UDN;

public class Registry {
    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<UDN, Device> devices = new ConcurrentHashMap<>();
    private final Map<String, GENASubscription> subscriptions = new ConcurrentHashMap<>();
    private final Map<String, SubscriptionCallback> callbacks = new ConcurrentHashMap<>();
    private final ScheduledExecutorService maintainer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "cling-registry");
        t.setDaemon(true);
        return t;
    });

    public Registry(int maintenanceIntervalMillis) {
        maintainer.scheduleWithFixedDelay(this::maintain, maintenanceIntervalMillis,
                maintenanceIntervalMillis, TimeUnit.MILLISECONDS);
    }

    public void addListener(RegistryListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    public Collection<Device> getDevices() {
        return new ArrayList<>(devices.values());
    }

    /**
     * Adds silently: no listener hears of a local device, where Cling calls localDeviceAdded.
     */
    public void addDevice(LocalDevice device) {
        devices.put(device.getIdentity().getUdn(), device);
    }

    public void addDevice(RemoteDevice device) {
        if (devices.putIfAbsent(device.getIdentity().getUdn(), device) == null) {
            for (RegistryListener l : listeners) {
                l.remoteDeviceAdded(this, device);
            }
        }
    }

    public void removeDevice(RemoteDevice device) {
        if (devices.remove(device.getIdentity().getUdn()) == null) {
            return;
        }
        for (GENASubscription sub : new ArrayList<>(subscriptions.values())) {
            if (sub.getService().getDevice() == device) {
                SubscriptionCallback callback = callbacks.get(sub.getSubscriptionId());
                removeRemoteSubscription(sub);
                if (callback != null) {
                    callback.cancel(CancelReason.DEVICE_WAS_REMOVED);
                }
            }
        }
        for (RegistryListener l : listeners) {
            l.remoteDeviceRemoved(this, device);
        }
    }

    /** All remote devices are forgotten, as on a network change. */
    public void removeAllRemoteDevices() {
        for (Device d : getDevices()) {
            if (d instanceof RemoteDevice) {
                removeDevice((RemoteDevice) d);
            }
        }
    }

    public GENASubscription getRemoteSubscription(String subscriptionId) {
        return subscriptions.get(subscriptionId);
    }

    public void addRemoteSubscription(GENASubscription sub, SubscriptionCallback callback) {
        subscriptions.put(sub.getSubscriptionId(), sub);
        callbacks.put(sub.getSubscriptionId(), callback);
    }

    public void removeRemoteSubscription(GENASubscription sub) {
        subscriptions.remove(sub.getSubscriptionId());
        callbacks.remove(sub.getSubscriptionId());
    }

    void maintain() {
        for (Device d : getDevices()) {
            // Asks the device whether it still answers; Cling instead drops a remote device whose
            // advertised max-age has passed without renewal.
            if (d instanceof RemoteDevice && !d.isAlive()) {
                removeDevice((RemoteDevice) d);
            }
        }
    }

    /**
     * Only stops maintenance and drops listeners; Cling's shutdown also removes the devices and
     * ends their subscriptions.
     */
    public void shutdown() {
        maintainer.shutdownNow();
        listeners.clear();
    }
}
