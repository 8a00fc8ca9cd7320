package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Form-style URL encoding of a string's UTF-8 bytes. The constructors keep no state.
 */
public class UrlEncoder {

    public UrlEncoder() {
    }

    public UrlEncoder(byte ignoredBytes[], String ignoredText) {
    }

    /**
     * writeUTF throws UTFDataFormatException when the encoded length exceeds 65535 bytes.
     */
    public static String encode(String textToEncode)
            throws IOException {
        ByteArrayOutputStream utfBytesOut = new ByteArrayOutputStream();
        DataOutputStream utfWriter = new DataOutputStream(utfBytesOut);
        StringBuffer encodedOut = new StringBuffer();
        utfWriter.writeUTF(textToEncode);
        ByteArrayInputStream utfBytesIn = new ByteArrayInputStream(utfBytesOut.toByteArray());
        // skip the two-byte length prefix written by writeUTF
        utfBytesIn.read();
        utfBytesIn.read();
        int ch;
        while ((ch = utfBytesIn.read()) >= 0) {
            // Letters, digits and . - * _ pass through, space becomes '+', and other ASCII becomes
            // %XX.
            if ((ch >= 97 && ch <= 122) || (ch >= 65 && ch <= 90) || (ch >= 48 && ch <= 57) || ch == 46 || ch == 45 || ch == 42 || ch == 95) {
                encodedOut.append((char) ch);
            } else if (ch == 32) {
                encodedOut.append('+');
            } else if (ch < 128) {
                appendHexByte(ch, encodedOut);
            } else if (ch < 224) {
                appendHexByte(ch, encodedOut);
                appendHexByte(utfBytesIn.read(), encodedOut);
            } else if (ch < 240) {
                appendHexByte(ch, encodedOut);
                appendHexByte(utfBytesIn.read(), encodedOut);
                appendHexByte(utfBytesIn.read(), encodedOut);
            }
        }
        return encodedOut.toString();
    }

    private static void appendHexByte(int i, StringBuffer encodedOut) {
        encodedOut.append('%');
        // Hex digits are lowercase, and values under 16 get a leading zero, e.g. 10 becomes %0a.
        if (i < 16) {
            encodedOut.append('0');
        }
        encodedOut.append(Integer.toHexString(i));
    }
}
