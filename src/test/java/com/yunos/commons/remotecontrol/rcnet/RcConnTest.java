/*
 * Runs RcConn and AsynTcpSock over loopback in Robolectric, with socket callbacks delivered
 * through the main looper that loop keeps idling until enough entries are recorded. Each test
 * opens the NioAsynSockModule parts it uses and frees them at the end. Listeners record outcomes
 * in a seen list that the assertions compare whole. Servers bind port 0 and are asked for the port
 * they got, and some peers are plain java.net sockets so bytes can be written exactly as a test
 * needs.
 */
package com.yunos.commons.remotecontrol.rcnet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.yunos.commons.net.nioasynsock.AsynTcpSock;
import com.yunos.commons.net.nioasynsock.AsynTcpSrvSock;
import com.yunos.commons.net.nioasynsock.NioAsynSockModule;
import com.yunos.commons.remotecontrol.rcpacket.BaseRcPacket;
import com.yunos.commons.remotecontrol.rcpacket.RcPacket_LoginReq;
import com.yunos.commons.remotecontrol.rcpacket.RcPacket_LoginResp;
import com.yunos.commons.remotecontrol.rcpacket.RcPacket_OpCmd_Key;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's com.yunos example: an RcConn client logs in to an RcConn server on loopback and sends a key. */
@RunWith(RobolectricTestRunner.class)
public class RcConnTest {

    @Test
    public void clientLogsInAndSendsKeyOverLoopback() throws Exception {
        // Client and server socket support are initialised before any socket is made and freed at
        // the end.
        NioAsynSockModule.initTcpSock();
        NioAsynSockModule.initTcpSrvSock();
        final List<String> seen = new ArrayList<String>();

        // server: each accepted connection answers a login with its key, then takes key packets
        final RcConn.IRcConnListener serverSide = new RcConn.IRcConnListener() {
            public void onError(RcConn conn) { seen.add("server error"); }
            public void onRecv(RcConn conn, BaseRcPacket packet) {
                if (packet instanceof RcPacket_LoginReq) {
                    // The key is set on the server's connection before the response is sent, so
                    // the response carries 4711 for the client to adopt.
                    conn.setConnKey(4711);
                    conn.sendPacket(new RcPacket_LoginResp());
                } else if (packet instanceof RcPacket_OpCmd_Key) {
                    // The key packet's own key shows that the client used the one it was handed.
                    seen.add("server got key " + ((RcPacket_OpCmd_Key) packet).mKeyCode + " with conn key " + packet.getKey());
                }
            }
        };
        // Each accepted socket is wrapped in its own RcConn, given the listener and started.
        AsynTcpSrvSock server = new AsynTcpSrvSock((srvSock, accepted, peer) -> {
            RcConn conn = new RcConn(accepted);
            conn.registerRcConnListener(serverSide);
            conn.start();
        });
        server.bind(new InetSocketAddress("127.0.0.1", 0));
        // Bound to port 0, the server gets a free port from the system, read back here for the
        // client.
        int port = server.getNioHandle().socket().getLocalPort();
        server.accept();

        // client: log in, take the key the server hands out, press OK
        RcConn client = new RcConn();
        RcConn.IRcConnListener clientSide = new RcConn.IRcConnListener() {
            public void onError(RcConn conn) { seen.add("client error"); }
            public void onRecv(RcConn conn, BaseRcPacket packet) {
                if (packet instanceof RcPacket_LoginResp) {
                    conn.setConnKey(packet.getKey());
                    RcPacket_OpCmd_Key key = new RcPacket_OpCmd_Key();
                    key.mKeyCode = KeyEvent.KEYCODE_DPAD_CENTER;
                    key.mAction = KeyEvent.ACTION_DOWN;
                    conn.sendPacket(key);
                }
            }
        };
        client.registerRcConnListener(clientSide);
        client.connectServer(new InetSocketAddress("127.0.0.1", port),
                (conn, sock, ok) -> { conn.start(); conn.sendPacket(new RcPacket_LoginReq()); });

        loop(seen);
        // Only the server's line may appear; any error callback would add an entry.
        assertEquals("[server got key " + KeyEvent.KEYCODE_DPAD_CENTER + " with conn key 4711]", seen.toString());

        // The client listener is removed and both ends closed before the socket support is freed.
        client.unregisterRcConnListenerIf(clientSide);
        client.closeObj();
        server.closeObj();
        NioAsynSockModule.freeTcpSock();
        NioAsynSockModule.freeTcpSrvSock();
    }

    /** A packet of an unknown id is skipped and the next packet still arrives. */
    @Test
    public void anUnknownPacketIsSkipped() throws Exception {
        NioAsynSockModule.initTcpSock();
        NioAsynSockModule.initTcpSrvSock();
        final List<String> seen = new ArrayList<String>();
        AsynTcpSrvSock server = loggingServer(seen);
        // A packet with 4 parameter bytes and an id the receiver doesn't know, sent ahead of a
        // login request.
        final BaseRcPacket unknown = new BaseRcPacket() {
            public int param_length() { return 4; }
            public void param_encode(ByteBuffer buff) { buff.putInt(7); }
            public boolean param_decode(ByteBuffer buff) { return true; }
            public String param_toString() { return ""; }
        };
        unknown.setPacketID(12345);
        RcConn client = new RcConn();
        client.connectServer(new InetSocketAddress("127.0.0.1", server.getNioHandle().socket().getLocalPort()),
                (conn, sock, ok) -> { conn.start(); conn.sendPacket(unknown); conn.sendPacket(new RcPacket_LoginReq()); });
        loop(seen);
        // The single entry is the login id, so the unknown packet's bytes were passed over without
        // losing the login behind them.
        assertEquals("[server got " + BaseRcPacket.RC_PACKET_ID_LOGIN_REQ + "]", seen.toString());
        client.closeObj();
        server.closeObj();
        NioAsynSockModule.freeTcpSock();
        NioAsynSockModule.freeTcpSrvSock();
    }

    /** A connect that fails at once (no route to a multicast address) is reported as failed. */
    @Test
    public void aConnectThatFailsAtOnceIsReported() throws Exception {
        NioAsynSockModule.initTcpSock();
        final List<Boolean> seen = new ArrayList<Boolean>();
        RcConn client = new RcConn();
        client.connectServer(new InetSocketAddress("224.0.0.1", 4000), (conn, sock, ok) -> seen.add(ok));
        loop(seen);
        assertEquals("[false]", seen.toString());
        client.closeObj();
        NioAsynSockModule.freeTcpSock();
    }

    /**
     * A packet that arrives in two pieces is read whole; a header that claims a packet far larger
     * than the protocol's is a connection error, with no buffer of that size.
     */
    @Test
    public void packetsInPiecesArriveAndAnOversizedOneIsRefused() throws Exception {
        NioAsynSockModule.initTcpSock();
        NioAsynSockModule.initTcpSrvSock();
        final List<String> seen = new ArrayList<String>();
        AsynTcpSrvSock server = loggingServer(seen);
        try (Socket peer = new Socket("127.0.0.1", server.getNioHandle().socket().getLocalPort())) {
            OutputStream out = peer.getOutputStream();
            // The login request's bytes go out as two 8-byte writes with a pause between, so the
            // server reads them separately.
            byte[] login = new RcPacket_LoginReq().encode().array();
            out.write(login, 0, 8);
            out.flush();
            Thread.sleep(300);
            out.write(login, 8, 8);
            loop(seen);
            ByteBuffer huge = ByteBuffer.allocate(16);
            // Four ints: the magic number, 0, the login response id and Integer.MAX_VALUE as the
            // claimed size.
            huge.putInt(BaseRcPacket.RC_PACKET_MAGIC_NUMBER).putInt(0).putInt(BaseRcPacket.RC_PACKET_ID_LOGIN_RESP).putInt(Integer.MAX_VALUE);
            out.write(huge.array());
            // Waits for a second entry, the error from the oversized header.
            loop(seen, 2);
        }
        assertEquals("[server got " + BaseRcPacket.RC_PACKET_ID_LOGIN_REQ + ", server error]", seen.toString());
        server.closeObj();
        NioAsynSockModule.freeTcpSock();
        NioAsynSockModule.freeTcpSrvSock();
    }

    /** A send larger than the socket's buffers goes out in several writes and completes once, whole. */
    @Test
    public void aSendLargerThanTheSocketBuffersGoesOutWhole() throws Exception {
        NioAsynSockModule.initTcpSock();
        final List<Integer> seen = new ArrayList<Integer>();
        // 32 << 20 is 33554432 bytes, far more than socket buffers hold, so the send can't finish
        // in one write.
        final byte[] data = new byte[32 << 20];
        // A one-slot array lets the reader thread count bytes; it is read after join.
        final int[] got = new int[1];
        final ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread reader = new Thread(() -> {
            try (Socket s = peer.accept()) {
                Thread.sleep(300); // the first write fills the buffers
                InputStream in = s.getInputStream();
                byte[] buf = new byte[65536];
                // Reads until all the bytes have come or the stream ends.
                for (int n; got[0] < data.length && (n = in.read(buf)) > 0; ) {
                    got[0] += n;
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        reader.start();
        AsynTcpSock sock = new AsynTcpSock(new AsynTcpSock.ITcpSockListener() {
            public void onConnect(AsynTcpSock s, boolean ok) {
                if (ok) {
                    s.send(ByteBuffer.wrap(data));
                } else {
                    seen.add(-1);
                }
            }
            // Each onSend adds one entry, so the expected single entry of data.length means the
            // send completed once with the full count.
            public void onSend(AsynTcpSock s, boolean ok, ByteBuffer sent, int transferred) { seen.add(ok ? transferred : -2); }
            public void onRecv(AsynTcpSock s, boolean ok, ByteBuffer received, int transferred) { }
        });
        sock.connect(new InetSocketAddress("127.0.0.1", peer.getLocalPort()));
        loop(seen);
        // The reader may still be draining when onSend fires, so it is joined, for up to 20 s,
        // before its count is checked.
        reader.join(20000);
        assertEquals("[" + data.length + "]", seen.toString());
        assertEquals(data.length, got[0]);
        sock.closeObj();
        peer.close();
        NioAsynSockModule.freeTcpSock();
    }

    /** A server whose connections log each packet's id and each error into seen. */
    private static AsynTcpSrvSock loggingServer(final List<String> seen) {
        // Same accept path as the first test, but each connection logs every packet id and error
        // instead of answering.
        AsynTcpSrvSock server = new AsynTcpSrvSock((srvSock, accepted, peer) -> {
            RcConn conn = new RcConn(accepted);
            conn.registerRcConnListener(new RcConn.IRcConnListener() {
                public void onError(RcConn c) { seen.add("server error"); }
                public void onRecv(RcConn c, BaseRcPacket packet) { seen.add("server got " + packet.getPacketID()); }
            });
            conn.start();
        });
        // Bound to a free loopback port and already accepting when returned; callers read the port
        // from its handle.
        server.bind(new InetSocketAddress("127.0.0.1", 0));
        server.accept();
        return server;
    }

    private static void loop(List<?> seen) throws InterruptedException {
        loop(seen, 1);
    }

    /** Runs the main looper, where socket callbacks arrive, until count things are seen (20 s at most). */
    private static void loop(List<?> seen, int count) throws InterruptedException {
        // Returns at the deadline without failing, leaving the assertion on seen to report what
        // came.
        for (long end = System.currentTimeMillis() + 20000; seen.size() < count && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets socket threads post their callbacks between idles.
            Thread.sleep(10);
        }
    }
}
