// Stand-in for org.teleal.cling.support.model.TransportInfo (Cling 1.x): GetTransportInfo's reply.
package org.teleal.cling.support.model;

import java.util.Map;

public class TransportInfo {
    /**
     * Only the state is kept, while Cling's TransportInfo also keeps status and speed.
     */
    private final TransportState currentTransportState;

    public TransportInfo(Map<String, Object> args) {
        currentTransportState = TransportState.valueOf(args.get("CurrentTransportState").toString());
    }

    public TransportState getCurrentTransportState() {
        return currentTransportState;
    }
}
