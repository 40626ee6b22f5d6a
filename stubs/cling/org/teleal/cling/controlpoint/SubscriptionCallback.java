// Stand-in for org.teleal.cling.controlpoint.SubscriptionCallback (Cling 1.x): subscribes to a
// service's events; the device calls eventReceived for each event until end().
package org.teleal.cling.controlpoint;

import java.io.IOException;

import org.teleal.cling.model.gena.CancelReason;
import org.teleal.cling.model.gena.GENASubscription;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;

public abstract class SubscriptionCallback implements Runnable {
    protected final Service service;
    protected ControlPoint controlPoint;
    private GENASubscription subscription;

    protected SubscriptionCallback(Service service) {
        this.service = service;
    }

    void setControlPoint(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
    }

    public synchronized GENASubscription getSubscription() {
        return subscription;
    }

    /** Events the device sends meanwhile wait until established() has run. */
    @Override
    public synchronized void run() {
        try {
            subscription = service.getDevice().subscribe(service, this);
        } catch (IOException ex) {
            failed(null, null, ex, "Subscription failed: " + ex.getMessage());
            return;
        }
        controlPoint.getRegistry().addRemoteSubscription(subscription, this);
        established(subscription);
    }

    /** Cancels the subscription; ended() follows. */
    public void end() {
        GENASubscription sub;
        synchronized (this) {
            sub = subscription;
            subscription = null;
        }
        if (sub != null) {
            service.getDevice().unsubscribe(sub);
            controlPoint.getRegistry().removeRemoteSubscription(sub);
            ended(sub, null, null);
        }
    }

    /** The device is gone: the subscription ends without an unsubscribe. */
    public void cancel(CancelReason reason) {
        GENASubscription sub;
        synchronized (this) {
            sub = subscription;
            subscription = null;
        }
        if (sub != null) {
            ended(sub, reason, null);
        }
    }

    protected abstract void established(GENASubscription subscription);

    protected abstract void failed(GENASubscription subscription, UpnpResponse responseStatus,
            Exception exception, String defaultMsg);

    protected abstract void ended(GENASubscription subscription, CancelReason reason, UpnpResponse responseStatus);

    protected abstract void eventReceived(GENASubscription subscription);

    protected abstract void eventsMissed(GENASubscription subscription, int numberOfMissedEvents);

    /** Called by the device for each event it sends to this subscription. */
    public void deliver(GENASubscription sub) {
        if (getSubscription() == sub) {
            eventReceived(sub);
        }
    }
}
