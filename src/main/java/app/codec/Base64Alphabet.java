package app.codec;

/**
 * The standard Base64 alphabet (RFC 4648) and its pad character, as Base64OutputStream indexes them.
 */
public class Base64Alphabet {
   public static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
   public static final char PAD = '=';
}
