/*
 * Subclasses Cling's Android UPnP service, overriding two hooks the base class consults while
 * setting itself up.
 */
package com.nornezo.cu.qinghai.dlna.tool;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.android.AndroidUpnpServiceImpl;

/**
 * UPnP service that does not listen for connectivity changes and
 * runs registry maintenance every 7 seconds.
 */
public class UpnpService extends AndroidUpnpServiceImpl {
    @Override
    protected boolean isListeningForConnectivityChanges() {
        // Returning false keeps the service from reacting to network changes on its own.
        return false;
    }

    @Override
    protected AndroidUpnpServiceConfiguration
    createConfiguration(WifiManager wifiManager, ConnectivityManager connectivityManager){
        // Anonymous subclass keeps every other default of AndroidUpnpServiceConfiguration for the
        // given Wi-Fi and connectivity managers.
        return new AndroidUpnpServiceConfiguration(wifiManager, connectivityManager) {

            @Override
            public int getRegistryMaintenanceIntervalMillis() {
                return 7000;

            }
        };
    }
}
