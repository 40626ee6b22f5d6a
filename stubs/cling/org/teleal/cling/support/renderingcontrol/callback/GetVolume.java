// Stand-in for org.teleal.cling.support.renderingcontrol.callback.GetVolume (Cling 1.x): the
// RenderingControl GetVolume action on the Master channel.
package org.teleal.cling.support.renderingcontrol.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class GetVolume extends ActionCallback {
    public GetVolume(UnsignedIntegerFourBytes instanceId, Service service) {
        super(new ActionInvocation(service.getAction("GetVolume")));
        getActionInvocation().setInput("InstanceID", instanceId);
        getActionInvocation().setInput("Channel", "Master");
    }

    @Override
    public void success(ActionInvocation invocation) {
        // A CurrentVolume that doesn't parse throws here, while Cling reports it through
        // failure().
        received(invocation, Integer.parseInt(invocation.getOutput("CurrentVolume").toString()));
    }

    public abstract void received(ActionInvocation actionInvocation, int currentVolume);
}
