// Stand-in for org.teleal.cling.android.AndroidUpnpServiceImpl (Cling 1.x): the Android service that
// runs the UPnP stack (registry and control point) and binds as an AndroidUpnpService. When it
// listens for connectivity changes, a network change makes it forget the remote devices.
package org.teleal.cling.android;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public class AndroidUpnpServiceImpl extends Service {
    protected Registry registry;
    protected ControlPoint controlPoint;
    private BroadcastReceiver connectivityReceiver;
    protected final IBinder binder = new LocalBinder();

    class LocalBinder extends Binder implements AndroidUpnpService {
        @Override
        public ControlPoint getControlPoint() {
            return controlPoint;
        }

        @Override
        public Registry getRegistry() {
            return registry;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidUpnpServiceConfiguration configuration = createConfiguration(
                (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE),
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        // Cling builds a full UPnP service with a network router here; this stub makes only a
        // registry and a control point, so no network traffic starts.
        registry = new Registry(configuration.getRegistryMaintenanceIntervalMillis());
        controlPoint = new ControlPoint(registry);
        if (isListeningForConnectivityChanges()) {
            connectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Any connectivity broadcast clears the remote devices here; in Cling the
                    // change goes to its Wi-Fi router, which turns the network transport on or
                    // off.
                    registry.removeAllRemoteDevices();
                }
            };
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    protected AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager,
            ConnectivityManager connectivityManager) {
        return new AndroidUpnpServiceConfiguration(wifiManager, connectivityManager);
    }

    protected boolean isListeningForConnectivityChanges() {
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        controlPoint.shutdown();
        registry.shutdown();
        super.onDestroy();
    }
}
