/*
 * IME action packet whose body is one 4-byte action ID, 20 bytes in total. A body too short for
 * the int surfaces as underflow, which the base decode reports as failure.
 */
package com.yunos.commons.remotecontrol.rcpacket;

import java.nio.ByteBuffer;

public class RcPacket_Ime_Action extends BaseRcPacket {
	public int mActionId;

	public RcPacket_Ime_Action() {
		setPacketID(RC_PACKET_ID_IME_ACTION);
	}

	@Override
	public int param_length() {
		return 4;
	}

	@Override
	public void param_encode(ByteBuffer buff) {
		buff.putInt(mActionId);
	}

	@Override
	public boolean param_decode(ByteBuffer buff) {
		mActionId = buff.getInt();
		return true;
	}

	@Override
	public String param_toString() {
		return "action id: " + mActionId;
	}
}
