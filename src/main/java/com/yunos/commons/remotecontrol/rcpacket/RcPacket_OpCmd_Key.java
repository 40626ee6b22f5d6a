package com.yunos.commons.remotecontrol.rcpacket;

import java.nio.ByteBuffer;

/**
 * The body is two ints, an android KeyEvent key code and its action (KeyEvent.ACTION_DOWN or
 * ACTION_UP), 8 bytes.
 */
public class RcPacket_OpCmd_Key extends BaseRcPacket {
	public int mKeyCode;
	public int mAction;

	public RcPacket_OpCmd_Key() {
		setPacketID(RC_PACKET_ID_OPCMD_KEY);
	}

	@Override
	public int param_length() {
		// Two 4-byte ints. This must match the bytes param_encode writes and param_decode reads.
		return 8;
	}

	@Override
	public void param_encode(ByteBuffer buff) {
		buff.putInt(mKeyCode);
		buff.putInt(mAction);
	}

	@Override
	public boolean param_decode(ByteBuffer buff) {
		// Read in the order written: key code, then action.
		mKeyCode = buff.getInt();
		mAction = buff.getInt();
		return true;
	}

	@Override
	public String param_toString() {
		return "key code: " + mKeyCode + ", action: " + mAction;
	}
}
