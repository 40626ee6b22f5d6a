/*
 * Checks the remote-control packet wire format: a 16-byte header of magic, key, id and total
 * length, then the body. A received buffer is first read with RcPacketHeader, then decoded again
 * from the start by the class that RcPacketFactory picks by id. Decoding is also checked on a bad
 * magic number, a length shorter than the header and a truncated body.
 */
package com.yunos.commons.remotecontrol.rcpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RcPacketTest {

    /** Header [magic][key][id][total length], then the body; the receiver picks the class by the id in the header. */
    @Test
    public void encodesHeaderAndBodyAndDecodesByPacketId() {
        RcPacket_Ime_TextChange sent = new RcPacket_Ime_TextChange();
        sent.mText = "遥控ok";
        sent.mCursorPos = 3;
        sent.setKey(42);
        ByteBuffer buf = sent.encode();
        // 16 header bytes + a 4-byte string length + 8 UTF-8 bytes (two 3-byte characters + "ok")
        // + a 4-byte cursor = 32.
        assertEquals(16 + 4 + 8 + 4, buf.capacity());
        buf.rewind();
        assertEquals(BaseRcPacket.RC_PACKET_MAGIC_NUMBER, buf.getInt());
        assertEquals(42, buf.getInt());
        assertEquals(BaseRcPacket.RC_PACKET_ID_IME_TEXT_CHANGE, buf.getInt());
        // The total length field counts the header too.
        assertEquals(32, buf.getInt());
        assertEquals(8, buf.getInt());

        buf.rewind();
        RcPacketHeader header = new RcPacketHeader();
        // decodeHeader returns the total length, and -1 when the header is rejected.
        assertEquals(32, header.decodeHeader(buf));
        RcPacket_Ime_TextChange got = (RcPacket_Ime_TextChange) RcPacketFactory.createRcPacket(header.getPacketID());
        // decode reads the header again, so the buffer goes back to its start.
        buf.rewind();
        assertTrue(got.decode(buf));
        assertEquals("遥控ok", got.mText);
        assertEquals(3, got.mCursorPos);
        assertEquals(42, got.getKey());
    }

    @Test
    public void rejectsBadMagicShortLengthAndTruncatedBody() {
        ByteBuffer bad = ByteBuffer.allocate(20);
        // A magic number of 1 is wrong, so both the header and the packet are rejected.
        bad.putInt(1).putInt(0).putInt(BaseRcPacket.RC_PACKET_ID_HEARTBEAT).putInt(20).rewind();
        assertEquals(-1, new RcPacketHeader().decodeHeader(bad));
        bad.rewind();
        assertFalse(new RcPacket_HeartBeat().decode(bad));

        ByteBuffer shortLen = ByteBuffer.allocate(16);
        // A total length of 15 is shorter than the 16-byte header itself.
        shortLen.putInt(BaseRcPacket.RC_PACKET_MAGIC_NUMBER).putInt(0).putInt(BaseRcPacket.RC_PACKET_ID_LOGIN_REQ).putInt(15).rewind();
        assertEquals(-1, new RcPacketHeader().decodeHeader(shortLen));

        // the string says 9 bytes but only 3 follow
        ByteBuffer cut = ByteBuffer.allocate(16 + 4 + 3);
        cut.putInt(BaseRcPacket.RC_PACKET_MAGIC_NUMBER).putInt(0).putInt(BaseRcPacket.RC_PACKET_ID_IME_TEXT_CHANGE)
                .putInt(23).putInt(9).put(new byte[3]).rewind();
        assertFalse(new RcPacket_Ime_TextChange().decode(cut));
        assertFalse(RcPacketFactory.isValidPacketID(10001));
    }
}
