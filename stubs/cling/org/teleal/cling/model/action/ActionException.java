// Stand-in for org.teleal.cling.model.action.ActionException (Cling 1.x): a UPnP error code and text.
package org.teleal.cling.model.action;

public class ActionException extends Exception {
    private final int errorCode;

    public ActionException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
