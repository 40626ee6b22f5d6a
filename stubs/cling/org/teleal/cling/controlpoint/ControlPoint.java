// Stand-in for org.teleal.cling.controlpoint.ControlPoint (Cling 1.x): runs action and subscription
// callbacks off the caller's thread, in order, and searches the network for devices. The network
// here is the stand-in renderer (org.teleal.cling.standin.StandInRenderer).
package org.teleal.cling.controlpoint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.teleal.cling.registry.Registry;
import org.teleal.cling.standin.StandInRenderer;

public class ControlPoint {
    private final Registry registry;
    /**
     * A single thread runs callbacks in the order they were sent; Cling runs them on a pool of
     * threads.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "cling-controlpoint");
        t.setDaemon(true);
        return t;
    });

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    public Registry getRegistry() {
        return registry;
    }

    public Future<?> execute(ActionCallback callback) {
        callback.setControlPoint(this);
        return executor.submit(callback);
    }

    public void execute(SubscriptionCallback callback) {
        callback.setControlPoint(this);
        executor.submit(callback);
    }

    /** Sends a search; each device that answers is added to the registry. */
    public void search() {
        executor.submit(() -> {
            StandInRenderer tv = StandInRenderer.get();
            if (tv.isAlive()) {
                registry.addDevice(tv);
            }
        });
    }

    public void shutdown() {
        executor.shutdownNow();
    }
}
