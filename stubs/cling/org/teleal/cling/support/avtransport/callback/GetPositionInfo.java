// Stand-in for org.teleal.cling.support.avtransport.callback.GetPositionInfo (Cling 1.x): the AVTransport GetPositionInfo
// action; success hands its reply to received().
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.model.PositionInfo;

public abstract class GetPositionInfo extends ActionCallback {

    public GetPositionInfo(UnsignedIntegerFourBytes instanceId, Service service) {
        super(new ActionInvocation(service.getAction("GetPositionInfo")));
        getActionInvocation().setInput("InstanceID", instanceId);
    }

    @Override
    public void success(ActionInvocation invocation) {
        received(invocation, new PositionInfo(invocation.getOutputMap()));
    }

    public abstract void received(ActionInvocation invocation, PositionInfo value);
}
