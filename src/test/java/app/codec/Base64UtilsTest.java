/*
 * Checks Base64Utils against hand-worked values: three bytes become four characters, shorter tails
 * pad with "=", and a line length puts CRLF between four-character groups but none after the last.
 */
package app.codec;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Base64UtilsTest {

    private static String encode(String s, int lineLength) {
        return new String(Base64Utils.encodeLines(s.getBytes(StandardCharsets.US_ASCII), lineLength),
                StandardCharsets.US_ASCII);
    }

    @Test
    public void encodesGroupsAndPadsTheTail() {
        assertEquals("TWFu", encode("Man", 0));
        assertEquals("TWE=", encode("Ma", 0));
        assertEquals("TQ==", encode("M", 0));
        assertEquals("", encode("", 0));
        // 0xff is the bits 111111 and 11 plus four zero bits, giving indices 63 and 48, so "/w"
        // followed by two pads.
        assertEquals("/w==", new String(Base64Utils.encode(new byte[] {(byte) 0xff}), StandardCharsets.US_ASCII));
    }

    @Test
    public void breaksLinesBetweenGroupsButNotAtTheEnd() {
        assertEquals("TWFu\r\nTWFu", encode("ManMan", 4));
        assertEquals("TWFu", encode("Man", 4));
    }
}
