/*
 * Stand-in for the GIM portal server (the JAD's baseurl points at it). An HTTP server on 127.0.0.1 that
 * answers every request of the MIDlet: JSON answers computed by Answers from the request and the data
 * set in stubs/data (system property stubs.data, default "stubs/data"), and the pictures and MP3 files
 * of that folder. Billing stays off: the account is unregistered and unpaid until a test calls
 * setRegistered(true) / setPaid(true) in its own process.
 * It reads the request line as bytes, since the MIDlet sends some texts (the account name) unencoded.
 * System property stubs.today=yyyy-MM-dd fixes its date (lottery draws, quotes, horoscopes).
 *
 * Start: java -cp target/classes:<dependencies> stubs.server.StubServer [port]   (default 8765)
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class StubServer {

	public static final int DEFAULT_PORT = 8765;

	private static ServerSocket socket;
	private static ExecutorService pool;
	private static Answers answers;

	private StubServer() {
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("stub server: listening on http://127.0.0.1:" + port() + "/ with data from " + dataDir().getAbsolutePath());
		Thread.currentThread().join();
	}

	/** Starts the server (data read anew, account unregistered and unpaid); port 0 picks a free port. */
	public static synchronized void start(int port) throws IOException {
		stop();
		answers = new Answers(dataDir());
		final ServerSocket s = new ServerSocket();
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		final ExecutorService p = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub server");
			t.setDaemon(true);
			return t;
		});
		p.execute(() -> {
			while (!s.isClosed()) {
				try {
					Socket client = s.accept();
					p.execute(() -> serve(client));
				} catch (IOException | RuntimeException e) {
					// closed by stop()
				}
			}
		});
		socket = s;
		pool = p;
	}

	public static synchronized void stop() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
			pool.shutdownNow();
			socket = null;
		}
	}

	public static synchronized int port() {
		return socket == null ? -1 : socket.getLocalPort();
	}

	/** Billing, for tests only: marks the account registered (or not). */
	public static void setRegistered(boolean registered) {
		answers.account.setRegistered(registered);
	}

	/** Billing, for tests only: marks the account paid (balances, paid downloads) or not. */
	public static void setPaid(boolean paid) {
		answers.account.paid = paid;
	}

	public static boolean isRegistered() {
		return answers.account.registered;
	}

	/** The account as the server keeps it now (name and birthday change with acc.xm?a=update). */
	public static JSONObject account() {
		return answers.account.info(false);
	}

	static File dataDir() {
		return new File(System.getProperty("stubs.data", "stubs/data"));
	}

	/** One request: "GET /path?query HTTP/1.x" and headers; the answer, then the connection closes. */
	private static void serve(Socket client) {
		try (Socket s = client) {
			InputStream in = s.getInputStream();
			String[] request = line(in).split(" ");
			String host = null;
			for (String h; !(h = line(in)).isEmpty();) {
				if (h.regionMatches(true, 0, "Host:", 0, 5)) {
					host = h.substring(5).trim();
				}
			}
			String target = request.length > 1 ? request[1] : "/";
			int mark = target.indexOf('?');
			String path = (mark < 0 ? target : target.substring(0, mark)).substring(1);
			Map<String, String> q = query(mark < 0 ? null : target.substring(mark + 1));
			System.out.println("stub server: " + request[0] + " " + new String(target.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			handle(s.getOutputStream(), path, q, "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/");
		} catch (IOException e) {
			System.out.println("stub server: " + e);
		}
	}

	/** A header line, its bytes as ISO-8859-1 chars. */
	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) >= 0 && c != '\n';) {
			if (c != '\r') {
				b.write(c);
			}
		}
		return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private static void handle(OutputStream out, String path, Map<String, String> q, String base) throws IOException {
		try {
			File file = path.startsWith("img/") || path.startsWith("mp3/") ? new File(dataDir(), path) : null;
			if (file != null && file.isFile() && !path.contains("..")) {
				byte[] body = Files.readAllBytes(file.toPath());
				if (path.endsWith(".mp3")) {
					body = repeat(body, Math.max(1, Math.min(20, Answers.num(q.get("n"), 1))));
				}
				send(out, 200, path.endsWith(".mp3") ? "audio/mpeg" : "image/png", body);
				return;
			}
			JSONObject answer = file == null ? answers.answer(path, q, base) : null;
			if (answer == null) {
				send(out, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				send(out, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(out, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(OutputStream out, int code, String type, byte[] body) throws IOException {
		String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : code == 404 ? " Not Found" : " Error") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	/** A track n times over: MP3 frames follow one another, so a longer track is the short one repeated. */
	private static byte[] repeat(byte[] b, int n) {
		byte[] r = new byte[b.length * n];
		for (int i = 0; i < n; i++) {
			System.arraycopy(b, 0, r, i * b.length, b.length);
		}
		return r;
	}

	/** The query's parameters (the last one of a name wins); UTF-8, also when sent unencoded. */
	static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) {
			return q;
		}
		raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String v = pair.substring(eq + 1);
				try {
					v = URLDecoder.decode(v, "UTF-8");
				} catch (IllegalArgumentException e) {
					// a stray '%': keep the text as sent
				}
				q.put(pair.substring(0, eq), v);
			}
		}
		return q;
	}
}
