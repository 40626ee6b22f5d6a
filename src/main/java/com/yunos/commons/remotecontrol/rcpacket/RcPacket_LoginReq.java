/*
 * Login request with no body: only the 16-byte header goes on the wire, decode always succeeds,
 * and the description is the literal "null".
 */
package com.yunos.commons.remotecontrol.rcpacket;

import java.nio.ByteBuffer;

public class RcPacket_LoginReq extends BaseRcPacket {

	public RcPacket_LoginReq() {
		setPacketID(RC_PACKET_ID_LOGIN_REQ);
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
	public String param_toString()// none
	{
		return "null";
	}

}
