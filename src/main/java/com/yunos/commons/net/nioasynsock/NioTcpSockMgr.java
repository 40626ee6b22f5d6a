/*
 * Manages non-blocking TCP client sockets on the base class's selector thread through one
 * process-wide instance made by createInst. nioOpen opens a SocketChannel, and nioOpen_bySrv wraps
 * one that was accepted. nioConnect, nioSend and nioRecv queue requests, and send and recv record
 * the buffer's start position in attach. On the thread, connect is attempted right after
 * registration, and send and recv are raised again until done. Connect reports a Boolean; send and
 * recv report an NioSockIORet.
 */
package com.yunos.commons.net.nioasynsock;

import com.yunos.commons.utils.LogEx;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import junit.framework.Assert;

class NioTcpSockMgr extends NioSockMgrBase {
	private static NioTcpSockMgr mInst;
	/**
	 * Asserts that no instance exists; the constructor starts the selector thread.
	 */
	static void createInst() {
		Assert.assertTrue(mInst == null);
		mInst = new NioTcpSockMgr();
	}
	/**
	 * Interrupts the thread and drops the instance, so createInst can be called again.
	 */
	static void freeInstIf() {
		if (mInst != null) {
			mInst.closeObj();
			mInst = null;
		}
	}
	static NioTcpSockMgr getInst() {
		Assert.assertTrue(mInst != null);
		return mInst;
	}
	private NioTcpSockMgr() {
		super();
	}

	@Override
	NioSockHandle nioOpen(INioSockMgrListener listener) {
		NioSockHandle h = super.nioOpen(listener);
		
		try {
			h.nioChannel = SocketChannel.open();
			h.nioChannel.configureBlocking(false);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		};
		
		return h;
	}
	
	/**
	 * ServerSocketChannel.accept returns channels in blocking mode, so the caller must switch sc
	 * to non-blocking before passing it here or the assertion fails.
	 */
	NioSockHandle nioOpen_bySrv(INioSockMgrListener listener,
			SocketChannel sc) {
		NioSockHandle h = super.nioOpen(listener);
		
		boolean bIsBlock = sc.isBlocking();
		Assert.assertTrue(!bIsBlock);
		h.nioChannel = sc;
		
		return h;
	}
	
	void nioConnect(NioSockHandle mHandle, SocketAddress addr) {
		Assert.assertTrue(addr != null);

		SockReq req = new SockReq(mHandle);
		req.op = SockOp.connect;
		req.data = addr;
		req.attach = null;

		addReq(req);
	}
	
	/**
	 * attach holds the starting position; e.g. position 10 and limit 110 mean 100 bytes to send,
	 * and transferred later becomes the final position minus 10.
	 */
	void nioSend(NioSockHandle mHandle, ByteBuffer sendBuf) {
		Assert.assertTrue(sendBuf != null);
		
		SockReq req = new SockReq(mHandle);
		req.op = SockOp.send;
		req.data = sendBuf;
		req.attach = sendBuf.position();

		addReq(req);
	}
	
	/**
	 * buf is filled from its position to its limit; with bRecvAll set, the request completes only
	 * when the buffer is full, otherwise after the first read that returns data.
	 */
	static class NioSockRecvInfo {
		ByteBuffer buf;
		boolean bRecvAll;
	}
	
	void nioRecv(NioSockHandle mHandle, NioSockRecvInfo recvInfo) {
		Assert.assertTrue(recvInfo != null);
		
		SockReq req = new SockReq(mHandle);
		req.op = SockOp.recv;
		req.data = recvInfo;
		req.attach = recvInfo.buf.position();

		addReq(req);
	}

	@Override
	NioSockMgrThreadBase createNioSockMgrThread() {
		return new NioSockMgrThread();
	}
	
	private class NioSockMgrThread extends NioSockMgrThreadBase {
		@Override
		void raiseSockOp(SockReq req) {
			super.raiseSockOp(req);
			
			if (SockOp.connect == req.op) {
				// for connect action explicitly
				try {
					if (sc(req).connect((SocketAddress)req.data)) {
						LogEx.i("nio connect success");
						finishSockOp(req, true);
					}
				} catch (IOException ex) {
					LogEx.e("nio connect failed: " + ex.toString());
					finishSockOp(req, false);
				}
			}
		}

		@Override
		void handleSockResult_connect(SockReq req, boolean bIsTimeout) {
			// Nothing is reported when no connection is pending, e.g. when raiseSockOp already
			// finished it.
			if (sc(req).isConnectionPending()) {
				boolean bSucc;
				try {
					if (!bIsTimeout) {
						// In non-blocking mode finishConnect returns false while the handshake is
						// still in progress, and that is reported as a failure.
						bSucc = sc(req).finishConnect();
					} else {
						bSucc = false;
					}
					if (bSucc) {
						LogEx.i("nio connect success");
					}
				} catch (IOException ex) {
					LogEx.e("nio connect failed: " + ex.toString());
					bSucc = false;
				}
				
				finishSockOp(req, bSucc);
			}	
		}
		
		@Override
		void handleSockResult_send(SockReq req, boolean bIsTimeout) {
			ByteBuffer buf = (ByteBuffer)req.data;
			int toSendLen = buf.remaining();
			int ret = 0;
			boolean bComplete = false;
			boolean bSucc = false;
			IOException ex;
			try {
				if (!bIsTimeout) {
					ret = sc(req).write(buf);
				}
				if (ret == toSendLen) {
					bComplete = true;
					bSucc = true;
				} else if (ret > 0 && ret < toSendLen) {
					// need continue send
					bComplete = false;
					bSucc = true;
				} else {
					bComplete = true;
					bSucc = false;
				}
				ex = null;
			} catch (IOException e) {
				ex = e;
			}
			if (ex != null) {
				LogEx.e("nio tcp socket write failed: " + ex.toString());
				bComplete = true;
				bSucc = false;
			}
			
			if (bComplete) {
				NioSockIORet sockRet = new NioSockIORet();
				sockRet.buf = buf;
				sockRet.bSucc = bSucc;
				if (sockRet.bSucc) {
					sockRet.transferred = buf.position() - (int)(Integer)req.attach;
					Assert.assertTrue(sockRet.transferred > 0);
				}
				finishSockOp(req, sockRet);
			} else {
				raiseSockOp(req);
			}
		}
		
		@Override
		void handleSockResult_recv(SockReq req, boolean bIsTimeout) {
			NioSockRecvInfo info = (NioSockRecvInfo)req.data;
			int toRecvLen = info.buf.remaining();
			int ret = 0;
			boolean bComplete = false;
			boolean bSucc = false;
			IOException ex;
			try {
				if (!bIsTimeout) {
					ret = sc(req).read(info.buf);
				}
				if (ret == toRecvLen) {
					bComplete = true;
					bSucc = true;
				} else if (ret > 0 && ret < toRecvLen) {
					// need continue recv
					if (info.bRecvAll) {
						bComplete = false;
						bSucc = true;
					} else {
						bComplete = true;
						bSucc = true;
					}
				} else {
					bComplete = true;
					bSucc = false;
					
					if (-1 == ret) {
						LogEx.i("peer close this connection gracefully");
					}
				}
				ex = null;
			} catch (IOException e) {
				ex = e;
			}
			if (ex != null) {
				LogEx.e("nio tcp socket read failed: " + ex.toString());
				bComplete = true;
				bSucc = false;
			}
			
			if (bComplete) {
				NioSockIORet sockRet = new NioSockIORet();
				sockRet.buf = info.buf;
				sockRet.bSucc = bSucc;
				if (sockRet.bSucc) {
					sockRet.transferred = info.buf.position() - (int)(Integer)req.attach;
					Assert.assertTrue(sockRet.transferred > 0);
				}
				finishSockOp(req, sockRet);
			} else {
				raiseSockOp(req);
			}
		}
		
		/**
		 * Every handle of this manager holds a SocketChannel, from nioOpen or nioOpen_bySrv.
		 */
		private SocketChannel sc(SockReq req) {
			Assert.assertTrue(req.h.nioChannel != null);
			return (SocketChannel)req.h.nioChannel;
		}
	}
}
