// Stand-in: com.aliyun.ams.tyid, the device's account sign-in service (not served by any registry).
package com.aliyun.ams.tyid;

/** The answer of a token request; getResult waits for it. */
public interface TYIDManagerFuture<V> {
    V getResult() throws TYIDException;
}
