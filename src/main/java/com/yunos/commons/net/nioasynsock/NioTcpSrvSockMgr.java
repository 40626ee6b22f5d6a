/*
 * Manages a non-blocking TCP listening socket through one process-wide instance on the base
 * class's selector thread. A handle from nioOpen holds a ServerSocketChannel. nioBind binds it at
 * once on the calling thread, and nioAccept queues a request that the thread completes when the
 * channel becomes acceptable or the request times out. The listener receives the accepted
 * SocketChannel, or null on timeout or failure.
 */
package com.yunos.commons.net.nioasynsock;

import com.yunos.commons.utils.LogEx;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

import junit.framework.Assert;

class NioTcpSrvSockMgr extends NioSockMgrBase {
	private static NioTcpSrvSockMgr mInst;
	static void createInst() {
		Assert.assertTrue(mInst == null);
		mInst = new NioTcpSrvSockMgr();
	}
	static void freeInstIf() {
		if (mInst != null) {
			mInst.closeObj();
			mInst = null;
		}
	}
	static NioTcpSrvSockMgr getInst() {
		Assert.assertTrue(mInst != null);
		return mInst;
	}
	private NioTcpSrvSockMgr() {
		super();
	}

	@Override
	NioSockHandle nioOpen(INioSockMgrListener listener) {
		NioSockHandle h = super.nioOpen(listener);
		
		try {
			h.nioChannel = ServerSocketChannel.open();
			h.nioChannel.configureBlocking(false);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		};
		
		return h;
	}
	
	/**
	 * Binds synchronously on the caller's thread with the default backlog; a bind failure surfaces
	 * as a RuntimeException.
	 */
	void nioBind(NioSockHandle mHandle, InetSocketAddress addr) {
		Assert.assertTrue(addr != null);
		
		ServerSocketChannel ssc = (ServerSocketChannel)mHandle.nioChannel;
		try {
			ServerSocket ss = ssc.socket();
			ss.bind(addr);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	void nioAccept(NioSockHandle mHandle) {
		SockReq req = new SockReq(mHandle);
		req.op = SockOp.accept;
		req.data = null;
		req.attach = null;

		addReq(req);
	}

	@Override
	NioSockMgrThreadBase createNioSockMgrThread() {
		return new NioSrvSockMgrThread();
	}
	
	private class NioSrvSockMgrThread extends NioSockMgrThreadBase {
		
		@Override
		void processKey_accept(SockReq req, boolean bIsTimeout) {
			SocketChannel sc = null;
			
			IOException ex = null;
			if (!bIsTimeout) {
				try {
					sc = ssc(req).accept();
					if (sc != null) {
						LogEx.i("accepted a connection: " + sc.socket().getRemoteSocketAddress()); 
					}
				} catch (IOException e) {
					ex = e;
				}
				if (ex != null) {
					LogEx.e("nio tcp server socket accept failed: " + ex.toString());
				}
			}
			finishSockOp(req, sc);
		}
		
		private ServerSocketChannel ssc(SockReq req) {
			Assert.assertTrue(req.h.nioChannel != null);
			return (ServerSocketChannel)req.h.nioChannel;
		}
	}
}
