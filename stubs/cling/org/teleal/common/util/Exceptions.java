// Stand-in for org.teleal.common.util.Exceptions (teleal-common): the innermost cause of a throwable.
package org.teleal.common.util;

public class Exceptions {
    public static Throwable unwrap(Throwable t) {
        while (t.getCause() != null && t.getCause() != t) {
            t = t.getCause();
        }
        return t;
    }
}
