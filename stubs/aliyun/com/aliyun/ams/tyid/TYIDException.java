// Stand-in: com.aliyun.ams.tyid, the device's account sign-in service (not served by any registry).
package com.aliyun.ams.tyid;

public class TYIDException extends Exception {
    public TYIDException(String message) {
        super(message);
    }
}
