/*
 * Shared base of the TCP, TCP server and UDP asynchronous sockets: it holds the manager handle,
 * the timeout and a user attachment, and moves each operation completion from the manager's thread
 * onto the socket's own Handler thread. The manager calls mMgrListener, which obtains a message
 * from the subclass's handler, puts the op ordinal in what, records the message in
 * mSwitchThreadMsgs and sends it. The subclass's handleMessage first calls the base version to
 * drop that record, then dispatches. closeObj uses the set to purge queued completions, and
 * setNioSockMgrBase must run before setTimeout or closeObj.
 */
package com.yunos.commons.net.nioasynsock;

import android.os.Handler;
import android.os.Message;

import java.util.HashSet;

import junit.framework.Assert;

abstract class AsynSockBase
{
    /**
     * Converts seconds to the milliseconds the manager takes, so 30 becomes 30000.
     */
    public void setTimeout(final int timeout /* unit: second */)
    {
        mBaseMgr.setOpTimeout(mHandle, timeout * 1000);
    }
    
    public void closeObj()
    {
        // Purging queued completions first keeps their callbacks from running on a closed socket;
        // nulling the handle makes a repeated close do nothing.
        if(null != mHandle){
            removePendingThreadSwitchMsg();
            mBaseMgr.nioClose(mHandle);
            mHandle = null;
        }
    }
    
    public boolean isOpTimeout()
    {
        Assert.assertTrue(mHandle != null);
        
        return mHandle.bIsTimeout;
    }
    
    public void setAttched(Object attach)
    {
        this.mUserAttached = attach;
    }
    
    public Object getAttached()
    {
        return this.mUserAttached;
    }
    
    //===============================
    
    void setNioSockMgrBase(final NioSockMgrBase mgr)
    {
        Assert.assertTrue(mgr != null);
        mBaseMgr = mgr;
    }
    
    //===============================
    
    NioSockMgrBase.NioSockHandle mHandle;
    
    NioSockMgrBase.INioSockMgrListener mMgrListener = new NioSockMgrBase.INioSockMgrListener() {
        // Runs on whatever thread the manager reports from, which is why the set is locked here
        // and again in handleMessage on the handler thread.
        public void onSockOpComplete(final NioSockMgrBase.SockOp op, final Object obj)
        {
            // forward the completed operation to the thread of the switch handler
            Message msg = getThreadSwitchHandler().obtainMessage();
            // handleMessage turns this back into the op with SockOp.values()[what], so the ordinal
            // is the whole encoding of the operation.
            msg.what = op.ordinal();
            msg.obj = obj;
            synchronized (mSwitchThreadMsgs) {
                boolean bRet = mSwitchThreadMsgs.add(msg);
                Assert.assertTrue(bRet);
            }
            msg.sendToTarget();
        }
    };
    
    //===============================
    
    static class BaseThreadSwitchHandler extends Handler
    {
        @Override
        public void handleMessage(final Message msg)
        {
            synchronized (mThis.mSwitchThreadMsgs) {
                boolean bRet = mThis.mSwitchThreadMsgs.remove(msg);
                Assert.assertTrue(bRet);
            }
        }
        
        
        
        
        //===============================
        
        BaseThreadSwitchHandler(final AsynSockBase me)
        {            
            mThis = me;
        }
        
        private AsynSockBase mThis;
    }
    
    abstract BaseThreadSwitchHandler getThreadSwitchHandler();
    
    /**
     * Messages sent to the handler but not yet handled; always accessed under its own lock.
     */
    private HashSet<Message> mSwitchThreadMsgs = new HashSet<Message>();
    
    private void removePendingThreadSwitchMsg()
    {
        synchronized (mSwitchThreadMsgs) {
            int count = mSwitchThreadMsgs.size();
            if(count > 0){
                for(Message msg : mSwitchThreadMsgs){
                    // remove all message whose what have the value of msg.what that have an unassigned(null) token, regardless of what have been posted
                    getThreadSwitchHandler().removeMessages(msg.what);
                }
                mSwitchThreadMsgs.clear();
            }
        }
    }
    
    
    //===============================
    
    private NioSockMgrBase mBaseMgr;
    private Object mUserAttached;
}
