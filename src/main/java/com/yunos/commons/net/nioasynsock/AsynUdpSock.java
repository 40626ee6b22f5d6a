/*
 * Asynchronous UDP socket that binds once, then sends datagrams to a given peer and receives them
 * along with the sender's address, through the shared UDP manager. Results come back as
 * NioUdpSockIORet messages handled on the constructing thread's Looper and are passed to an
 * IUdpSockListener. There is no connect step: bind moves idle straight to ready, after which one
 * send and one receive may be in flight together. A failed send or receive moves the socket to
 * error, which makes later send and recv calls assert.
 */
package com.yunos.commons.net.nioasynsock;

import android.os.Message;

import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

import junit.framework.Assert;

public class AsynUdpSock extends AsynSockBase
{    
    public interface IUdpSockListener
    {
        public void onSend(final AsynUdpSock sock, final boolean bSucc, final ByteBuffer sentData, final int transferred, final SocketAddress peerAddr);
        public void onRecv(final AsynUdpSock sock, final boolean bSucc, final ByteBuffer sentData, final int transferred, final SocketAddress peerAddr);
    }
    
    
    //===============================
    
    private static final int DEFAULT_UDP_SOCK_TIMEOUT = 60 * 1000; // unit: ms
    
    //===============================
    
    public AsynUdpSock(final IUdpSockListener listener)
    {
        Assert.assertTrue("no socket listener", listener != null);
        mUserListener = listener;
        
        mMgr = NioUdpSockMgr.getInst();
        setNioSockMgrBase(mMgr);
        mHandle = mMgr.nioOpen(mMgrListener);
        // Operations use a 60000 ms timeout until setTimeout changes it.
        mMgr.setOpTimeout(mHandle, DEFAULT_UDP_SOCK_TIMEOUT);
        
        mStat = SockStat.idle;
    }
    
    public void bind(final SocketAddress addr)
        throws SocketException
    {
        Assert.assertTrue("no binding address", addr != null);
        Assert.assertTrue("invalid socket stat", SockStat.idle == mStat);
        
        // If nioBind throws, mStat stays idle and the state assertion still lets bind be called
        // again.
        mMgr.nioBind(mHandle, addr);
        mStat = SockStat.ready;
    }
    
    public void send(final ByteBuffer toSend, final SocketAddress peerAddr)
    {
        Assert.assertTrue("no send buffer", toSend != null);
        Assert.assertTrue("invalid remain bytes in send buffer", toSend.remaining() > 0); 
        Assert.assertTrue("invalid socket stat", SockStat.ready == mStat);
        Assert.assertTrue("pending send not done", ! mIsSending);
        
        // The peer address goes to the manager with the buffer and comes back in onSend.
        mMgr.nioSend(mHandle, toSend, peerAddr);
        mIsSending = true;
    }
    
    public void recv(final ByteBuffer toRecv)
    {
        Assert.assertTrue("no recv buffer", toRecv != null);
        Assert.assertTrue("invalid remain bytes in recv buffer", toRecv.remaining() > 0); 
        Assert.assertTrue("invalid socket stat", SockStat.ready == mStat);
        Assert.assertTrue("pending recv not done", ! mIsRecving);
        
        // The sender's address arrives in onRecv through the result's peerAddr.
        mMgr.nioRecv(mHandle, toRecv);
        mIsRecving = true;
    }
    
    public DatagramChannel getNioHandle()
    {
        Assert.assertTrue(mHandle != null && mHandle.nioChannel != null);
        return (DatagramChannel)mHandle.nioChannel;
    }
    
    /* package */ enum SockStat {
        idle,
        ready,
        sending,
        recving,
        error
    }
    
    private IUdpSockListener mUserListener;
    /**
     * Moved from idle to ready by bind and to error by a failed completion.
     */
    private SockStat mStat = SockStat.idle;
    private NioUdpSockMgr mMgr;
    
    //===============================
    
    private static class ThreadSwitchHandler extends BaseThreadSwitchHandler
    {
        ThreadSwitchHandler(final AsynUdpSock me)
        {
            super(me);
            mThis = me;
        }
        
        @Override
        public void handleMessage(final Message msg)
        {
            // AsynUdpSock.ThreadSwitchHandler: include ONLY UDP SOCK messages
            
            super.handleMessage(msg);
            
            NioSockMgrBase.SockOp op = NioSockMgrBase.SockOp.values()[msg.what];
            if(NioSockMgrBase.SockOp.send == op){
                // error is accepted because a failed receive may have set it while this send was
                // pending.
                Assert.assertTrue(SockStat.ready == mThis.mStat || SockStat.error == mThis.mStat);
                Assert.assertTrue(mThis.mIsSending);
                
                // Unlike the TCP result, this type also carries the peer address next to the
                // buffer, success flag and count.
                NioUdpSockMgr.NioUdpSockIORet ret = (NioUdpSockMgr.NioUdpSockIORet)msg.obj;
                if(! ret.bSucc){
                    mThis.mStat = SockStat.error;
                }
                mThis.mIsSending = false;
                
                mThis.mUserListener.onSend(mThis, ret.bSucc, ret.buf, ret.transferred, ret.peerAddr);
            }else if(NioSockMgrBase.SockOp.recv == op){
                Assert.assertTrue(SockStat.ready == mThis.mStat || SockStat.error == mThis.mStat);
                Assert.assertTrue(mThis.mIsRecving);
                
                NioUdpSockMgr.NioUdpSockIORet ret = (NioUdpSockMgr.NioUdpSockIORet)msg.obj;
                if(! ret.bSucc){
                    mThis.mStat = SockStat.error;
                }
                mThis.mIsRecving = false;
                
                mThis.mUserListener.onRecv(mThis, ret.bSucc, ret.buf, ret.transferred, ret.peerAddr);
            }else{
                Assert.assertTrue(false);
            }
        }
        
        AsynUdpSock mThis;
    }
    
    @Override
    BaseThreadSwitchHandler getThreadSwitchHandler()
    {
        return mHandler;
    }
    
    /**
     * Created at construction, which binds all callbacks to the constructing thread's Looper.
     */
    private ThreadSwitchHandler mHandler = new ThreadSwitchHandler(this);
    
    //===============================
    
    private boolean mIsSending;
    private boolean mIsRecving;
}
