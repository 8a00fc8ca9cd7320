package unnamed;

final class NoopThread extends Thread {
	NoopThread(ThreadOwner owner) {
	}

	public final void run() {
	}
}
