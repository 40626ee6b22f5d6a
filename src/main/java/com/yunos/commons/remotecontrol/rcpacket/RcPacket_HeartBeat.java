/*
 * Heartbeat packet whose body is one 4-byte sequence number, 20 bytes on the wire. Decode always
 * succeeds once that int can be read.
 */
package com.yunos.commons.remotecontrol.rcpacket;

import java.nio.ByteBuffer;

public class RcPacket_HeartBeat extends BaseRcPacket {
	public int mSeq;

	public RcPacket_HeartBeat() {
		setPacketID(RC_PACKET_ID_HEARTBEAT);
	}

	@Override
	public int param_length() {
		return 4;
	}

	@Override
	public void param_encode(ByteBuffer buff) {
		buff.putInt(mSeq);
	}

	@Override
	public boolean param_decode(ByteBuffer buff) {
		mSeq = buff.getInt();
		return true;
	}

	@Override
	public String param_toString() {
		return "seq: " + mSeq;
	}
}
