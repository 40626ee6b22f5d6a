// Stand-in for org.teleal.cling.support.model.WriteStatus (Cling 1.x).
package org.teleal.cling.support.model;

public enum WriteStatus {
    WRITABLE, NOT_WRITABLE, UNKNOWN, MIXED
}
