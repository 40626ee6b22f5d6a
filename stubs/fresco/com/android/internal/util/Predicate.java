// Stand-in: the hidden Android interface that Fresco 0.9.0 calls; SDK 35 no longer has it.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
