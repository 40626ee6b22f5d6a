package com.yunos.commons.remotecontrol.rcpacket;

import java.nio.ByteBuffer;

/**
 * Empty body; the server's answer to a login, whose header carries the key the connection uses
 * from then on (the client takes it with getKey()).
 */
public class RcPacket_LoginResp extends BaseRcPacket {

	public RcPacket_LoginResp() {
		setPacketID(RC_PACKET_ID_LOGIN_RESP);
	}

	@Override
	public int param_length() {
		// Must match what param_encode writes, which is nothing.
		return 0;
	}

	@Override
	public void param_encode(ByteBuffer buff) {// none
	}

	@Override
	public boolean param_decode(ByteBuffer buff) {// none
		// There is nothing to read, so decoding never fails.
		return true;
	}

	@Override
	public String param_toString() {
		return "null";
	}
}
