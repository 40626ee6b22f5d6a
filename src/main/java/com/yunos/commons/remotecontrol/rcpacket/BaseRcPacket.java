/*
 * Defines the wire format shared by all remote-control packets. Each packet is a 16-byte header of
 * four big-endian ints (magic, key, packet ID, total length) followed by a body that each subclass
 * lays out. encode() writes the header and delegates the body to param_encode. decode() checks the
 * header and delegates to param_decode. param_length must agree with what param_encode writes.
 */
package com.yunos.commons.remotecontrol.rcpacket;

import com.yunos.commons.utils.LogEx;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import static junit.framework.Assert.assertTrue;

public abstract class BaseRcPacket {
	public final static int RC_PACKET_MAGIC_NUMBER = 130311;// 用于标识网络包是合法包
	public final static int RC_PACKET_UNASSIGNED_KEY = -130324;// 未初始化的key
	/**
	 * Sentinel for an unassigned packet ID, checked by setPacketID and getPacketID.
	 */
	private static final int RC_PACKET_ID_INVALID = 9999;

	public static final int RC_PACKET_ID_LOGIN_REQ = 10000;
	public static final int RC_PACKET_ID_LOGIN_RESP = 10100;
	public static final int RC_PACKET_ID_HEARTBEAT = 10200;
	public static final int RC_PACKET_ID_OPCMD_MOUSE_MOVE = 10300;
	public static final int RC_PACKET_ID_OPCMD_MOUSE_CLICK = 10400;
	public static final int RC_PACKET_ID_OPCMD_KEY = 10500;
	public static final int RC_PACKET_ID_IME_START_INPUT = 10600;
	public static final int RC_PACKET_ID_IME_FINISH_INPUT = 10700;
	public static final int RC_PACKET_ID_IME_TEXT_CHANGE = 10800;
	public static final int RC_PACKET_ID_IME_ACTION = 10900;

	// packet具体格式 [4][4][4][4][x]
	// 头字段为[magic_number][key][packet_id][length]x为不定长参数，由子类实现
	// 网络包为[header][body]，其中length为包含header在内的整个包长度
	public final static int RC_PACKET_HEADER_LENGTH = 4 + 4 + 4 + 4;

	private int mKey = RC_PACKET_UNASSIGNED_KEY;// 初始化一个不可能的值

	private int mPacketID = RC_PACKET_ID_INVALID;

	// -------------------interface for RcPacketFactory-----------------------
	public final void setPacketID(int packetID) {
		assertTrue(RC_PACKET_ID_INVALID == mPacketID);
		mPacketID = packetID;
	}

	public final int getPacketID() {
		assertTrue(mPacketID != RC_PACKET_ID_INVALID);
		return mPacketID;
	}
	// -------------end of interface for RcPacketFactory----------------------

	public final int getKey() {
		return mKey;
	}

	public final void setKey(int key) {
		mKey = key;
	}

	// 子类必须実装的接口
	// 报文的主体length，不包含header
	public abstract int param_length();

	// 子类本地参数序列化到buff，从buff解序列化到本地参数(不对buff做rewind(), 由子类决定)
	public abstract void param_encode(ByteBuffer buff);

	public abstract boolean param_decode(ByteBuffer buff);

	public abstract String param_toString();

	// final实现的接口
	public final int length() {
		return param_length() + RC_PACKET_HEADER_LENGTH;
	}

	/**
	 * The buffer is allocated to exactly length(). A subclass that writes less than param_length
	 * fails the final assertion, and one that writes more throws BufferOverflowException first.
	 * The returned buffer's position is at its end, so callers rewind before sending.
	 */
	public final ByteBuffer encode() {
		int nPakcetLength = length();
		ByteBuffer buff = ByteBuffer.allocate(nPakcetLength);
		buff.putInt(RC_PACKET_MAGIC_NUMBER);// encode packet header
		buff.putInt(mKey);
		buff.putInt(mPacketID);// mPacketID肯定合法
		buff.putInt(nPakcetLength);
		param_encode(buff);// encode具体的参数
		assertTrue(buff.remaining() == 0);
		return buff;
	}

	// 解码失败也可能改变buff的position
	public final boolean decode(ByteBuffer buff) {
		assertTrue(buff != null);
		assertTrue(buff.position() == 0);// 此时buff必须已经rewind()过
		boolean bRet = false;
		int nRemaing = buff.capacity() - buff.position();// 剩余的空间
		assertTrue(nRemaing >= RC_PACKET_HEADER_LENGTH);// 至少要能容纳头字段

		int nMagicNumber = buff.getInt();
		if (nMagicNumber != RC_PACKET_MAGIC_NUMBER) {
			LogEx.e("invalid magic number");
		} else {
			mKey = buff.getInt();
			mPacketID = buff.getInt();
			int nPacketLen = buff.getInt();// TODO 目前对packet length的检查如此处，有两个问题:长了不会返回失败有问题吗?==被认为成功,短了则返回失败?
			if (nPacketLen > nRemaing) {// 实际参数占据的空间超过了buff剩余的空间
				LogEx.e("invalid packet length");
			} else {
				boolean retParam;
				try {
					retParam = param_decode(buff);// buff此时position有改变
				} catch (BufferUnderflowException ex) {
					LogEx.e("packet body too short");
					retParam = false;
				}
				if (retParam) {
					bRet = true;
				} else {
					bRet = false;
					LogEx.e("decode param failed");
				}
			}
		}
		return bRet;
	}

	@Override
	public final String toString() {
		return "[" + mPacketID + "(key:" + mKey + ") " + param_toString() + "]";
	}
}// end of class BaseRcPacket
