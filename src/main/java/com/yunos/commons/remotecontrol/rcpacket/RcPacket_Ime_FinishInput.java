/*
 * Header-only packet marking the end of input: an empty body, 16 bytes on the wire, and a null
 * body description, so toString shows "null".
 */
package com.yunos.commons.remotecontrol.rcpacket;

import java.nio.ByteBuffer;

public class RcPacket_Ime_FinishInput extends BaseRcPacket {

	public RcPacket_Ime_FinishInput() {
		setPacketID(RC_PACKET_ID_IME_FINISH_INPUT);
	}

	@Override
	public int param_length() {
		return 0;
	}

	@Override
	public void param_encode(ByteBuffer buff) {

	}

	@Override
	public boolean param_decode(ByteBuffer buff) {
		return true;
	}

	@Override
	public String param_toString() {
		return null;
	}

}
