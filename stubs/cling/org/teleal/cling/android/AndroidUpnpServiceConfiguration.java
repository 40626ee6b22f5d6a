// Stand-in for org.teleal.cling.android.AndroidUpnpServiceConfiguration (Cling 1.x): the UPnP stack's
// settings on Android.
package org.teleal.cling.android;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

public class AndroidUpnpServiceConfiguration {
    protected final WifiManager wifiManager;
    protected final ConnectivityManager connectivityManager;

    public AndroidUpnpServiceConfiguration(WifiManager wifiManager, ConnectivityManager connectivityManager) {
        this.wifiManager = wifiManager;
        this.connectivityManager = connectivityManager;
    }

    /**
     * Fixed at 1000 ms in this stub; Cling's Android configuration returns 3000 ms.
     */
    public int getRegistryMaintenanceIntervalMillis() {
        return 1000;
    }
}
