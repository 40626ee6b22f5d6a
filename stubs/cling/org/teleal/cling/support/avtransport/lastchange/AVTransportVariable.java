// Stand-in for org.teleal.cling.support.avtransport.lastchange.AVTransportVariable (Cling 1.x): the
// AVTransport state variables evented in LastChange.
package org.teleal.cling.support.avtransport.lastchange;

import java.net.URI;

import org.teleal.cling.support.lastchange.EventedValue;

public class AVTransportVariable {
    public static class TransportState extends EventedValue<org.teleal.cling.support.model.TransportState> {
        public TransportState(String value) {
            super(org.teleal.cling.support.model.TransportState.valueOf(value));
        }
    }

    public static class CurrentTrackURI extends EventedValue<URI> {
        public CurrentTrackURI(String value) {
            super(value.isEmpty() ? null : URI.create(value));
        }
    }
}
