package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;

import org.microemu.app.Headless;

import stubs.server.StubServer;

/** Runs the real MIDlet under MicroEmulator's headless runner against the server stand-in, and presses its keys. */
final class Phone {

	/**
	 * Negative codes passed straight to keyPressed, not characters.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	private Phone() {
	}

	/** Starts the server stand-in on a free loopback port and the MIDlet with a JAD pointed at it. */
	static void start(boolean registered) throws Exception {
		int port;
		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();
		StubServer.start(port);
		StubServer.setRegistered(registered);
		File jad = File.createTempFile("gim", ".jad");
		jad.deleteOnExit();
		FileWriter w = new FileWriter(jad);
		w.write("MIDlet-1: GIM, /logo.png, app.midlet.AppMidlet\nMIDlet-Name: GIM\nMIDlet-Vendor: GIM\n"
				+ "MIDlet-Version: 1.1.0\nbaseurl: http://127.0.0.1:" + port + "/\nhost: 127.0.0.1\nref: test\n");
		w.close();
		// With "--rms memory" stored records last only as long as this JVM, so each test run
		// starts with empty settings.
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--propertiesjad", jad.getPath(),
				"app.midlet.AppMidlet" });
	}

	static BaseScreen screen() {
		return RenderThread.instance == null ? null : RenderThread.instance.getNavigator().getCurrentScreen();
	}

	/** Waits until the current screen is of the class and no request runs on it, and returns it. */
	static <T> T waitFor(Class<T> c) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			BaseScreen b = screen();
			// A DownloadScreen overlay means a request is still running. The extra 100 ms lets the
			// answer be drawn.
			if (c.isInstance(b) && !(b.overlay instanceof DownloadScreen)) {
				Thread.sleep(100);
				return c.cast(b);
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + c.getSimpleName() + " on the screen, but " + screen());
	}

	/** Waits until the screen's request has been answered. */
	static void idle() throws InterruptedException {
		// Waits up to 400 × 50 ms, 20 s. The 150 ms after gives the answer time to be shown.
		for (int i = 0; i < 400 && screen().overlay instanceof DownloadScreen; i++) {
			Thread.sleep(50);
		}
		Thread.sleep(150);
	}

	/** Presses and releases a device key on the canvas, as the phone's keypad does. */
	static void press(int key) throws InterruptedException {
		Ui canvas = RenderThread.instance.getCanvas();
		canvas.keyPressed(key);
		canvas.keyReleased(key);
		// Gives the render thread time to handle the key before the next press.
		Thread.sleep(120);
	}

	static void press(int key, int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			press(key);
		}
	}
}
