// Stand-in: com.aliyun.ams.tyid, the device's account sign-in service (not served by any registry).
// A plain device with no account signed in: there is no account id, no cached token, and a token
// request answers a non-zero code.
package com.aliyun.ams.tyid;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

public class TYIDManager {
    /** The code a token request answers when no account is signed in. */
    public static final int CODE_NO_ACCOUNT = 1;

    private static TYIDManager sInstance;

    public static synchronized TYIDManager get(Context context) {
        if (sInstance == null) {
            sInstance = new TYIDManager();
        }
        return sInstance;
    }

    /** The signed-in account's id, or null when none is. */
    public String getTYID() throws TYIDException {
        return null;
    }

    /** The cached token of this app for the account type, or null. */
    public Bundle peekToken(String accountType, String appKey) {
        return null;
    }

    public TYIDManagerFuture<Bundle> getToken(String accountType, String appKey, Bundle options, Handler handler) {
        final Bundle result = new Bundle();
        result.putInt("code", CODE_NO_ACCOUNT);
        return new TYIDManagerFuture<Bundle>() {
            @Override
            public Bundle getResult() {
                return result;
            }
        };
    }
}
