// Stand-in for org.teleal.cling.model.message.header.InvalidHeaderException (Cling 1.x).
package org.teleal.cling.model.message.header;

public class InvalidHeaderException extends RuntimeException {
    public InvalidHeaderException(String message) {
        super(message);
    }
}
