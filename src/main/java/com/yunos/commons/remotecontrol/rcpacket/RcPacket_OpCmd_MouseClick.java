/*
 * Builds the mouse-click command packet: the constructor stamps its packet ID, and with zero
 * parameter bytes, encoding writes nothing and decoding reads nothing and reports success.
 */
package com.yunos.commons.remotecontrol.rcpacket;

import java.nio.ByteBuffer;

/**
 * Empty body; a click where the pointer is.
 */
public class RcPacket_OpCmd_MouseClick extends BaseRcPacket {

	public RcPacket_OpCmd_MouseClick() {
		setPacketID(RC_PACKET_ID_OPCMD_MOUSE_CLICK);
	}

	@Override
	public int param_length() {
		return 0;
	}

	@Override
	public void param_encode(ByteBuffer buff) {// none
	}

	@Override
	public boolean param_decode(ByteBuffer buff) {// none
		return true;
	}

	@Override
	public String param_toString() {
		return "null";
	}
}
