/*
 * Text-change packet carrying the whole text as a length-prefixed string followed by a 4-byte
 * cursor position, so param_length is 4 plus the string's encoded size. Decode reads the string
 * first, and a null result fails before the cursor is read.
 */
package com.yunos.commons.remotecontrol.rcpacket;

import java.nio.ByteBuffer;

public class RcPacket_Ime_TextChange extends BaseRcPacket {
	public String mText;// 全部文本内容
	public int mCursorPos;// 包结构-（utf-8字节数）文本utf-8，mCursorPos

	public RcPacket_Ime_TextChange() {
		setPacketID(RC_PACKET_ID_IME_TEXT_CHANGE);
	}

	@Override
	public int param_length() {
		int len = 4;
		len += PacketUtil.getStringEncodeSize(mText);
		return len;
	}

	@Override
	public void param_encode(ByteBuffer buff) {
		PacketUtil.encodeStringToByteBuffer(mText, buff);
		buff.putInt(mCursorPos);
	}

	@Override
	public boolean param_decode(ByteBuffer buff) {
		mText = PacketUtil.decodeStringFromByteBuffer(buff);
		if (mText == null) {
			return false;
		}
		mCursorPos = buff.getInt();
		return true;
	}

	@Override
	public String param_toString() {
		return "cursor pos: " + mCursorPos;
	}
}
