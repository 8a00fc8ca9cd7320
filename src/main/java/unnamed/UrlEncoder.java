package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class UrlEncoder {

    public UrlEncoder() {
    }

    public UrlEncoder(byte abyte0[], String s) {
    }

    public static String encode(String s)
            throws IOException {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        StringBuffer stringbuffer = new StringBuffer();
        dataoutputstream.writeUTF(s);
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(bytearrayoutputstream.toByteArray());
        // skip the two-byte length prefix written by writeUTF
        bytearrayinputstream.read();
        bytearrayinputstream.read();
        int ch;
        while ((ch = bytearrayinputstream.read()) >= 0) {
            if ((ch >= 97 && ch <= 122) || (ch >= 65 && ch <= 90) || (ch >= 48 && ch <= 57) || ch == 46 || ch == 45 || ch == 42 || ch == 95) {
                stringbuffer.append((char) ch);
            } else if (ch == 32) {
                stringbuffer.append('+');
            } else if (ch < 128) {
                appendHexByte(ch, stringbuffer);
            } else if (ch < 224) {
                appendHexByte(ch, stringbuffer);
                appendHexByte(bytearrayinputstream.read(), stringbuffer);
            } else if (ch < 240) {
                appendHexByte(ch, stringbuffer);
                appendHexByte(bytearrayinputstream.read(), stringbuffer);
                appendHexByte(bytearrayinputstream.read(), stringbuffer);
            }
        }
        return stringbuffer.toString();
    }

    private static void appendHexByte(int i, StringBuffer stringbuffer) {
        stringbuffer.append('%');
        if (i < 16) {
            stringbuffer.append('0');
        }
        stringbuffer.append(Integer.toHexString(i));
    }
}
