/*
 * Decodes only the 16-byte header of a received datagram, so it can be checked before a full typed
 * decode. The body methods fail an assertion because this object is never encoded or fully
 * decoded.
 */
package com.yunos.commons.remotecontrol.rcpacket;

import com.yunos.commons.utils.LogEx;

import java.nio.ByteBuffer;

import static junit.framework.Assert.assertTrue;

public final class RcPacketHeader extends BaseRcPacket {

	/**
	 * Returns the declared total length, or -1 for a bad magic number or a length under 16 (for
	 * example, 12 gives -1). An unknown ID is still stored and rejected later by the caller.
	 * Because setPacketID is set-once, each instance decodes one header, and RcUdp creates a new
	 * one per datagram.
	 */
	public int decodeHeader(ByteBuffer buff) {
		assertTrue(buff != null);
		assertTrue(buff.position() == 0);// 此时buff必须已经rewind()过
		int len = -1;
		int remain = buff.capacity() - buff.position();
		assertTrue(remain >= RC_PACKET_HEADER_LENGTH);
		// 只解开一个头并不对剩余的buff的合法性进行检查，只要>=RC_PACKET_HEADER_LENGTH就行，因为本函数只是前奏
		int magicNum = buff.getInt();
		if (magicNum != RC_PACKET_MAGIC_NUMBER) {
			LogEx.e("invalid magic number, magic: " + magicNum);
		} else {
			int key = buff.getInt();
			super.setKey(key);
			int packetID = buff.getInt();
			if (!RcPacketFactory.isValidPacketID(packetID)) {
				LogEx.w("unknown pakcet id: " + packetID + ", discard");
			}// 有未知id也ok，只是包会被扔掉

			super.setPacketID(packetID);// 未知的packetID也设入

			len = buff.getInt();
			if (len < RC_PACKET_HEADER_LENGTH) {
				LogEx.e("invalid packet length, len: " + len);
				len = -1;
			}
		}

		return len;
	}

	// 下面4个方法不可能被调用到
	@Override
	public int param_length() {
		assertTrue(false);
		return 0;
	}

	@Override
	public void param_encode(ByteBuffer buff) {
		assertTrue(false);
	}

	@Override
	public boolean param_decode(ByteBuffer buff) {
		assertTrue(false);
		return false;
	}

	@Override
	public String param_toString() {
		assertTrue(false);
		return null;
	}
}
