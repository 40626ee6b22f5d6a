// Stand-in for org.teleal.cling.controlpoint.ActionCallback (Cling 1.x): runs one action invocation
// against its service's device and reports success or failure with cling's default message.
package org.teleal.cling.controlpoint;

import java.io.IOException;

import org.teleal.cling.model.action.ActionException;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;

public abstract class ActionCallback implements Runnable {
    protected final ActionInvocation actionInvocation;
    protected ControlPoint controlPoint;

    protected ActionCallback(ActionInvocation actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    public ActionInvocation getActionInvocation() {
        return actionInvocation;
    }

    void setControlPoint(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override
    public void run() {
        try {
            // Invokes the device object directly, where Cling sends a SOAP control message over
            // the network.
            actionInvocation.getAction().getService().getDevice().invoke(actionInvocation);
        } catch (ActionException ex) {
            actionInvocation.setFailure(ex);
            // A fixed 500 reply, where Cling reports the status the device actually returned.
            UpnpResponse response = new UpnpResponse(500, "Internal Server Error");
            failure(actionInvocation, response, "Error: " + ex.getMessage() + " (HTTP response was: "
                    + response.getResponseDetails() + ")");
            return;
        } catch (IOException ex) {
            actionInvocation.setFailure(new ActionException(0, ex.getMessage()));
            failure(actionInvocation, null, "Error: Connection error or no response received");
            return;
        }
        success(actionInvocation);
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
