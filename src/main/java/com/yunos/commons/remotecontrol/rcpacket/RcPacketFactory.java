/*
 * Maps wire packet IDs to packet subclasses: isValidPacketID is the list of accepted IDs, and
 * createRcPacket builds the matching empty packet, whose constructor stamps its own ID. The two
 * lists must be kept in step. RcUdp calls isValidPacketID first, so only a caller that skips that
 * check reaches the assertion branch in createRcPacket.
 */
package com.yunos.commons.remotecontrol.rcpacket;

import static com.yunos.commons.remotecontrol.rcpacket.BaseRcPacket.*;
import static junit.framework.Assert.assertTrue;

public class RcPacketFactory {
	public static boolean isValidPacketID(int id) {
		switch (id) {
		case RC_PACKET_ID_LOGIN_REQ:
		case RC_PACKET_ID_LOGIN_RESP:
		case RC_PACKET_ID_HEARTBEAT:
		case RC_PACKET_ID_OPCMD_MOUSE_MOVE:
		case RC_PACKET_ID_OPCMD_MOUSE_CLICK:
		case RC_PACKET_ID_OPCMD_KEY:
		case RC_PACKET_ID_IME_START_INPUT:
		case RC_PACKET_ID_IME_FINISH_INPUT:
		case RC_PACKET_ID_IME_TEXT_CHANGE:
		case RC_PACKET_ID_IME_ACTION:
			return true;
		default:
			return false;
		}
	}

	/**
	 * An ID outside the list fails the assertion, which throws junit's AssertionFailedError
	 * instead of returning.
	 */
	public static BaseRcPacket createRcPacket(int id) // 不满足条件直接断言完事
	{
		BaseRcPacket packet;
		if (RC_PACKET_ID_LOGIN_REQ == id) {
			packet = new RcPacket_LoginReq();
		} else if (RC_PACKET_ID_LOGIN_RESP == id) {
			packet = new RcPacket_LoginResp();
		} else if (RC_PACKET_ID_HEARTBEAT == id) {
			packet = new RcPacket_HeartBeat();
		} else if (RC_PACKET_ID_OPCMD_MOUSE_MOVE == id) {
			packet = new RcPacket_OpCmd_MouseMove();
		} else if (RC_PACKET_ID_OPCMD_MOUSE_CLICK == id) {
			packet = new RcPacket_OpCmd_MouseClick();
		} else if (RC_PACKET_ID_OPCMD_KEY == id) {
			packet = new RcPacket_OpCmd_Key();
		} else if (RC_PACKET_ID_IME_START_INPUT == id) {
			packet = new RcPacket_Ime_StartInput();
		} else if (RC_PACKET_ID_IME_FINISH_INPUT == id) {
			packet = new RcPacket_Ime_FinishInput();
		} else if (RC_PACKET_ID_IME_TEXT_CHANGE == id) {
			packet = new RcPacket_Ime_TextChange();
		} else if (RC_PACKET_ID_IME_ACTION == id) {
			packet = new RcPacket_Ime_Action();
		} else {
			assertTrue(false);
			return null;
		}

		return packet;
	}
}
