// Stand-in for org.teleal.cling.model.gena.CancelReason (Cling 1.x).
package org.teleal.cling.model.gena;

public enum CancelReason {
    RENEWAL_FAILED, DEVICE_WAS_REMOVED
}
