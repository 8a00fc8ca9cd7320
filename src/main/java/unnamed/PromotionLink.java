/*
 * Promotion data read from a server JSON object, plus a helper that percent-encodes a string for
 * URLs.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PromotionLink {

	public String id;
	public String type;
	public String url;
	public String title;

	/**
	 * Every field starts as "", so a missing key leaves an empty string. id and title come from
	 * the top level, url and type from the nested "action" object, and an AppException keeps the
	 * fields read so far while the rest stay empty.
	 */
	public PromotionLink(JsonObject bonusObj) {
		this.id = "";
		this.type = "";
		this.url = "";
		this.title = "";
		try {
			if(bonusObj.has("id")) this.id = bonusObj.getString("id");
			if(bonusObj.has("title")) this.title = bonusObj.getString("title");
			JsonObject action = bonusObj.getObject("action");	
			if(action.has("url")) this.url = action.getString("url");
			if(!action.has("type")) return;
			this.type = action.getString("type");		
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	public PromotionLink() {
	}

	/**
	 * Encodes the writeUTF bytes after their two-byte length prefix: letters, digits and . - * _
	 * stay, a space becomes +, and other bytes become lowercase %xx, e.g. "a é" gives "a+%c3%a9".
	 */
	public static String urlEncode(String s) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		StringBuffer result = new StringBuffer();

		dos.writeUTF(s);
		ByteArrayInputStream dis = new ByteArrayInputStream(baos.toByteArray());

		int c;
		dis.read();
		dis.read(); // skip 2 bytes length info
		while ((c = dis.read()) >= 0) {
			if ((c >= 0x61 && c <= 0x7A) || // a-z
					(c >= 0x41 && c <= 0x5A) || // A-Z
					(c >= 0x30 && c <= 0x39) || // 0-9
					(c == 0x2E) || (c == 0x2D) || // .-
					(c == 0x2A) || (c == 0x5F)) // *_
			{
				result.append((char) c);
			} else if (c == ' ') {
				result.append('+');
			} else if (c < 0x80) {
				appendEscaped(c, result);
			} else if (c < 0xE0) {
				appendEscaped(c, result);
				appendEscaped(dis.read(), result);
			} else if (c < 0xF0) {
				appendEscaped(c, result);
				appendEscaped(dis.read(), result);
				appendEscaped(dis.read(), result);
			}
		}

		return result.toString();
	}

	/**
	 * Pads to two hex digits, e.g. 10 gives "%0a".
	 */
	private static void appendEscaped(int i, StringBuffer sb) {
		sb.append('%');
		if (i < 0x10) {
			sb.append('0');
		}
		sb.append(Integer.toHexString(i));
	}

}
