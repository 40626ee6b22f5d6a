/*
 * Tracks the outstanding requests of one selectable channel and folds their ops into a selector
 * interest set.
 */
package com.yunos.commons.net.nioasynsock;

import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.util.HashSet;
import java.util.Iterator;

import junit.framework.Assert;

class NioAttach // pending socket requests of one nio channel
{
    NioAttach(final SelectableChannel nioChannel)
    {
        mChannel = nioChannel;
    }
    
    void addSockReq(final SockReq req)
    {
        // A request for another channel fails the assertion, and so does a duplicate, since
        // HashSet.add returns false for an element already present.
        Assert.assertTrue(req.h.nioChannel == mChannel);
        boolean bRet = mReqs.add(req);
        Assert.assertTrue(bRet);
    }
    
    boolean removeSockReqIf(final SockReq req)
    {
        Assert.assertTrue(req.h.nioChannel == mChannel);
        // Returns false when the request was absent, so callers may remove without checking first.
        return mReqs.remove(req);
    }
    
    SockReq getSockReq(final NioSockMgrBase.SockOp op)
    {
        // Callers may only ask while some request is pending; with no match the result is null,
        // and with several matches the last one iterated wins, in HashSet order, which is
        // unspecified.
        Assert.assertTrue(mReqs.size() > 0);
        
        SockReq foundReq = null;
        Iterator<SockReq> iter = mReqs.iterator();
        while(iter.hasNext()){
            SockReq req = iter.next();
            if(req.op == op){
                foundReq = req;
            }
        }
        
        return foundReq;
    }
    
    int getInterestOp()
    {
        // Starts at 0, so a channel with no requests has no interest; send plus recv gives
        // OP_WRITE | OP_READ = 4 | 1 = 5.
        int op = 0;
        
        Iterator<SockReq> iter = mReqs.iterator();
        while(iter.hasNext()){
            SockReq req = iter.next();
            op |= NioAttach.sockOpToNioOp(req.op);
        }
        
        return op;
    }
    
    static int sockOpToNioOp(final NioSockMgrBase.SockOp sOp)
    {
        int nioOp;
        if(sOp == NioSockMgrBase.SockOp.connect){
            nioOp = SelectionKey.OP_CONNECT;
        }else if(sOp == NioSockMgrBase.SockOp.send){
            nioOp = SelectionKey.OP_WRITE;
        }else if(sOp == NioSockMgrBase.SockOp.recv){
            nioOp = SelectionKey.OP_READ;
        }else if(sOp == NioSockMgrBase.SockOp.accept){
            nioOp = SelectionKey.OP_ACCEPT;
        }else{
            Assert.assertTrue(false);
            nioOp = 0;
        }
        return nioOp;
    }
    
    
    //=========================
    
    private SelectableChannel mChannel;
    private HashSet<SockReq> mReqs = new HashSet<SockReq>();
}
