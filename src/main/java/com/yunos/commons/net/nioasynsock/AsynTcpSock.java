/*
 * Client-side asynchronous TCP socket that drives connect, send and receive through the shared TCP
 * manager and reports each result to an ITcpSockListener on the thread that built the socket,
 * since its Handler is created at construction. A socket from the public constructor opens its own
 * handle and moves from idle to connecting, then to ready or error. One built for a
 * server-accepted channel gets its handle through assignHandle and becomes ready once
 * setSrvAcceptedSockListener supplies a listener. mStat gates every call, and mIsSending and
 * mIsRecving allow at most one send and one receive in flight, which may overlap.
 */
package com.yunos.commons.net.nioasynsock;

import android.os.Message;

import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import junit.framework.Assert;

public class AsynTcpSock extends AsynSockBase
{
    public interface ITcpSockListener
    {
        public void onConnect(final AsynTcpSock sock, final boolean bSucc);
        public void onSend(final AsynTcpSock sock, final boolean bSucc, final ByteBuffer sentData, final int transferred);
        public void onRecv(final AsynTcpSock sock, final boolean bSucc, final ByteBuffer sentData, final int transferred);
    }
    
    //===============================
    
    private static final int DEFAULT_TCP_SOCK_TIMEOUT = 60 * 1000;
    
    //===============================
    
    public AsynTcpSock(final ITcpSockListener listener)
    {
        Assert.assertTrue("no socket listener", listener != null);
        mUserListener = listener;
        
        // Client path: opens a fresh handle and applies the 60000 ms default timeout.
        AsynTcpSock_constructor(false);
    }
    
    @Override
    public void setTimeout(int timeout_sec) // unit: second
    {
        // The new timeout reaches the manager before the state check runs; server-accepted sockets
        // may set it while havaHandle or ready, others only while idle.
        super.setTimeout(timeout_sec);
        
        if(mCreateBySrvSock){
            Assert.assertTrue((SockStat.havaHandle == mStat) || (SockStat.ready == mStat));
        }else{
            Assert.assertTrue("this should be called pre any socket operation", SockStat.idle == mStat);
        }
    }
    
    public void connect(final SocketAddress addr)
    {
        Assert.assertTrue("no connect address", addr != null);
        Assert.assertTrue("invalid socket stat", SockStat.idle == mStat);
        
        // The outcome arrives later as a connect message whose obj is a Boolean.
        mMgr.nioConnect(mHandle, addr);
        mStat = SockStat.connecting;
    }
    
    public void send(final ByteBuffer toSend)
    {
        Assert.assertTrue("no send buffer", toSend != null);
        Assert.assertTrue("invalid remain bytes in send buffer", toSend.remaining() > 0); 
        Assert.assertTrue("invalid socket stat", SockStat.ready == mStat);
        Assert.assertTrue("pending send not done", ! mIsSending);
        
        // Only the buffer's remaining bytes are sent; the same buffer comes back in onSend with
        // the transferred count.
        mMgr.nioSend(mHandle, toSend);
        mIsSending = true;
    }
    
    public void recv(final ByteBuffer toRecv, final boolean bRecvAll)
    {
        Assert.assertTrue("no recv buffer", toRecv != null);
        Assert.assertTrue("invalid remain bytes in recv buffer", toRecv.remaining() > 0); 
        Assert.assertTrue("invalid socket stat", SockStat.ready == mStat);
        Assert.assertTrue("pending recv not done", ! mIsRecving);
        
        // bRecvAll travels to the manager with the buffer, and the manager decides when the
        // receive completes.
        NioTcpSockMgr.NioSockRecvInfo recvInfo = new NioTcpSockMgr.NioSockRecvInfo();
        recvInfo.buf = toRecv;
        recvInfo.bRecvAll = bRecvAll;
        mMgr.nioRecv(mHandle, recvInfo);
        mIsRecving = true;
    }
    
    private void AsynTcpSock_constructor(boolean bCreateBySrvSock)
    {        
        // Both paths register with the TCP manager, but only the client path opens a handle here,
        // since an accepted socket receives its handle later through assignHandle.
        mMgr = NioTcpSockMgr.getInst();
        setNioSockMgrBase(mMgr);
        
        if(! bCreateBySrvSock){
            mHandle = mMgr.nioOpen(mMgrListener);
            int default_timeout_ms = DEFAULT_TCP_SOCK_TIMEOUT;
            mMgr.setOpTimeout(mHandle, default_timeout_ms);
        }
        
        mCreateBySrvSock = bCreateBySrvSock;
    }
    
    private enum SockStat {
        idle,
        connecting,
        havaHandle, // only create by AsynTcpSrvSock
        ready,
        error
    }
    
    private SockStat mStat = SockStat.idle;
    /**
     * Built by the field initializer during construction, so it binds to the Looper of the
     * constructing thread and every listener callback runs there.
     */
    private ThreadSwitchHandler mHandler = new ThreadSwitchHandler(this);
    
    private NioTcpSockMgr mMgr;
    private ITcpSockListener mUserListener;
    /* package */ AsynTcpSock() // only used by AsynTcpSrvSock
    {
        AsynTcpSock_constructor(true);
    }
    private boolean mCreateBySrvSock;
    
    public SocketChannel getNioHandle()
    {
        Assert.assertTrue(mHandle != null && mHandle.nioChannel != null);
        return (SocketChannel)mHandle.nioChannel;
    }
    
    /* package */ void assignHandle(NioSockMgrBase.NioSockHandle h) // only used to assign handle for child socket created by AsynTcpSrvSock
    {
        Assert.assertTrue(h != null);
        Assert.assertTrue(mCreateBySrvSock);
        Assert.assertTrue(mHandle == null);
        mHandle = h;
        
        int default_timeout_ms = DEFAULT_TCP_SOCK_TIMEOUT;
        mMgr.setOpTimeout(mHandle, default_timeout_ms);
        
        Assert.assertTrue(SockStat.idle == mStat);
        // setSrvAcceptedSockListener moves havaHandle to ready; until then send and recv assert.
        mStat = SockStat.havaHandle;
    }
    
    public void setSrvAcceptedSockListener(final ITcpSockListener listener) // for a socket accepted by AsynTcpSrvSock
    {
        Assert.assertTrue("no socket listener", listener != null);
        Assert.assertTrue("invalid socket stat", mCreateBySrvSock && SockStat.havaHandle == mStat);
        mUserListener = listener;
        mStat = SockStat.ready;
    }
    
    //===============================
    
    private static class ThreadSwitchHandler extends BaseThreadSwitchHandler
    {
        ThreadSwitchHandler(final AsynTcpSock me)
        {
            super(me);
            mThis = me;
        }
        
        @Override
        public void handleMessage(final Message msg)
        {
            // AsynTcpSock.ThreadSwitchHandler: include ONLY TCP SOCK messages
            
            super.handleMessage(msg);
            
            // what holds the SockOp ordinal set in AsynSockBase.
            NioSockMgrBase.SockOp op = NioSockMgrBase.SockOp.values()[msg.what];
            if(NioSockMgrBase.SockOp.connect == op){
                Assert.assertTrue(SockStat.connecting == mThis.mStat);
                boolean bSucc = (Boolean)msg.obj;
                // A failed connect leaves the socket in error, so later send and recv calls
                // assert.
                mThis.mStat = bSucc ? SockStat.ready : SockStat.error;
                
                mThis.mUserListener.onConnect(mThis, bSucc);
            }else if(NioSockMgrBase.SockOp.send == op){
                // error is allowed here because a failed receive may have set it while this send
                // was still pending.
                Assert.assertTrue(SockStat.ready == mThis.mStat || SockStat.error == mThis.mStat);
                Assert.assertTrue(mThis.mIsSending);
                
                NioSockMgrBase.NioSockIORet ret = (NioSockMgrBase.NioSockIORet)msg.obj;
                // On failure the socket moves to error, yet the flag is still cleared and the
                // listener still gets the buffer and the count.
                if(! ret.bSucc){
                    mThis.mStat = SockStat.error;
                }
                mThis.mIsSending = false;
                
                mThis.mUserListener.onSend(mThis, ret.bSucc, ret.buf, ret.transferred);
            }else if(NioSockMgrBase.SockOp.recv == op){
                Assert.assertTrue(SockStat.ready == mThis.mStat || SockStat.error == mThis.mStat);
                Assert.assertTrue(mThis.mIsRecving);
                
                NioSockMgrBase.NioSockIORet ret = (NioSockMgrBase.NioSockIORet)msg.obj;
                // Same handling as send: error on failure, flag cleared so a new recv is allowed
                // once the state permits it.
                if(! ret.bSucc){
                    mThis.mStat = SockStat.error;
                }
                mThis.mIsRecving = false;
                
                mThis.mUserListener.onRecv(mThis, ret.bSucc, ret.buf, ret.transferred);
            }else{
                Assert.assertTrue(false);
            }
        }
        
        private AsynTcpSock mThis;
    }
    
    @Override
    BaseThreadSwitchHandler getThreadSwitchHandler()
    {
        return mHandler;
    }
    
    //===============================
    
    private boolean mIsSending;
    private boolean mIsRecving;
}
