// Stand-in for org.teleal.cling.model.message.UpnpResponse (Cling 1.x): an HTTP status of a UPnP reply.
package org.teleal.cling.model.message;

public class UpnpResponse {
    private final int statusCode;
    private final String statusMessage;

    public UpnpResponse(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponseDetails() {
        return statusCode + " " + statusMessage;
    }
}
