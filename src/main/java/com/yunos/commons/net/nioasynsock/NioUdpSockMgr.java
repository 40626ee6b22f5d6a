/*
 * Manages non-blocking UDP sockets through one process-wide instance on the base class's selector
 * thread. nioSend queues a datagram with its target address and nioRecv queues a buffer, each
 * recording the buffer's start position; nioBind runs directly on the caller's thread. Each send
 * or recv completes in one handler call, with no retry, and reports an NioUdpSockIORet that adds
 * the peer address.
 */
package com.yunos.commons.net.nioasynsock;

import com.yunos.commons.utils.LogEx;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

import junit.framework.Assert;

class NioUdpSockMgr extends NioSockMgrBase {
	/**
	 * peerAddr is the target address for a send, and the sender's address for a successful recv.
	 */
	class NioUdpSockIORet extends NioSockIORet {
		SocketAddress peerAddr;
	}
	
	class UdpSendParams {
		ByteBuffer buf;
		SocketAddress addr;
	}
	
	private static NioUdpSockMgr mInst;
	static void createInst() {
		Assert.assertTrue(mInst == null);
		mInst = new NioUdpSockMgr();
	}
	static void freeInstIf() {
		if (mInst != null) {
			mInst.closeObj();
			mInst = null;
		}
	}
	static NioUdpSockMgr getInst() {
		Assert.assertTrue(mInst != null);
		return mInst;
	}
	private NioUdpSockMgr() {
		super();
	}

	@Override
	NioSockHandle nioOpen(INioSockMgrListener listener) {
		NioSockHandle h = super.nioOpen(listener);
		
		try {
			h.nioChannel = DatagramChannel.open();
			h.nioChannel.configureBlocking(false);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		};
		
		return h;
	}
	
	/**
	 * Binds synchronously; a failure such as an address already in use comes back as the thrown
	 * SocketException.
	 */
	void nioBind(NioSockHandle mHandle, SocketAddress addr) throws SocketException {
		Assert.assertTrue(addr != null);
		
		DatagramChannel dc = (DatagramChannel)mHandle.nioChannel;
		DatagramSocket ds = dc.socket();
		ds.bind(addr);
	}
	
	void nioSend(NioSockHandle mHandle, ByteBuffer sendBuf,
				SocketAddress addr) {
		Assert.assertTrue(sendBuf != null);
		
		SockReq req = new SockReq(mHandle);
		UdpSendParams params = new UdpSendParams();
		params.buf = sendBuf;
		params.addr = addr;
		
		req.op = SockOp.send;
		req.data = params;
		req.attach = sendBuf.position();

		addReq(req);
	}
	
	void nioRecv(NioSockHandle mHandle, ByteBuffer recvBuf) {
		Assert.assertTrue(recvBuf != null);
		
		SockReq req = new SockReq(mHandle);
		req.op = SockOp.recv;
		req.data = recvBuf;
		req.attach = recvBuf.position();
		
		addReq(req);
	}

	@Override
	NioSockMgrThreadBase createNioSockMgrThread() {
		return new NioUdpSockMgrThread();
	}
	
	private class NioUdpSockMgrThread extends NioSockMgrThreadBase {
		@Override
		void handleSockResult_send(SockReq req, boolean bIsTimeout) {
			UdpSendParams params = (UdpSendParams)req.data;
			NioUdpSockIORet sockRet = new NioUdpSockIORet();
			int toSendLen = params.buf.remaining();
			int ret = 0;
			boolean bSucc = false;
			try {
				if (!bIsTimeout) {
					ret = dc(req).send(params.buf, params.addr);
				}
				if (ret == toSendLen) {
					bSucc = true;
				} else {
					bSucc = false;
				}
			} catch (IOException ex) {
				LogEx.e("nio udp socket write failed: " + ex.toString());
				bSucc = false;
			}
			
			sockRet.buf = params.buf;
			sockRet.bSucc = bSucc;
			if (sockRet.bSucc) {
				sockRet.transferred = params.buf.position() - (int)(Integer)req.attach;
				Assert.assertTrue(sockRet.transferred > 0);
			}
			sockRet.peerAddr = params.addr;
			finishSockOp(req, sockRet);
		}
		
		@Override
		void handleSockResult_recv(SockReq req, boolean bIsTimeout) {
			ByteBuffer buf = (ByteBuffer)req.data;
			NioUdpSockIORet sockRet = new NioUdpSockIORet();
			SocketAddress addr = null;
			try {
				if (!bIsTimeout) {
					addr = (InetSocketAddress)dc(req).receive(buf);
				}
			} catch (IOException ex) {
				LogEx.e("nio udp socket read failed: " + ex.toString());
			}
			
			boolean bSucc;
			if (addr != null) {
				bSucc = true;
			} else {
				bSucc = false;
			}
			sockRet.buf = buf;
			sockRet.bSucc = bSucc;
			if (sockRet.bSucc) {
				sockRet.transferred = buf.position() - (int)(Integer)req.attach;
				Assert.assertTrue(sockRet.transferred > 0);
				sockRet.peerAddr = addr;
			}
			finishSockOp(req, sockRet);
		}
		
		/**
		 * Every handle opened by this manager holds a DatagramChannel.
		 */
		private DatagramChannel dc(SockReq req) {
			Assert.assertTrue(req.h.nioChannel != null);
			return (DatagramChannel)req.h.nioChannel;
		}
	}
}
