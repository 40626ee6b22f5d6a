/*
 * Tests com.yunos.commons helpers on Robolectric's application: LocalCache storage per name, and
 * NetworkManager reading the shadowed ConnectivityManager's active network. It also checks that
 * CrashHandler hands stack-trace text to its callback and that ExceptionManager shows a toast per
 * exception type.
 */
package com.yunos.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yunos.commons.cache.LocalCache;
import com.yunos.commons.exception.CrashHandler;
import com.yunos.commons.exception.ExceptionManager;
import com.yunos.commons.exception.NoNetworkException;
import com.yunos.commons.net.NetworkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void localCacheKeepsAnObjectPerName() {
        // The stored list reads back equal by name, and a name never written reads as null.
        LocalCache.writeData(app, new ArrayList<String>(Arrays.asList("a", "b")), "list");
        assertEquals(Arrays.asList("a", "b"), LocalCache.readData(app, "list"));
        assertNull(LocalCache.readData(app, "none"));
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made active. Clearing it afterwards gives UNCONNECTED and
        // no available network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(ConnectivityManager.TYPE_WIFI, NetworkManager.getNetworkType(app));
        assertTrue(NetworkManager.isNetworkAvailable(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(NetworkManager.UNCONNECTED, NetworkManager.getNetworkType(app));
        assertEquals(false, NetworkManager.isAvailable(app));
    }

    @Test
    public void crashHandlerHandsOnTheStackTraceAndExceptionsShowTheirToast() {
        final List<String> crashes = new ArrayList<String>();
        new CrashHandler(new CrashHandler.OnCrashInterface() {
            public void onCrash(String errorString) {
                crashes.add(errorString);
            }
        }).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // The text starts with the exception's own toString, which is the first line of a stack
        // trace.
        assertTrue(crashes.get(0).startsWith("java.lang.IllegalStateException: boom"));

        ExceptionManager.handleException(app, new NoNetworkException());
        // Each exception type gets its own message, checked through the latest toast.
        assertEquals("未连接网络，请开启移动网络或WIFI", ShadowToast.getTextOfLatestToast());
        ExceptionManager.handleException(app, new java.net.SocketException());
        assertEquals("网络传输发生错误", ShadowToast.getTextOfLatestToast());
    }
}
