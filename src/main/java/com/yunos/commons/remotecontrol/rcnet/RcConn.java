/*
 * Turns an asynchronous TCP socket into a connection that carries remote-control packets. Outgoing
 * packets wait in a FIFO queue and are written one at a time, each on the previous write's
 * completion. Incoming data is read as a 16-byte header, then the rest of the packet, and is
 * decoded through RcPacketFactory. Each decoded packet goes to the registered listeners and then
 * to the supreme listener, and a failed read, decode, key check or write closes the socket and
 * reports an error. start must run before anything is sent or received, and closeObj expects every
 * listener to be removed first.
 */
package com.yunos.commons.remotecontrol.rcnet;

import com.yunos.commons.net.nioasynsock.AsynTcpSock;
import com.yunos.commons.remotecontrol.rcpacket.BaseRcPacket;
import com.yunos.commons.remotecontrol.rcpacket.RcPacketFactory;
import com.yunos.commons.remotecontrol.rcpacket.RcPacketHeader;
import com.yunos.commons.utils.LogEx;

import java.net.SocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.LinkedList;

import junit.framework.Assert;

public class RcConn {
    public static interface IRcConnListener {
        public void onError(RcConn conn);

        public void onRecv(RcConn conn, BaseRcPacket packet);
    }

    public static interface IRcOnConnect {
        public void onConnect(RcConn conn, AsynTcpSock sock, boolean bOpSucc);
    }

    /**
     * Wraps a socket that has already been accepted and routes its completion callbacks to
     * mTcpListener.
     */
    public RcConn(AsynTcpSock sock) { // server side
        Assert.assertTrue(null != sock);
        mSock = sock;
        mSock.setSrvAcceptedSockListener(mTcpListener);
    }

    /**
     * Creates an unconnected socket whose callbacks go to mTcpListener, to be used with
     * connectServer.
     */
    public RcConn() { // client side
        mSock = new AsynTcpSock(mTcpListener);
    }

    /**
     * All listeners, the supreme one included, must be removed before this call, or the assertions
     * fail.
     */
    public void closeObj() {
        LogEx.i("hit");
        Assert.assertTrue(mConnListeners.isEmpty());
        Assert.assertTrue(null == mSupremeConnListener);

        if (null != mSock) {
            mSock.closeObj();
            mSock = null;
        }

        mTcpSend = null;
        mTcpRecv = null;
    }

    /**
     * Creates the sender and receiver and posts the first header read, so nothing can be sent or
     * received before this call.
     */
    public void start() {
        Assert.assertTrue(null != mSock);
        LogEx.i("start");

        mTcpSend = new TcpSend();
        mTcpRecv = new TcpRecv();
        mTcpRecv.recvPacketHeader();
    }

    /**
     * Only one connect is allowed per connection, since the listener slot must be empty. The
     * result arrives through mTcpListener.onConnect.
     */
    public void connectServer(SocketAddress addr, IRcOnConnect listener) { // client side
        Assert.assertTrue(null != addr);
        Assert.assertTrue(null != listener);
        Assert.assertTrue(null == mOnConnectListener);
        mOnConnectListener = listener;

        Assert.assertTrue(null != mSock);
        mSock.connect(addr);
    }

    /**
     * Registering the same listener twice fails the assertion, because the set rejects duplicates.
     */
    public void registerRcConnListener(IRcConnListener listener) {
        Assert.assertTrue(null != listener);
        boolean bRet = mConnListeners.add(listener);
        Assert.assertTrue(bRet);
    }

    /**
     * Returns false when the listener was not registered, so callers may call this
     * unconditionally.
     */
    public boolean unregisterRcConnListenerIf(IRcConnListener listener) {
        Assert.assertTrue(null != listener);
        return mConnListeners.remove(listener);
    }

    /**
     * Only one supreme listener can be set at a time, and it is notified after all the regular
     * listeners.
     */
    public void setSupremeConnListener(IRcConnListener listener) {
        LogEx.i("hit");
        Assert.assertTrue(null != listener);
        Assert.assertTrue(null == mSupremeConnListener);
        mSupremeConnListener = listener;
    }

    public void removeSupremeConnListenerIf() {
        LogEx.i("hit");
        mSupremeConnListener = null;
    }

    /**
     * Before start or after closeObj there is no sender, so the packet is dropped with a warning.
     */
    public void sendPacket(BaseRcPacket packet) {
        if (null != mTcpSend) {
            mTcpSend.sendPacket(packet);
        } else {
            LogEx.w("cannot send TCP packet");
        }
    }

    /**
     * The key can be set once, only from the unset placeholder value and only to a positive
     * number. Packets queued earlier keep whatever key they were stamped with.
     */
    public void setConnKey(int key) {
        LogEx.i("hit, set TCP key to " + key);
        Assert.assertTrue(key > 0);
        Assert.assertTrue(-130324 == mConnKey);
        mConnKey = key;
    }

    /** Far above the largest packet, a typed text included. */
    private static final int MAX_PACKET_LEN = 64 * 1024;

    private enum RecvStat {
        idle, recvHeader, recvBody,
    }

    /**
     * State machine for receiving: idle, then waiting for the 16-byte header, then waiting for the
     * whole packet, then idle again before the next header is posted.
     */
    private class TcpRecv {
        private RecvStat mRecvStat = RecvStat.idle;
        private int mPacketID;

        void recvPacketHeader() {
            Assert.assertTrue(RecvStat.idle == mRecvStat);

            // packet header is 16 bytes
            ByteBuffer bbuf = ByteBuffer.allocate(16);
            mSock.recv(bbuf, true);
            mRecvStat = RecvStat.recvHeader;
        }

        /**
         * The buffer is rewound so decoding starts at byte 0 whatever position the socket left. A
         * false result from any branch closes the connection.
         */
        void onRecv(AsynTcpSock sock, boolean bOpSucc, ByteBuffer recvBuf, int transferred) {
            boolean bRet = false;

            if (!bOpSucc) {
                LogEx.e("recv failed");
            } else {
                Buffer buf = (Buffer) recvBuf;
                buf.rewind();

                if (RecvStat.recvHeader == mRecvStat) {
                    bRet = handleRecvHeader(recvBuf);

                    if (!bRet) {
                        LogEx.e("handleRecvHeader failed");
                    } else {
                        bRet = true;
                    }
                } else if (RecvStat.recvBody == mRecvStat) {
                    bRet = handleRecvBody(recvBuf);

                    if (!bRet) {
                        LogEx.e("handleRecvBody failed");
                    } else {
                        recvPacketHeader(); // recv next packet

                        bRet = true;
                    }
                } else {
                    // Callbacks are expected only while a header or body read is pending.
                    Assert.assertTrue(false);
                    bRet = true;
                }
            }

            if (!bRet) {
                notifyConnErr();
            }
        }

        private boolean handleRecvHeader(ByteBuffer recvBuf) {
            Assert.assertTrue(RecvStat.recvHeader == mRecvStat);
            RcPacketHeader header = new RcPacketHeader();
            // Any length outside 16..MAX_PACKET_LEN, including a failed decode, rejects the
            // header.
            int packetLen = header.decodeHeader(recvBuf);

            // The length comes from the peer, so one beyond any packet of the protocol is refused
            // before a buffer of that size is allocated.
            if (packetLen < 16 || packetLen > MAX_PACKET_LEN) {
                LogEx.e("decode header failed");
                return false;
            }

            // rewinding the buffer
            Buffer buf = (Buffer) recvBuf;
            // Rewound so the whole header is copied into the packet buffer below. Packet decoding
            // then sees the complete packet, header included.
            buf.rewind();
            mPacketID = header.getPacketID();

            int key = header.getKey();

            if (key != mConnKey) {
                // the login response (packet id 10100) is exempt from key verification
                if ((10100 == mPacketID)) {
                    LogEx.i("receive login resp, skip key verification");
                } else {
                    LogEx.w("invalid key " + key + ", expected is " + mConnKey);
                    return false;
                }
            }

            // For a 40-byte packet the buffer holds 40 bytes with the 16 header bytes already in
            // place, leaving its position at 16 so the read fills only the remaining 24.
            ByteBuffer bbuf = ByteBuffer.allocate(packetLen);
            bbuf.put(recvBuf);
            mRecvStat = RecvStat.recvBody;

            if (packetLen > 16) {
                mSock.recv(bbuf, true);
            } else {
                Assert.assertTrue(16 == packetLen);
                // A header-only packet has no more bytes to read, so the body step runs at once on
                // the same 16 header bytes.
                this.onRecv(null, true, recvBuf, 0);
            }

            return true;
        }

        private boolean handleRecvBody(ByteBuffer recvBuf) {
            Assert.assertTrue(RecvStat.recvBody == mRecvStat);
            boolean bRet = RcPacketFactory.isValidPacketID(mPacketID);

            // An unknown id is skipped without closing the connection, and returning true lets
            // onRecv post the next header read.
            if (!bRet) {
                LogEx.w("unknown pakcet id: " + mPacketID + ", discard");
                mRecvStat = RecvStat.idle;
                return true;
            }

            BaseRcPacket packet = RcPacketFactory.createRcPacket(mPacketID);
            bRet = packet.decode(recvBuf);

            if (!bRet) {
                LogEx.e("decode packet " + mPacketID + " failed");
                return false;
            }

            Assert.assertTrue(mPacketID == packet.getPacketID());

            mRecvStat = RecvStat.idle;
            notifyRecvPacket(packet);

            return true;
        }
    }

    /**
     * Packets are added at the head and sent from the tail, so they go out in call order. For
     * example, A is written at once, and B, queued while A is pending, is written from onSend
     * after A completes.
     */
    private class TcpSend {
        private LinkedList<BaseRcPacket> mSendList = new LinkedList<BaseRcPacket>();

        void sendPacket(BaseRcPacket packet) {
            boolean bIsEmpty = mSendList.isEmpty();
            // The key is stamped when the packet is queued, not when it is written.
            packet.setKey(mConnKey);
            mSendList.addFirst(packet);

            // A non-empty queue means a write is already pending, and its completion will send
            // this packet.
            if (bIsEmpty) {
                doSend();
            }
        }

        void onSend(AsynTcpSock sock, boolean bOpSucc, ByteBuffer sendBuf, int transferred) {
            Assert.assertTrue(!mSendList.isEmpty());
            // The packet at the tail is the one whose write just completed.
            mSendList.removeLast();

            if (bOpSucc) {
                if (!mSendList.isEmpty()) {
                    doSend();
                }
            } else {
                LogEx.e("send packet failed");
                // On failure the queued packets are discarded and the connection is reported as
                // broken.
                mSendList.clear();
                mSendList = null;
                notifyConnErr();
            }
        }

        private void doSend() {
            Assert.assertTrue(!mSendList.isEmpty());
            BaseRcPacket packet = mSendList.getLast();
            ByteBuffer buf = packet.encode();

            Buffer sendBuf = (Buffer) buf;
            sendBuf.rewind();
            mSock.send(buf);
        }
    }

    private void notifyConnErr() {
        LogEx.i("hit");
        notifyConnListener(true, null);
    }

    private void notifyRecvPacket(BaseRcPacket packet) {
        notifyConnListener(false, packet);
    }

    /**
     * Reporting is allowed only until the first error, because the error path closes the socket
     * and clears mOK before calling any listener.
     */
    private void notifyConnListener(boolean bErrFlag, BaseRcPacket packet) {
        Assert.assertTrue(mOK);

        if (bErrFlag) {
            mSock.closeObj();
            mSock = null;
            mOK = false;
        } else {
            Assert.assertTrue(packet != null);
        }

        int size = mConnListeners.size();

        if (size > 0) {
            // The listeners are iterated over an array copy, so a callback may unregister itself
            // without disturbing the loop.
            Object[] arrayObj = mConnListeners.toArray();

            for (int i = 0; i < size; i++) {
                IRcConnListener obj = (IRcConnListener) arrayObj[i];

                if (bErrFlag) {
                    obj.onError(this);
                } else {
                    obj.onRecv(this, packet);
                }
            }
        }

        if (null != mSupremeConnListener) {
            if (bErrFlag) {
                mSupremeConnListener.onError(this);
            } else {
                mSupremeConnListener.onRecv(this, packet);
            }
        }
    }

    private AsynTcpSock mSock;
    private IRcOnConnect mOnConnectListener;

    private IRcConnListener mSupremeConnListener;
    private HashSet<IRcConnListener> mConnListeners = new HashSet<IRcConnListener>();
    private TcpSend mTcpSend;
    private TcpRecv mTcpRecv;
    private int mConnKey = -130324; // no key assigned yet
    /**
     * Becomes false once an error has been reported and the socket is closed.
     */
    private boolean mOK = true;

    /**
     * Send and receive completions must come from the current socket, and onConnect needs the
     * listener stored by connectServer.
     */
    private AsynTcpSock.ITcpSockListener mTcpListener = new AsynTcpSock.ITcpSockListener() {
        @Override
        public void onConnect(AsynTcpSock sock, boolean bOpSucc) {
            Assert.assertTrue(mOnConnectListener != null);
            mOnConnectListener.onConnect(RcConn.this, sock, bOpSucc);
        }

        @Override
        public void onSend(AsynTcpSock sock, boolean bOpSucc, ByteBuffer sendBuf, int transferred) {
            Assert.assertTrue(sock == mSock);
            mTcpSend.onSend(sock, bOpSucc, sendBuf, transferred);
        }

        @Override
        public void onRecv(AsynTcpSock sock, boolean bOpSucc, ByteBuffer recvBuf, int transferred) {
            Assert.assertTrue(sock == mSock);
            mTcpRecv.onRecv(sock, bOpSucc, recvBuf, transferred);
        }
    };
}
