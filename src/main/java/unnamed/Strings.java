package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

/**
 * A missing key is returned as its own text.
 */
public final class Strings {

    private static final Hashtable table = new Hashtable();

    public static String get(String key) {
        String value = (String) table.get(key);
        return value == null ? key : value;
    }

    /**
     * The block is a sequence of readUTF key/value pairs. A malformed tail stops loading but keeps
     * earlier pairs. Duplicate keys keep the last value.
     */
    public static void load(byte[] block) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(block));
        try {
            while (in.available() > 0) {
                String key = in.readUTF();
                table.put(key, in.readUTF());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
