// Stand-in for org.teleal.cling.model.gena.GENASubscription (Cling 1.x): an event subscription to a
// service, with the last evented values and the event sequence number.
package org.teleal.cling.model.gena;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public class GENASubscription {
    private final String subscriptionId = "uuid:" + UUID.randomUUID();
    private final Service service;
    private final Map<String, String> currentValues = new ConcurrentHashMap<>();
    private long sequence = -1;

    public GENASubscription(Service service) {
        this.service = service;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public Service getService() {
        return service;
    }

    public Map<String, String> getCurrentValues() {
        return currentValues;
    }

    public synchronized UnsignedIntegerFourBytes getCurrentSequence() {
        return new UnsignedIntegerFourBytes(sequence);
    }

    /** Takes the values of one event and counts it. */
    public synchronized void receive(Map<String, String> values) {
        currentValues.putAll(values);
        sequence++;
    }
}
