/*
 * Runs one background thread that performs non-blocking socket operations through a single
 * Selector and reports each completed operation to the listener of its handle. Callers get a
 * handle, then queue connect, send, recv or accept requests with addReq from any thread. On each
 * loop the thread takes one queued request, registers the channel's interest, and waits up to two
 * seconds in select. It then hands each ready key to an op-specific handler and charges the wait
 * to still-pending requests so they can time out. Subclasses supply the channel type and the
 * handlers through createNioSockMgrThread; the base handlers do nothing.
 */
package com.yunos.commons.net.nioasynsock;

import com.yunos.commons.utils.LogEx;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import junit.framework.Assert;

abstract class NioSockMgrBase {
	/**
	 * Upper bound in ms on each select wait, so idle pending requests are checked for timeout
	 * about every two seconds.
	 */
	private static final int SELECT_DURATION = 2000;
	
	enum SockOp {connect, send, recv, accept};
	
	static interface INioSockMgrListener {
		void onSockOpComplete(SockOp op, Object data);
	}
	
	/**
	 * Per-socket state: the channel set by the subclass's nioOpen, the listener that receives
	 * completions, and the timeout settings read by SockReq.isTimeout.
	 */
	class NioSockHandle {
		SelectableChannel nioChannel;
		INioSockMgrListener listener;
		/**
		 * Set true when a request on this handle times out, before that request's handler runs.
		 */
		boolean bIsTimeout;
		int timeout;		//0: no timeout, >0: timeout in ms
	}
	
	/**
	 * Result passed to listeners for send and recv; transferred counts bytes moved since the
	 * request's starting buffer position and is filled only when bSucc is true.
	 */
	class NioSockIORet {
		boolean bSucc;
		ByteBuffer buf;
		int transferred;
	}

	/**
	 * Requests queued by callers, guarded by its own lock; addFirst here and removeLast on the
	 * thread give first-in, first-out order.
	 */
	private LinkedList<SockReq> mWaitingReqList = new LinkedList<SockReq>();
	/**
	 * Requests raised but not yet completed; used only on the manager thread, so it has no lock.
	 */
	private HashSet<SockReq> mPendingReqSet = new HashSet<SockReq>();
	
	private NioSockMgrThreadBase mThread;

	NioSockMgrBase() {
		mThread = createNioSockMgrThread();
		mThread.start();
	}

	abstract NioSockMgrThreadBase createNioSockMgrThread();

	void closeObj() {
		mThread.interrupt();
	}
	
	NioSockHandle nioOpen(INioSockMgrListener listener) {
		Assert.assertTrue(listener != null);
		
		NioSockHandle h = new NioSockHandle();
		h.listener = listener;
		
		return h;
	}
	
	/**
	 * Accepts only 0 (no timeout) or a value above 20000 ms; any other value trips the assertion.
	 */
	void setOpTimeout(NioSockHandle h, int timeout) {
		Assert.assertTrue("invalid timeout value",
				0 == timeout || timeout > 20000);
		h.timeout = timeout;
	}
	
	/**
	 * Drops this handle's queued requests before closing, so those are not raised on a closed
	 * channel; closing the channel also cancels its selector registration.
	 */
	void nioClose(NioSockHandle h) {
		try {
			synchronized (mWaitingReqList) {
				Iterator<SockReq> iter = mWaitingReqList.iterator();
				while (iter.hasNext()) {
					if (iter.next().h == h) {
						iter.remove();
					}
				}
			}
			h.nioChannel.close();
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Waking the selector lets the new request be taken on the next pass instead of after a select
	 * wait of up to two seconds.
	 */
	void addReq(SockReq req) {
		Assert.assertTrue(req != null);
		
		synchronized (mWaitingReqList) {
			mWaitingReqList.addFirst(req);
		}
		
		mThread.tryWakeupSelector();
	}
	
	class NioSockMgrThreadBase extends Thread {
		private Selector mSelector;
		
		public void run() {
			try {
				LogEx.i("thread start");

				// Opened on this thread, so tryWakeupSelector sees null until then; requests added
				// earlier are still found because the loop drains the queue before its first
				// select.
				mSelector = Selector.open();
				
				// closeObj's interrupt ends the loop; an interrupt during select makes select
				// return at once.
				while (!isInterrupted()) {
					processWaitingSockReq();
					long t1 = System.currentTimeMillis();
					selectEvent();
					long t2 = System.currentTimeMillis();
					// Only the time spent in selectEvent is charged; an idle pass adds about 2000
					// ms to every pending request.
					checkPendingReqTimeout((int)(t2 - t1));
				}

				mSelector.close();
				LogEx.i("thread exit");
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}
		}
		
		public void tryWakeupSelector() {
			if (null != mSelector) {
				mSelector.wakeup();
			}
		}
		
		/**
		 * Takes at most one request per loop pass; any others wait for later passes.
		 */
		private void processWaitingSockReq() {
			SockReq req = null;
			synchronized (mWaitingReqList) {
				if (!mWaitingReqList.isEmpty()) {
					req = mWaitingReqList.removeLast();
				}
			}
			
			if (null != req) {
				req.h.bIsTimeout = false;
				addPendingSockReq(req);
				raiseSockOp(req);
			}
		}
		
		private void selectEvent() {
			try {
				mSelector.select(SELECT_DURATION);
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}

			Set<SelectionKey> keySet = mSelector.selectedKeys();
			if (keySet.size() > 0) {
				Iterator<SelectionKey> iter = keySet.iterator();
				while (iter.hasNext()) {
					SelectionKey selKey = iter.next();
					
					// One request is handled per ready key per pass, chosen by readiness in the
					// order connect, write, read, accept; it leaves the pending set before its
					// handler may raise it again.
					SockReq req = selectionKeyToSockReq(selKey);
					removePendingSockReq(req);
					
					handleSockResult(req, false);
				}
				// The selector does not remove keys from the selected set itself, so clearing
				// keeps handled keys from being processed again on the next pass.
				keySet.clear();
			}
		}
		
		private SockReq selectionKeyToSockReq(SelectionKey selKey) {
			NioAttach nioAtt = (NioAttach)selKey.attachment();
			Assert.assertTrue(null != nioAtt);

			SockReq req;
			if (selKey.isConnectable()) {
				req = nioAtt.getSockReq(SockOp.connect);
			} else if (selKey.isWritable()) {
				req = nioAtt.getSockReq(SockOp.send);
			} else if (selKey.isReadable()) {
				req = nioAtt.getSockReq(SockOp.recv);
			} else if (selKey.isAcceptable()) {
				req = nioAtt.getSockReq(SockOp.accept);
			} else {
				Assert.assertTrue(false);
				req = null;
			}

			Assert.assertTrue(req != null);
			return req;
		}
		
		/**
		 * The assertions reject adding a request twice, or adding one whose elapsed time was not
		 * reset.
		 */
		private void addPendingSockReq(SockReq req) {
			Assert.assertTrue(req._mTicks == 0);
			
			boolean bRet = mPendingReqSet.add(req);
			Assert.assertTrue(bRet);
		}
		
		/**
		 * Resets elapsed time so a later re-raise starts its timeout afresh.
		 */
		private void removePendingSockReq(SockReq req) {
			req._mTicks = 0;
			
			boolean bRet = mPendingReqSet.remove(req);
			Assert.assertTrue(bRet);
		}
		
		/**
		 * Adds the pass's measured duration to every pending request; an expired one is removed
		 * through the iterator, which keeps the iteration valid, and is then handled with
		 * isTimeout true.
		 */
		private void checkPendingReqTimeout(int duration) {
			Iterator<SockReq> iter = mPendingReqSet.iterator();
			while (iter.hasNext()) {
				SockReq req = iter.next();
				req._mTicks += duration;
				if (req.isTimeout()) {
					iter.remove();
					LogEx.i("socket op " + req.op + " timeout");
					
					// The flag is cleared when the handle's next request is taken from the queue; a
					// send and a recv pending on one handle may both time out and set it.
					req.h.bIsTimeout = true;
					
					handleSockResult(req, true);
				}
			}
		}

		/**
		 * Registers the channel with the interest ops the attachment reports after adding this
		 * request; registering an already registered channel updates that key's interest set and
		 * attachment.
		 */
		void raiseSockOp(SockReq req) {
			NioAttach att = req.getNioAttachment(mSelector);
			// A partial send or receive raises a request again that the attachment still holds;
			// it is taken out to be added back, and is pending again so that it can time out.
			if (att.removeSockReqIf(req)) {
				addPendingSockReq(req);
			}
			att.addSockReq(req);
			
			try {
				req.h.nioChannel.register(mSelector,
						att.getInterestOp(), att);
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}
		}

		/**
		 * Completes a request only if the attachment still held it, then re-registers with the
		 * attachment's remaining interest and calls the listener on this thread. A failed
		 * re-register after a connect is only logged, so the listener still gets the connect
		 * result.
		 */
		final void finishSockOp(SockReq req, Object data) {
			NioAttach att = req.getNioAttachment(mSelector);
			boolean bRet = att.removeSockReqIf(req);
			if (bRet) {
				try {
					req.h.nioChannel.register(mSelector,
							att.getInterestOp(), att);
				} catch (IOException ex) {
					if (SockOp.connect != req.op) {
						throw new RuntimeException(ex);
					}
					

					LogEx.e("connect failed: " + ex.toString());
				}
				
				req.h.listener.onSockOpComplete(req.op, data);
			}
		}
		
		/**
		 * Dispatches by op to the subclass handler; isTimeout tells the handler to skip the
		 * channel call and report failure.
		 */
		private void handleSockResult(SockReq req, boolean isTimeout) {
			if (SockOp.connect == req.op) {
				handleSockResult_connect(req, isTimeout);
			} else if (SockOp.send == req.op) {
				handleSockResult_send(req, isTimeout);
			} else if (SockOp.recv == req.op) {
				handleSockResult_recv(req, isTimeout);
			} else if (SockOp.accept == req.op) {
				processKey_accept(req, isTimeout);
			} else {
				Assert.assertTrue(false);
			}
		}
		
		/**
		 * Empty defaults; each subclass overrides only the ops its channel type supports.
		 */
		void handleSockResult_connect(SockReq req, boolean bIsTimeout) {
		}
		void handleSockResult_send(SockReq req, boolean bIsTimeout) {
		}
		void handleSockResult_recv(SockReq req, boolean bIsTimeout) {
		}
		void processKey_accept(SockReq req, boolean bIsTimeout) {
		}
	}
}
