// Stand-in for org.teleal.cling.support.lastchange.LastChangeParser (Cling 1.x): makes the evented
// values a service's LastChange names, each class named as its state variable and built from text.
package org.teleal.cling.support.lastchange;

import java.util.Set;

public abstract class LastChangeParser {
    protected abstract Set<Class<? extends EventedValue<?>>> getEventedVariables();

    /** Null for a variable this service does not event. */
    public EventedValue<?> createValue(String name, String value) throws Exception {
        for (Class<? extends EventedValue<?>> c : getEventedVariables()) {
            if (c.getSimpleName().equals(name)) {
                return c.getConstructor(String.class).newInstance(value);
            }
        }
        return null;
    }
}
