// Stand-in for org.teleal.cling.support.avtransport.callback.Play (Cling 1.x): the AVTransport Play action.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class Play extends ActionCallback {
    public Play(UnsignedIntegerFourBytes instanceId, Service service) {
        super(new ActionInvocation(service.getAction("Play")));
        getActionInvocation().setInput("InstanceID", instanceId);
        // Speed is always "1" here, while Cling also offers a constructor that takes the speed.
        getActionInvocation().setInput("Speed", "1");
    }
}
