// Stand-in for org.teleal.cling.support.model.TransportInfo (Cling 1.x): GetTransportInfo's reply.
package org.teleal.cling.support.model;

import java.util.Map;

public class TransportInfo {
    private final TransportState currentTransportState;
    private final String currentTransportStatus;
    private final String currentSpeed;

    public TransportInfo(Map<String, Object> args) {
        currentTransportState = TransportState.valueOf(args.get("CurrentTransportState").toString());
        currentTransportStatus = String.valueOf(args.get("CurrentTransportStatus"));
        currentSpeed = String.valueOf(args.get("CurrentSpeed"));
    }

    public TransportState getCurrentTransportState() {
        return currentTransportState;
    }

    public String getCurrentTransportStatus() {
        return currentTransportStatus;
    }

    public String getCurrentSpeed() {
        return currentSpeed;
    }
}
