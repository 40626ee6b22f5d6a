// Stand-in for org.teleal.cling.model.ValidationException (Cling 1.x): an invalid device model.
package org.teleal.cling.model;

public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
