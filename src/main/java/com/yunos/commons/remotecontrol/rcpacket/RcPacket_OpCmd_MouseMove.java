package com.yunos.commons.remotecontrol.rcpacket;

import java.nio.ByteBuffer;

/**
 * The body is two ints, the pointer's move in pixels along x and y (8 bytes).
 */
public class RcPacket_OpCmd_MouseMove extends BaseRcPacket {
	public int mDx;
	public int mDy;

	public RcPacket_OpCmd_MouseMove() {
		setPacketID(RC_PACKET_ID_OPCMD_MOUSE_MOVE);
	}

	@Override
	public int param_length() {
		// Two 4-byte ints. Must match param_encode and param_decode.
		return 8;
	}

	@Override
	public void param_encode(ByteBuffer buff) {
		buff.putInt(mDx);
		buff.putInt(mDy);
	}

	@Override
	public boolean param_decode(ByteBuffer buff) {
		// Read in the order written: dx, then dy. Either may be negative.
		mDx = buff.getInt();
		mDy = buff.getInt();
		return true;
	}

	@Override
	public String param_toString() {
		return "dx: " + mDx + ", dy: " + mDy;
	}
}
