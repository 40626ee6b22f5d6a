/*
 * Encodes strings for packet bodies as a 4-byte byte count followed by the UTF-8 bytes. A string
 * that StrUtil.isValidStr rejects is sent as a bare zero count.
 */
package com.yunos.commons.remotecontrol.rcpacket;

import com.yunos.commons.utils.LogEx;
import com.yunos.commons.utils.StrUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class PacketUtil {
	/**
	 * Size is the byte count plus the 4-byte prefix; a rejected string counts only the prefix. For
	 * example, "ab" gives 6.
	 */
	public static int getStringEncodeSize(String str)// 协议规定编码一个字符串需要的字节数
	{
		int len = 0;
		if (StrUtil.isValidStr(str)) {
			len = str.getBytes().length;
		}
		len += 4;// 另外需要4个字节存放整个字符串的bytes数目
		return len;
	}

	public static void encodeStringToByteBuffer(String str, ByteBuffer buff) {
		if (!StrUtil.isValidStr(str)) {
			buff.putInt(0);
		} else {
			byte bytes[];
			try {
				bytes = str.getBytes("UTF-8");
			} catch (UnsupportedEncodingException ex) {
				throw new RuntimeException(ex);
			}

			buff.putInt(bytes.length);
			buff.put(bytes);
		}
	}

	/**
	 * Returns null for a negative count or for one larger than the bytes remaining, and an empty
	 * string for zero. It reads from buff.array() at the current position, so buff must be
	 * array-backed with its content starting at array index 0, as ByteBuffer.allocate gives. The
	 * position is then advanced by hand because the String constructor does not move it.
	 */
	public static String decodeStringFromByteBuffer(ByteBuffer buff) {

		String strRet = null;
		int nStrBytesSize = buff.getInt();
		if (nStrBytesSize < 0) {
			LogEx.w("decodeStringFromByteBuffer, invalid len: " + nStrBytesSize);
		} else if (nStrBytesSize == 0) {
			LogEx.w("decodeStringFromByteBuffer, empty");
			strRet = new String();
		} else // length>0
		{
			if (buff.remaining() < nStrBytesSize) {
				LogEx.w("decodeStringFromByteBuffer, remaing space not enough");
			} else {// 剩余空间足够
				try {
					strRet = new String(buff.array(), buff.position(), nStrBytesSize, "UTF-8");
				} catch (UnsupportedEncodingException ex) {
					throw new RuntimeException(ex);
				}

				buff.position(buff.position() + nStrBytesSize);
			}
		}

		return strRet;
	}
}
