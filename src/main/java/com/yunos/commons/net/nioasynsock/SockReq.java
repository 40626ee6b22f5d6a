/*
 * Holds one queued socket operation: its kind, op-specific data, the buffer's starting position in
 * attach, the owning handle and the time it has been pending. getNioAttachment finds the
 * per-channel attachment used when registering with the selector, and isTimeout compares elapsed
 * time with the handle's timeout.
 */
package com.yunos.commons.net.nioasynsock;

import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

import junit.framework.Assert;

class SockReq {
	NioSockMgrBase.SockOp op;
	Object data;
	Object attach;
	
	NioSockMgrBase.NioSockHandle h;
	int _mTicks;

	SockReq(NioSockMgrBase.NioSockHandle handle) {
		Assert.assertTrue(handle != null);
		Assert.assertTrue(handle.nioChannel != null);
		Assert.assertTrue(handle.listener != null);
		
		h = handle;
	}
	
	/**
	 * A channel not yet registered with this selector gets a fresh attachment; otherwise the key's
	 * attachment is reused, so requests on one channel share it.
	 */
	NioAttach getNioAttachment(Selector selector) {
		SelectionKey selKey = h.nioChannel.keyFor(selector);
		NioAttach att;
		if (null == selKey) {
			att = new NioAttach(h.nioChannel);
		} else {
			att = (NioAttach)selKey.attachment();
		}
		return att;
	}
	
	/**
	 * Elapsed ticks of 0 never time out; e.g. with timeout 25000, ticks of 24000 have not expired
	 * and 26000 have.
	 */
	boolean isTimeout() {
		boolean bRet = false;
		
		if (h.timeout >= 0) {
			if (h.timeout > 0) {
				if (0 == _mTicks) {
					bRet = false;
				} else if (_mTicks >= h.timeout) {
					bRet = true;
				}
			} else {
				bRet = false;
			}
		} else {
			Assert.assertTrue("seems setSockTimeout is not called", false);
			bRet = false;
		}

		return bRet;
	}
}
