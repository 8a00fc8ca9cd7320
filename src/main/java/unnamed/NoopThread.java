package unnamed;

/**
 * A thread whose run does nothing; the constructor ignores its argument.
 */
final class NoopThread extends Thread {
	NoopThread(Thread owner) {
	}

	public final void run() {
	}
}
