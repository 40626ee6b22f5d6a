// Stand-in for org.teleal.cling.support.lastchange.EventedValue (Cling 1.x): one state variable's
// value in a LastChange event.
package org.teleal.cling.support.lastchange;

public abstract class EventedValue<V> {
    protected final V value;

    protected EventedValue(V value) {
        this.value = value;
    }

    public V getValue() {
        return value;
    }
}
