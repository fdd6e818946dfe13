/*
 * Converts between strings and byte arrays in a given charset, mapping null to null in both
 * directions. The UTF-8 and default variants take their charset from KnownCharsets.
 */
package unnamed;

import java.nio.charset.Charset;

public class StringBytesUtils {
    public static byte[] encodeString(String string, Charset charSet) {
        if (string == null) {
            return null;
        }
        return string.getBytes(charSet);
    }

    public static byte[] encodeUtf8(String string) {
        return encodeString(string, KnownCharsets.UTF_8);
    }

    /**
     * Decoding malformed bytes does not throw; new String substitutes replacement characters for
     * them.
     */
    public static String decodeString(byte[] data, Charset charSet) {
        if (data == null) {
            return null;
        }
        return new String(data, charSet);
    }

    public static String decodeDefault(byte[] data) {
        return decodeString(data, KnownCharsets.DEFAULT);
    }

    public static String decodeUtf8(byte[] data) {
        return decodeString(data, KnownCharsets.UTF_8);
    }
}
