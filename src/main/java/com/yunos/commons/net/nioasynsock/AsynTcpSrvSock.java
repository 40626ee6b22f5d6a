/*
 * Asynchronous TCP listening socket: bind, then accept, with each accepted connection delivered to
 * an ITcpSrvSockListener on the thread that constructed the server socket. After a successful
 * accept the state returns to bind so accept can be called again, while a failed accept moves it
 * to error. Each accepted channel is wrapped in a new AsynTcpSock registered with the TCP client
 * manager, and the listener must give it a listener through setSrvAcceptedSockListener before
 * sending or receiving on it.
 */
package com.yunos.commons.net.nioasynsock;

import android.os.Message;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

import junit.framework.Assert;

public class AsynTcpSrvSock extends AsynSockBase
{
    public interface ITcpSrvSockListener
    {
        public void onAccepted(final AsynTcpSrvSock srvSock, final AsynTcpSock acceptedSock, final SocketAddress peerAddr);
    }
    
    //===============================
    
    private static final int DEFAULT_TCP_SRVSOCK_TIMEOUT = 0; // unit: ms
    
    //===============================
    
    public AsynTcpSrvSock(final ITcpSrvSockListener listener)
    {        
        Assert.assertTrue("no socket listener", listener != null);
        mUserListener = listener;
        
        mMgr = NioTcpSrvSockMgr.getInst();
        setNioSockMgrBase(mMgr);
        mHandle = mMgr.nioOpen(mMgrListener);
        // Unlike the client sockets' 60000 ms, the default passed here is 0.
        mMgr.setOpTimeout(mHandle, DEFAULT_TCP_SRVSOCK_TIMEOUT);
    }
    
    @Override
    public void setTimeout(int timeout_sec) // unit: second
    {
        super.setTimeout(timeout_sec);
        Assert.assertTrue("this should be called pre any socket operation", SockStat.idle == mStat);
    }
    
    public void bind(final InetSocketAddress addr)
    {
        Assert.assertTrue("no binding address", addr != null);
        Assert.assertTrue("invalid socket stat", SockStat.idle == mStat);
        
        mMgr.nioBind(mHandle, addr);
        mStat = SockStat.bind;
    }
    
    public void accept()
    {
        Assert.assertTrue("invalid socket stat", SockStat.bind == mStat);
        
        // One connection per call; completion arrives as an accept message carrying a
        // SocketChannel, or null on failure.
        mMgr.nioAccept(mHandle);
        mStat = SockStat.accepting;
    }
    
    private enum SockStat {
        idle,
        bind,
        accepting,
        ready,
        error
    }
    
    private ITcpSrvSockListener mUserListener;
    private SockStat mStat = SockStat.idle;
    private NioTcpSrvSockMgr mMgr;
    
    public ServerSocketChannel getNioHandle()
    {
        Assert.assertTrue(mHandle != null && mHandle.nioChannel != null);
        return (ServerSocketChannel)mHandle.nioChannel;
    }
    
    //===============================
    
    private static class ThreadSwitchHandler extends BaseThreadSwitchHandler
    {
        ThreadSwitchHandler(final AsynTcpSrvSock me)
        {
            super(me);
            mThis = me;
            
            mClientMgr = NioTcpSockMgr.getInst();
        }
        
        @Override
        public void handleMessage(final Message msg)
        {
            // AsynTcpSrvSock.ThreadSwitchHandler: include ONLY TCP SRVSOCK messages
            
            super.handleMessage(msg);
            
            NioSockMgrBase.SockOp op = NioSockMgrBase.SockOp.values()[msg.what];
            if(NioSockMgrBase.SockOp.accept == op){
                Assert.assertTrue(SockStat.accepting == mThis.mStat);
                
                SocketChannel sc = (SocketChannel)msg.obj;
                AsynTcpSock acceptedSock = null;
                SocketAddress peerAddr = null;
                // On failure both the socket and the peer address given to the listener are null.
                if(sc != null){
                    acceptedSock = createAcceptedSock(sc);
                    peerAddr = sc.socket().getRemoteSocketAddress();
                    // Going back to bind before the callback lets the listener call accept again
                    // from inside onAccepted.
                    mThis.mStat = SockStat.bind;
                }else{
                    mThis.mStat = SockStat.error;
                }
                
                mThis.mUserListener.onAccepted(mThis, acceptedSock, peerAddr);
            }else{
                Assert.assertTrue(false);
            }
        }
        
        AsynTcpSock createAcceptedSock(final SocketChannel sc)
        {
            Assert.assertTrue(sc != null);
            try{
                // A channel must be non-blocking before it can be registered with a selector; an
                // IOException here is rethrown unchecked.
                sc.configureBlocking(false);
            }catch(IOException ex){
                throw new RuntimeException(ex);
            }
            
            // The handle-less constructor; the handle is opened with the child's own mMgrListener,
            // so its completions reach the child's handler, which is created on this handler's
            // thread.
            AsynTcpSock sock = new AsynTcpSock();
            NioSockMgrBase.NioSockHandle handle = mClientMgr.nioOpen_bySrv(sock.mMgrListener, sc);
            sock.assignHandle(handle);
            
            return sock;
        }
        
        
        //===============================
        
        AsynTcpSrvSock mThis;
        private NioTcpSockMgr mClientMgr;
    }
    
    @Override
    BaseThreadSwitchHandler getThreadSwitchHandler()
    {
        return mHandler;
    }
    
    private ThreadSwitchHandler mHandler = new ThreadSwitchHandler(this);
}
