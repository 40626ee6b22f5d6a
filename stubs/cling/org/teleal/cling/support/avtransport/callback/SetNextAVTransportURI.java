// Stand-in for org.teleal.cling.support.avtransport.callback.SetNextAVTransportURI (Cling 1.x): the AVTransport SetNextAVTransportURI action.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class SetNextAVTransportURI extends ActionCallback {
    public SetNextAVTransportURI(UnsignedIntegerFourBytes instanceId, Service service, String uri, String metadata) {
        super(new ActionInvocation(service.getAction("SetNextAVTransportURI")));
        getActionInvocation().setInput("InstanceID", instanceId);
        getActionInvocation().setInput("NextURI", uri);
        getActionInvocation().setInput("NextURIMetaData", metadata);
    }
}
