/*
 * Stand-in for an audio output line (see SilentMixerProvider): a Clip that takes PCM audio and plays
 * it silently in real time. While the line runs, its position advances at the format's frame rate (a
 * clock thread counts the frames). It plays its data (and its loops), then stops by itself and sends
 * the STOP event, as a Clip on a sound card does.
 */
package stubs.audio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

final class SilentLine implements Clip {

	private final SilentMixerProvider.SilentMixer mixer;
	private final DataLine.Info info;
	private final List<LineListener> listeners = new CopyOnWriteArrayList<LineListener>();

	private AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
	private int frameSize;
	private double rate;
	private boolean open, running;
	private int frames;             // the audio's length in frames
	private int pos;                // the next frame
	private int loopStart, loopEnd = -1, loopsLeft;
	private long played;            // frames played since the line was opened
	private long tick;              // System.nanoTime() up to which frames are counted
	private Thread clock;

	SilentLine(SilentMixerProvider.SilentMixer mixer, DataLine.Info info) {
		this.mixer = mixer;
		this.info = info;
	}

	// ---- opening and closing

	public void open() {
		throw new IllegalArgumentException("A Clip opens with its audio");
	}

	/**
	 * The bytes and offset are ignored: only length is used, to count frames. A real Clip keeps
	 * the data to play it.
	 */
	public void open(AudioFormat f, byte[] d, int offset, int length) {
		openLine(f, length);
	}

	public void open(AudioInputStream stream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = stream.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		openLine(stream.getFormat(), out.size());
	}

	private void openLine(AudioFormat f, int length) {
		synchronized (this) {
			if (open) {
				throw new IllegalStateException("Line already open");
			}
			if (!AudioFormat.Encoding.PCM_SIGNED.equals(f.getEncoding()) && !AudioFormat.Encoding.PCM_UNSIGNED.equals(f.getEncoding())) {
				throw new IllegalArgumentException("Only PCM audio is supported: " + f);
			}
			frameSize = f.getFrameSize() > 0 ? f.getFrameSize() : (f.getSampleSizeInBits() + 7) / 8 * Math.max(1, f.getChannels());
			rate = f.getFrameRate() > 0 ? f.getFrameRate() : f.getSampleRate();
			if (rate <= 0 || frameSize <= 0) {
				throw new IllegalArgumentException("Unsupported format: " + f);
			}
			format = f;
			frames = length / frameSize;
			pos = loopStart = loopsLeft = 0;
			loopEnd = -1;
			played = 0;
			open = true;
		}
		mixer.opened(this, true);
		fire(LineEvent.Type.OPEN);
	}

	public void close() {
		synchronized (this) {
			if (!open) {
				return;
			}
			open = running = false;
			clock = null;
			notifyAll();
		}
		mixer.opened(this, false);
		fire(LineEvent.Type.CLOSE);
	}

	// ---- playing

	public void start() {
		synchronized (this) {
			if (!open || running) {
				return;
			}
			running = true;
			tick = System.nanoTime();
			clock = new Thread(new Runnable() {
				public void run() {
					runClock();
				}
			}, "silent audio line");
			clock.setDaemon(true);
			clock.start();
		}
		fire(LineEvent.Type.START);
	}

	public void stop() {
		synchronized (this) {
			if (!running) {
				return;
			}
			advance();
			running = false;
			clock = null;
			notifyAll();
		}
		fire(LineEvent.Type.STOP);
	}

	public void loop(int count) {
		synchronized (this) {
			loopsLeft = count;
		}
		start();
	}

	private void runClock() {
		while (true) {
			boolean ended;
			synchronized (this) {
				if (clock != Thread.currentThread()) {
					return;
				}
				advance();
				ended = !running;
				if (ended) {
					clock = null;
				}
				notifyAll();
			}
			if (ended) {
				fire(LineEvent.Type.STOP);
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Counts the frames played since the last call; true when a Clip has just reached its end (the clock reports it). */
	private boolean advance() {
		if (!running) {
			return false;
		}
		long n = (long) ((System.nanoTime() - tick) * rate / 1e9);
		tick += (long) (n * 1e9 / rate);
		while (n > 0) {
			int loopStop = loopEnd < 0 ? frames : Math.min(frames, loopEnd + 1);
			boolean looping = loopsLeft != 0 && loopStop > loopStart && pos < loopStop;
			int end = looping ? loopStop : frames;
			int k = (int) Math.min(n, end - pos);
			pos += k;
			played += k;
			n -= k;
			if (pos < end) {
				break;
			}
			if (!looping) {
				running = false;
				return true;
			}
			pos = loopStart;
			if (loopsLeft > 0) {
				loopsLeft--;
			}
		}
		return false;
	}

	public synchronized void drain() {
		while (open && running) {
			advance();
			try {
				wait(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	public void flush() {
		// a Clip keeps its audio: nothing is queued
	}

	// ---- state

	public synchronized boolean isRunning() { return running; }
	public synchronized boolean isActive() { advance(); return running; }
	public boolean isOpen() { return open; }
	public AudioFormat getFormat() { return format; }
	public synchronized int getBufferSize() { return frames * frameSize; }
	public int available() { return 0; }
	public int getFramePosition() { return (int) getLongFramePosition(); }
	public synchronized long getLongFramePosition() { advance(); return played; }
	public long getMicrosecondPosition() { return rate == 0 ? 0 : (long) (getLongFramePosition() * 1e6 / rate); }
	public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
	public int getFrameLength() { return frames; }
	public long getMicrosecondLength() { return (long) (frames * 1e6 / rate); }

	public synchronized void setFramePosition(int frame) {
		advance();
		pos = Math.max(0, Math.min(frames, frame));
		played = pos;
	}

	public void setMicrosecondPosition(long microseconds) {
		setFramePosition((int) (microseconds * rate / 1e6));
	}

	public synchronized void setLoopPoints(int start, int end) {
		if (start < 0 || start >= Math.max(1, frames) || end >= frames || (end >= 0 && end < start)) {
			throw new IllegalArgumentException("Bad loop points " + start + ".." + end);
		}
		loopStart = start;
		loopEnd = end;
	}

	public DataLine.Info getLineInfo() { return info; }
	/**
	 * There are no controls, so getControl(FloatControl.Type.MASTER_GAIN) throws here. The JDK's
	 * own Clip offers gain and mute controls.
	 */
	public Control[] getControls() { return new Control[0]; }
	public boolean isControlSupported(Control.Type t) { return false; }
	public Control getControl(Control.Type t) { throw new IllegalArgumentException("Unsupported control " + t); }
	public void addLineListener(LineListener l) { listeners.add(l); }
	public void removeLineListener(LineListener l) { listeners.remove(l); }

	/**
	 * Listeners run on the calling thread, or on the clock thread for the STOP at the end of the
	 * data, before the call returns. The JDK hands line events to a separate dispatcher thread.
	 */
	private void fire(LineEvent.Type type) {
		LineEvent e = new LineEvent(this, type, played);
		for (LineListener l : listeners) {
			l.update(e);
		}
	}
}
