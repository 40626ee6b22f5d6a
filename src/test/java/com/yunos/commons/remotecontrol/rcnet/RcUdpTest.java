/*
 * Sends mouse-move packets between three RcUdp endpoints on loopback and checks that the receiver
 * only passes on the packet whose key matches its own. The UDP module is set up before any
 * endpoint is built and freed at the end, and received packets reach the listener through the main
 * looper.
 */
package com.yunos.commons.remotecontrol.rcnet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yunos.commons.net.nioasynsock.NioAsynSockModule;
import com.yunos.commons.remotecontrol.rcpacket.BaseRcPacket;
import com.yunos.commons.remotecontrol.rcpacket.RcPacket_OpCmd_MouseMove;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RcUdpTest {

    /** Two RcUdp ends on loopback: a packet of the wrong key is dropped, one of the channel's key arrives. */
    @Test
    public void mouseMoveCrossesLoopbackWithTheChannelKey() throws Exception {
        // Must come before any RcUdp is made; freeUdpSock at the end undoes it.
        NioAsynSockModule.initUdpSock();
        // Port 0 takes a free port, so the tv's real address is read back from its socket.
        RcUdp tv = new RcUdp(new InetSocketAddress("127.0.0.1", 0));
        RcUdp phone = new RcUdp(new InetSocketAddress("127.0.0.1", 0));
        RcUdp stranger = new RcUdp(new InetSocketAddress("127.0.0.1", 0));
        InetSocketAddress tvAddr = (InetSocketAddress) tv.getUdpSock().getNioHandle().socket().getLocalSocketAddress();
        // The phone shares key 77 with the tv; the stranger's 78 should make its packet be
        // dropped.
        tv.setUdpKey(77);
        phone.setUdpKey(77);
        stranger.setUdpKey(78);
        phone.setPeerAddr(tvAddr);
        stranger.setPeerAddr(tvAddr);
        final List<String> seen = new ArrayList<String>();
        RcUdp.IRcUdpListener listener = new RcUdp.IRcUdpListener() {
            public void onError(RcUdp socket) { seen.add("error"); }
            public void onRecv(RcUdp socket, BaseRcPacket packet) { seen.add(packet.toString()); }
        };
        tv.registerRcUdpListener(listener);
        tv.start();
        phone.start();
        stranger.start();

        RcPacket_OpCmd_MouseMove wrong = new RcPacket_OpCmd_MouseMove();
        wrong.mDx = 1;
        // Sent first, so if it were accepted it would show up as an extra entry.
        stranger.sendPacket(wrong);
        RcPacket_OpCmd_MouseMove move = new RcPacket_OpCmd_MouseMove();
        move.mDx = 12;
        move.mDy = -5;
        phone.sendPacket(move);
        // Waits up to 20 s for the first event.
        for (long end = System.currentTimeMillis() + 20000; seen.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Gives a late packet time to arrive, so the check below proves that exactly one arrived.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Expected form: the packet id 10300 and its key, then the deltas.
        assertEquals("[[10300(key:77) dx: 12, dy: -5]]", seen.toString());

        tv.unregisterRcUdpListenerIf(listener);
        tv.closeObj();
        phone.closeObj();
        stranger.closeObj();
        NioAsynSockModule.freeUdpSock();
    }
}
