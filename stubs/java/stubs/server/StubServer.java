/*
 * Stand-in for the GIM portal server (the JAD's baseurl points at it). An HTTP server on 127.0.0.1 that
 * answers every request of the MIDlet: JSON answers computed by Answers from the request and the data
 * set in stubs/data (system property stubs.data, default "stubs/data"), and the pictures and MP3 files
 * of that folder. Billing stays off: the account is unregistered and unpaid until a test calls
 * setRegistered(true) / setPaid(true) in its own process.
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

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StubServer {

	public static final int DEFAULT_PORT = 8765;

	private static HttpServer server;
	private static ServerSocket front;
	private static ExecutorService pool;
	private static Answers answers;

	private StubServer() {
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubs.port", DEFAULT_PORT));
		System.out.println("stub server: listening on http://127.0.0.1:" + port() + "/ with data from " + dataDir());
	}

	/** Starts the server (data read anew, account unregistered and unpaid); port 0 picks a free port. */
	public static synchronized void start(int port) throws IOException {
		stop();
		answers = new Answers(dataDir());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", StubServer::handle);
		pool = Executors.newCachedThreadPool();
		server.setExecutor(pool);
		server.start();
		front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		ServerSocket listening = front;
		pool.execute(() -> {
			while (!listening.isClosed()) {
				try {
					Socket client = listening.accept();
					pool.execute(() -> relay(client));
				} catch (IOException | RuntimeException e) {
					// closed by stop()
				}
			}
		});
	}

	/**
	 * The app sends the text typed into its URLs as it is (a name with Vietnamese letters goes out as raw
	 * UTF-8 bytes), which a web server takes but com.sun.net.httpserver refuses (400). The front socket
	 * %-encodes those bytes of the request line and hands the request to the HttpServer, one per connection.
	 */
	private static void relay(Socket client) {
		try (Socket c = client; Socket s = new Socket("127.0.0.1", server.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			boolean firstLine = true;
			int b, tail = 0;
			while (tail != 0x0d0a0d0a && (b = in.read()) >= 0) {
				tail = tail << 8 | b;
				if (firstLine && b >= 0x80) {
					head.write(String.format("%%%02X", b).getBytes(StandardCharsets.US_ASCII));
				} else {
					head.write(b);
				}
				firstLine &= b != '\n';
			}
			String request = head.toString("ISO-8859-1").replaceAll("(?im)^Connection:.*\r\n", "").replaceFirst("\r\n\r\n$", "\r\nConnection: close\r\n\r\n");
			s.getOutputStream().write(request.getBytes(StandardCharsets.ISO_8859_1));
			byte[] buf = new byte[8192];
			for (int n; (n = s.getInputStream().read(buf)) > 0;) {
				c.getOutputStream().write(buf, 0, n);
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			try {
				front.close();
			} catch (IOException e) {
				// already closed
			}
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	public static synchronized int port() {
		return server == null ? -1 : front.getLocalPort();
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

	public static boolean isPaid() {
		return answers.account.paid;
	}

	/** The account as the server keeps it now (name and birthday change with acc.xm?a=update). */
	public static JSONObject account() {
		return answers.account.info(false);
	}

	static File dataDir() {
		return new File(System.getProperty("stubs.data", "stubs/data"));
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().substring(1);
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String host = ex.getRequestHeaders().getFirst("Host");
			System.out.println("stub server: " + ex.getRequestMethod() + " " + ex.getRequestURI());
			File file = path.startsWith("img/") || path.startsWith("mp3/") ? new File(dataDir(), path) : null;
			if (file != null && file.isFile() && !path.contains("..")) {
				byte[] body = Files.readAllBytes(file.toPath());
				if (path.endsWith(".mp3")) {
					body = repeat(body, Math.max(1, Math.min(20, Answers.num(q.get("n"), 1))));
				}
				send(ex, 200, path.endsWith(".mp3") ? "audio/mpeg" : "image/png", body);
				return;
			}
			JSONObject answer = file == null ? answers.answer(path, q, "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/") : null;
			if (answer == null) {
				send(ex, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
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
		if (raw.chars().allMatch(c -> c < 256)) {
			raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		}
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
