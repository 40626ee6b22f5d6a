// Stand-in for org.teleal.cling.model.action.ActionException (Cling 1.x): a UPnP error code and text.
package org.teleal.cling.model.action;

public class ActionException extends Exception {
    /**
     * The code lives only in the message here; Cling keeps it apart, readable through
     * getErrorCode.
     */
    public ActionException(int errorCode, String message) {
        super(message + " (UPnP error " + errorCode + ")");
    }
}
