// Stand-in for org.teleal.cling.support.avtransport.lastchange.AVTransportLastChangeParser (Cling 1.x).
package org.teleal.cling.support.avtransport.lastchange;

import java.util.HashSet;
import java.util.Set;

import org.teleal.cling.support.lastchange.EventedValue;
import org.teleal.cling.support.lastchange.LastChangeParser;

public class AVTransportLastChangeParser extends LastChangeParser {
    @Override
    protected Set<Class<? extends EventedValue<?>>> getEventedVariables() {
        // Only two variables are known here, while Cling's parser covers every AVTransport
        // variable, so LastChange drops the rest.
        Set<Class<? extends EventedValue<?>>> s = new HashSet<>();
        s.add(AVTransportVariable.TransportState.class);
        s.add(AVTransportVariable.CurrentTrackURI.class);
        return s;
    }
}
