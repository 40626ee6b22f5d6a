/*
 * Wraps an asynchronous UDP socket as a channel to one peer. Outgoing packets are stamped with the
 * channel key and queued so that only one send is in flight at a time. Each received datagram is
 * checked for header, key and packet ID, decoded into a typed packet, and passed to the registered
 * listeners and then to the supreme listener. Callers construct it (which binds), set the peer
 * address and key, register listeners, then call start(). A failed send or receive closes the
 * socket and reports onError through the same fan-out.
 */
package com.yunos.commons.remotecontrol.rcnet;

import com.yunos.commons.net.nioasynsock.AsynUdpSock;
import com.yunos.commons.net.nioasynsock.AsynUdpSock.IUdpSockListener;
import com.yunos.commons.remotecontrol.rcpacket.BaseRcPacket;
import com.yunos.commons.remotecontrol.rcpacket.RcPacketFactory;
import com.yunos.commons.remotecontrol.rcpacket.RcPacketHeader;
import com.yunos.commons.utils.LogEx;

import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.LinkedList;

import static com.yunos.commons.remotecontrol.rcpacket.BaseRcPacket.RC_PACKET_HEADER_LENGTH;
import static com.yunos.commons.remotecontrol.rcpacket.BaseRcPacket.RC_PACKET_UNASSIGNED_KEY;
import static junit.framework.Assert.assertTrue;

public class RcUdp {

	/**
	 * Callbacks are made from the socket's completion callbacks. By the time onError arrives, the
	 * socket has already been closed and the channel cannot be used again.
	 */
	public interface IRcUdpListener {
		void onError(RcUdp socket);

		void onRecv(RcUdp socket, BaseRcPacket packet);
	}

	private HashSet<IRcUdpListener> mUdpListeners = new HashSet<IRcUdpListener>();// 监听本Sock的Listener
	private IRcUdpListener mSupremeUdpListener;// 在mUdpListeners之后调用的单独Listener
	private SocketAddress mPeerAddr;// 对端地址
	private int mUdpKey = RC_PACKET_UNASSIGNED_KEY;// 本通道的key
	private UdpSend mUdpSend;
	private UdpRecv mUdpRecv;
	private boolean mOK = true;// 是否ok，只要mSock不为空就应该为true
	/**
	 * Must be declared before mSock, because mSock's initializer passes it to AsynUdpSock and
	 * field initializers run in textual order. Completions are routed to the send or receive half
	 * created in start().
	 */
	private IUdpSockListener mUdpListener = new IUdpSockListener() {

		@Override
		public void onSend(AsynUdpSock aSockObj, boolean bOpSucc, ByteBuffer aSendBuff, int nTransBytes,
				SocketAddress peerAddr) {
			// Sends always target mPeerAddr, so a completion is expected to report that same
			// address object.
			assertTrue(aSockObj == mSock);
			assertTrue(peerAddr == mPeerAddr);
			mUdpSend.onSend(aSockObj, bOpSucc, aSendBuff, nTransBytes);
		}

		@Override
		public void onRecv(AsynUdpSock aSockObj, boolean bOpSucc, ByteBuffer aRecvBuff, int nTransBytes,
				SocketAddress peerAddr) {
			assertTrue(aSockObj == mSock);
			mUdpRecv.onRecv(aSockObj, bOpSucc, aRecvBuff, nTransBytes);
		}
	};
	private AsynUdpSock mSock = new AsynUdpSock(mUdpListener);

	// -----------------interface of RcUdp---------------------------
	public RcUdp(SocketAddress bindAddr) {
		try {
			mSock.bind(bindAddr);// maybe throw exception
		} catch (SocketException ex) {
			throw new RuntimeException(ex);
		}
		mSock.setTimeout(0);// 不超时
	}

	/**
	 * Every normal listener and the supreme listener must be removed first. mSock is already null
	 * if an error closed it in notifyUdpListener, and then the close is skipped.
	 */
	public void closeObj() {
		LogEx.i("hit");
		assertTrue(mUdpListeners.isEmpty());// 上层应该保证在调用closeObj()之前先移除所有的Listener
		assertTrue(mSupremeUdpListener == null);
		if (mSock != null) {
			mSock.closeObj();
			mSock = null;
		}
		mUdpSend = null;
		mUdpRecv = null;
	}

	public AsynUdpSock getUdpSock() {
		assertTrue(mSock != null);
		return mSock;
	}

	/**
	 * The key can be set only once. Until then mUdpKey holds RC_PACKET_UNASSIGNED_KEY, so only
	 * incoming packets carrying that value pass the key check in UdpRecv.
	 */
	public void setUdpKey(int aUdpKey) {// key由使用方保证唯一性，AnyWay key不能为0或者负值
		LogEx.i("hit, set UDP key to " + aUdpKey);
		assertTrue(aUdpKey > 0);// TODO 暂定key大于0
		assertTrue(RC_PACKET_UNASSIGNED_KEY == mUdpKey);
		mUdpKey = aUdpKey;
	}

	public void setPeerAddr(SocketAddress peerAddr) {// 进行收发之前必须设置好对端地址
		LogEx.i("addr: " + peerAddr);
		assertTrue(peerAddr != null);
		assertTrue(mPeerAddr == null);
		mPeerAddr = peerAddr;
	}

	/**
	 * The send and receive halves exist only after this call. sendPacket before start(), or after
	 * closeObj(), finds mUdpSend null and drops the packet with a warning.
	 */
	public void start() {
		assertTrue(mSock != null);
		LogEx.i("start");
		mUdpSend = new UdpSend();
		mUdpRecv = new UdpRecv();
		mUdpRecv.recvPacket();// 启动接收udp
	}

	public void registerRcUdpListener(IRcUdpListener listener) {
		assertTrue(listener != null);
		boolean bRet = mUdpListeners.add(listener);
		assertTrue(bRet);// 只允许同一个listener放入一次
	}

	/**
	 * Returns false when the listener was not registered, whereas registerRcUdpListener asserts on
	 * a duplicate.
	 */
	public boolean unregisterRcUdpListenerIf(IRcUdpListener listener) {
		assertTrue(listener != null);
		return mUdpListeners.remove(listener);
	}

	// 设置一个在所有普通Listener之后被通知的单独Listener，同一时间只能有一个
	public void setSupremeUdpListener(IRcUdpListener listener) {
		LogEx.i("hit");
		assertTrue(listener != null);
		assertTrue(mSupremeUdpListener == null);
		mSupremeUdpListener = listener;
	}

	public void removeSupremeUdpListenerIf() {
		LogEx.i("hit");
		mSupremeUdpListener = null;
	}

	public void sendPacket(BaseRcPacket packet) {
		if (mUdpSend != null) {
			mUdpSend.sendPacket(packet);
		} else {
			LogEx.w("cannot send UDP packet");
		}
	}

	// -----------------internal------------------------
	private void notifyUdpErr() {
		LogEx.e("error receive packet");
		notifyUdpListener(true, null);
	}

	private void notifyRecvPacket(BaseRcPacket packet) {
		notifyUdpListener(false, packet);
	}

	/**
	 * On error the socket is closed before any listener runs, and mOK is cleared, so a second
	 * report would fail the assertion. Listeners are copied with toArray first, so one may
	 * unregister itself or others during its callback without disturbing the loop; every listener
	 * in the snapshot is still called. Order among normal listeners follows HashSet iteration and
	 * is unspecified. The supreme listener is always called last.
	 */
	private void notifyUdpListener(boolean bErrFlag, BaseRcPacket packet) {
		assertTrue(mOK);
		if (bErrFlag) {
			mSock.closeObj();// 发生错误时，aRcUdp内部就关闭udp，并不让上层自己关
			mSock = null;
			mOK = false;
		} else {
			assertTrue(packet != null);
		}

		int nLsnr = mUdpListeners.size();
		if (nLsnr > 0) {
			Object[] arr = mUdpListeners.toArray();
			for (int i = 0; i < nLsnr; ++i) {
				IRcUdpListener ilsnr = (IRcUdpListener) arr[i];
				if (bErrFlag) {
					ilsnr.onError(this);
				} else {
					ilsnr.onRecv(this, packet);
				}
			}
		}

		if (mSupremeUdpListener != null) {
			if (bErrFlag) {
				mSupremeUdpListener.onError(this);
			} else {
				mSupremeUdpListener.onRecv(this, packet);
			}
		}
	}

	// -----------------------inner classes-----------------------------
	private class UdpRecv {
		private boolean bIsRecving;

		void recvPacket() {
			assertTrue(!bIsRecving);
			ByteBuffer headerBuff = ByteBuffer.allocate(1500);// 接收缓冲区大小为1500字节
			assertTrue(mSock != null);
			mSock.recv(headerBuff);
		}

		/**
		 * Drops a datagram with a warning when its header is short or bad, its key differs from
		 * mUdpKey, or its packet ID is unknown, and in each of those cases still posts the next
		 * receive. Only a failed receive ends the loop, since notifyUdpErr has nulled mSock.
		 */
		void onRecv(AsynUdpSock sock ,boolean bOpSucc, ByteBuffer recvBuf, int transferred) {
			BaseRcPacket recvRcPacket = null;
			boolean bSucc = false;
			RcPacketHeader packetHeader = new RcPacketHeader();
			if (!bOpSucc) {
				LogEx.e("recv failed");
				notifyUdpErr();// 接收错误
			} else {
				recvBuf.rewind();
				int recvLen = packetHeader.decodeHeader(recvBuf);
				if (recvLen < RC_PACKET_HEADER_LENGTH) {// TODO recvLen合法性检查，只要大于RC_PACKET_HEADER_LENGTH就行？
					LogEx.w("decode header failed");
				} else {
					int key = packetHeader.getKey();
					if (key != mUdpKey) {
						LogEx.w("invalid key " + key + ", expected is " + mUdpKey);
					} else {
						int packetID = packetHeader.getPacketID();
						if (!RcPacketFactory.isValidPacketID(packetID)) {
							LogEx.w("unknown packet ID " + packetID + ", discard");
						} else {// packetID合法
							recvRcPacket = RcPacketFactory.createRcPacket(packetID);
							// The full decode re-reads the header from position 0, which
							// BaseRcPacket.decode asserts.
							recvBuf.rewind();
							boolean bRet = recvRcPacket.decode(recvBuf);
							if (!bRet) {// decode具体packet失败
								LogEx.w("decode body failed");
							} else {// decode具体packet成功
								// 收到合法packet，报告上层
								bSucc = true;
							}
						}
					}
				}

				if (bSucc) {
					notifyRecvPacket(recvRcPacket);
				}
				bIsRecving = false;
				recvPacket();
			}
		}
	}// end of class UdpRecv

	private class UdpSend {
		/**
		 * New packets go in at the head and the packet being sent is always the tail, so packets
		 * leave in first-in, first-out order.
		 */
		private LinkedList<BaseRcPacket> mSendList = new LinkedList<BaseRcPacket>();

		/**
		 * Starts a send only when the queue was empty; otherwise onSend picks the packet up later.
		 * Example: while A is in flight, sending B gives [B, A]; A's completion removes A and
		 * sends B.
		 */
		void sendPacket(BaseRcPacket packet) {
			boolean bIsEmpty = mSendList.isEmpty();
			packet.setKey(mUdpKey);
			mSendList.addFirst(packet);// 新发送请求放在队列头
			if (bIsEmpty) {// list从空变为非空，启动发送
				doSend();
			}
		}

		/**
		 * A failed send discards every queued packet and reports the error, which closes the
		 * socket.
		 */
		void onSend(AsynUdpSock sock, boolean bOpSucc, ByteBuffer sendBuff, int nTransBytes) {
			assertTrue(!mSendList.isEmpty());
			mSendList.removeLast();// 删除list尾部的packet
			if (bOpSucc) {
				if (!mSendList.isEmpty())// 若list非空，继续发送
				{
					doSend();
				}
			} else {
				LogEx.e("send packet failed");
				mSendList.clear();
				notifyUdpErr();// 报告上层，mSock不能再用了,需要析构掉
			}
		}

		private void doSend() {
			assertTrue(!mSendList.isEmpty());
			BaseRcPacket packet = mSendList.getLast();
			ByteBuffer encodedBuff = packet.encode();
			encodedBuff.rewind();
			assertTrue(mSock != null);
			mSock.send(encodedBuff, mPeerAddr);
		}
	}// end of class UdpSend
}// end of class RcUdp
