/*
 * Control-point callback that invokes the UPnP action named Zoom on a service, passing an instance
 * ID and a zoom value. Success only logs at fine level, and the class is abstract, so callers
 * subclass it to handle the remaining callbacks.
 */
package org.teleal.cling.support.avtransport.callback;

import java.util.logging.Logger;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class Zoom extends ActionCallback {
	private static Logger log = Logger.getLogger(Seek.class.getName());
	
	public Zoom(Service service, String ZoomValue) {
	    	// Defaults the instance ID to 0.
	    	this(new UnsignedIntegerFourBytes(0), service, ZoomValue);
	}

	public Zoom(UnsignedIntegerFourBytes instanceId, Service service, String ZoomValue) {
        super(new ActionInvocation(service.getAction("Zoom")));
        getActionInvocation().setInput("InstanceID", instanceId);
        getActionInvocation().setInput("ZoomValue", ZoomValue);
	}
	
	@Override
	public void success(ActionInvocation invocation) {
		log.fine("Execution successful");
	}
}
