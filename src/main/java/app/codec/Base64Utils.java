/*
 * Static helpers that encode a stream or a byte array through Base64OutputStream; the array forms
 * run encodeStream over in-memory streams and rethrow its IOException as a RuntimeException.
 */
package app.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Base64Utils {
   private static void copyStream(InputStream inStream, OutputStream outStream) throws IOException {
      byte[] buffer = new byte[1024];
      int bytesRead;
      while((bytesRead = inStream.read(buffer)) != -1) {
         outStream.write(buffer, 0, bytesRead);
      }
   }

   public static void encodeStream(InputStream rawIn, OutputStream encodedOut, int lineLength) throws IOException {
      Base64OutputStream out = new Base64OutputStream(encodedOut, lineLength);
      copyStream(rawIn, out);
      // Calling flushBuffer rather than close writes any partial group but leaves encodedOut open
      // for the caller.
      out.flushBuffer();
   }

   public static byte[] encode(byte[] array) throws RuntimeException {
      // A lineLength of 0 turns off line breaks, and empty input gives an empty array.
      return encodeLines(array, 0);
   }

   public static byte[] encodeLines(byte[] input, int lineLength) throws RuntimeException {
      ByteArrayInputStream in = new ByteArrayInputStream(input);
      ByteArrayOutputStream out = new ByteArrayOutputStream();

      try {
         encodeStream(in, out, lineLength);
      } catch (IOException ex) {
         throw new RuntimeException("Unexpected I/O error", ex);
      }
      finally {
         try {
            in.close();
         } catch (Throwable t) {
         }
         try {
            out.close();
         } catch (Throwable t) {
         }
      }

      // The buffer is read after close, which is fine because closing a ByteArrayOutputStream
      // keeps its contents.
      return out.toByteArray();
   }
}
