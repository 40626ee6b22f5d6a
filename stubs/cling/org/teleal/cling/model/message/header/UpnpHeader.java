// Stand-in for org.teleal.cling.model.message.header.UpnpHeader (Cling 1.x): a typed header value
// with its text form.
package org.teleal.cling.model.message.header;

public abstract class UpnpHeader<T> {
    private T value;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public abstract void setString(String s) throws InvalidHeaderException;

    public abstract String getString();
}
