/*
 * Stand-in for the phone's SMS sender. MicroEmulator opens "sms://<number>" through the class
 * org.microemu.cldc.sms.Connection; this one (ahead of microemu-jsr-120's empty one on the classpath)
 * accepts text messages and, instead of sending them, records each one: a log line on System.out
 * and an entry {number, text} in SENT, where a test can read it.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {

	/** Every message sent, oldest first: {number, text}. */
	public static final List<String[]> SENT = new CopyOnWriteArrayList<String[]>();

	private String address;
	private boolean closed;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
		Connection c = new Connection();
		c.address = name;
		if (number(name).length() == 0) {
			throw new IOException("Server mode (receiving SMS) is not supported: " + name);
		}
		return c;
	}

	/** The phone number of an address "sms://+8485:port" → "+8485". */
	static String number(String address) {
		String s = address == null ? "" : address.trim();
		if (s.startsWith("sms://")) {
			s = s.substring(6);
		}
		int port = s.indexOf(':');
		return port < 0 ? s : s.substring(0, port);
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	public Message newMessage(String type, String addr) {
		if (!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException("Only text messages are supported: " + type);
		}
		Text m = new Text();
		m.address = addr;
		return m;
	}

	public int numberOfSegments(Message msg) {
		String text = msg instanceof TextMessage ? ((TextMessage) msg).getPayloadText() : null;
		int len = text == null ? 0 : text.length();
		// Counts every text as 7-bit: 160 characters fit one part, then 153 per part (161 gives
		// 2). JSR 120 counts non-GSM text at 70 and 67.
		return len <= 160 ? 1 : (len + 152) / 153;
	}

	public void send(Message msg) throws IOException {
		if (closed) {
			throw new IOException("Connection closed");
		}
		if (!(msg instanceof TextMessage)) {
			throw new IllegalArgumentException("Not a text message");
		}
		String number = number(msg.getAddress());
		if (number.length() == 0) {
			throw new IllegalArgumentException("No recipient");
		}
		String text = ((TextMessage) msg).getPayloadText();
		SENT.add(new String[] { number, text == null ? "" : text });
		System.out.println("SMS to " + number + ": " + text);
	}

	public Message receive() throws IOException {
		throw new IOException("Receiving SMS is not supported");
	}

	public void setMessageListener(MessageListener l) throws IOException {
		throw new IOException("Receiving SMS is not supported");
	}

	public void close() {
		closed = true;
	}

	static final class Text implements TextMessage {
		String address;
		String text;

		public String getAddress() { return address; }
		public void setAddress(String a) { address = a; }
		public Date getTimestamp() { return null; }
		public String getPayloadText() { return text; }
		public void setPayloadText(String t) { text = t; }
	}
}
