/*
 * Sends the connectivity broadcast three times, with the shadow ConnectivityManager set to mobile,
 * Wi-Fi and no active network. It then checks what the registered observer and the receiver's
 * static state end up with.
 */
package com.nornezo.cu.qinghai.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

    /** The manifest's receiver tells observers of each change: mobile data, Wi-Fi, none. */
    @Test
    public void connectivityChangeReachesObservers() {
        Context app = RuntimeEnvironment.getApplication();
        final List<Object> seen = new ArrayList<>();
        // registerObserver is static, and the broadcasts below reach the observer without the test
        // registering any receiver itself.
        TANetworkStateReceiver.registerObserver(new TANetChangeObserver() {
            @Override
            public void onConnect(TANetWorkUtil.netType type) {
                seen.add(type);
            }

            @Override
            public void onDisConnect() {
                seen.add("none");
            }
        });
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // -1 marks the round where the active network is set to null.
        int[] types = {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI, -1};
        for (int type : types) {
            shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Idling delivers each broadcast before the next state is set, so every change is seen
            // in order.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Mobile data is reported as CMNET, and the lost network through onDisConnect as "none".
        assertEquals("[CMNET, wifi, none]", seen.toString());
        assertEquals(TANetWorkUtil.netType.noneNet, TANetworkStateReceiver.netType);
        assertEquals(false, NetWork.isNetworkAvailable(app));
    }
}
