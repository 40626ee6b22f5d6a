/*
 * Packs up to three written bytes into a 24-bit buffer and writes four characters from
 * Base64Alphabet.ALPHABET per group to the wrapped stream. A short final group is padded with PAD
 * on flush or close. A positive lineLength puts a CRLF before a group once the line holds exactly
 * that many characters.
 */
package app.codec;

import java.io.IOException;
import java.io.OutputStream;

public class Base64OutputStream extends OutputStream {
   private OutputStream out = null;
   private int bitBuffer = 0;
   private int pendingCount = 0;
   private int lineBytes = 0;
   private int lineLength = 0;

   public Base64OutputStream(OutputStream out, int lineLength) {
      this.out = out;
      this.lineLength = lineLength;
   }

   protected void flushBuffer() throws IOException {
      if(this.pendingCount > 0) {
         char pad = Base64Alphabet.PAD;

         if(this.lineLength > 0 && this.lineBytes == this.lineLength) {
            this.out.write("\r\n".getBytes());
            this.lineBytes = 0;
         }

         // Each shift pair keeps six bits, top first: a lone byte 77 gives bitBuffer 0x4D0000,
         // then indexes 19 and 16, then two pads.
         char char1 = Base64Alphabet.ALPHABET.charAt(this.bitBuffer << 8 >>> 26);
         char char2 = Base64Alphabet.ALPHABET.charAt(this.bitBuffer << 14 >>> 26);
         char char3 = this.pendingCount < 2? pad : Base64Alphabet.ALPHABET.charAt(this.bitBuffer << 20 >>> 26);
         char char4 = this.pendingCount < 3? pad : Base64Alphabet.ALPHABET.charAt(this.bitBuffer << 26 >>> 26);
         this.out.write(char1);
         this.out.write(char2);
         this.out.write(char3);
         this.out.write(char4);
         this.lineBytes += 4;
         this.pendingCount = 0;
         this.bitBuffer = 0;
      }
   }

   @Override
   public void close() throws IOException {
      this.flushBuffer();
      this.out.close();
   }

   @Override
   public void write(int b) throws IOException {
      // The first byte fills bits 16-23, the second bits 8-15 and the third bits 0-7.
      this.bitBuffer = (b & 255) << 16 - this.pendingCount * 8 | this.bitBuffer;
      ++this.pendingCount;
      if(this.pendingCount == 3) {
         this.flushBuffer();
      }

   }
}
