/*
 * Stand-in for the phone's sampled-audio player (MMAPI), ahead of MicroEmulator's own class of this name
 * on the classpath: Manager.createPlayer(stream, "audio/x-wav" | "audio/basic" | "audio/mpeg") creates it.
 * MicroEmulator's one has no states (getState() is always 0), no events but endOfMedia and no controls;
 * this one keeps the MMAPI life cycle UNREALIZED → REALIZED → PREFETCHED → STARTED → CLOSED, sends
 * started / stopped / endOfMedia / volumeChanged / closed to its listeners (in order, on an event thread)
 * and has a VolumeControl. realize() decodes the audio to PCM (MP3 through mp3spi), prefetch() opens a
 * javax.sound Clip on it (the audio stand-in's silent line here), start() plays it.
 */
package javax.microedition.media;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

import org.microemu.MIDletBridge;

class SampledAudioPlayer implements Player, LineListener, VolumeControl {

	private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "media events");
		t.setDaemon(true);
		return t;
	});

	private final Vector<PlayerListener> listeners = new Vector<PlayerListener>();
	private InputStream source;
	private String type;
	private AudioFormat format;
	private byte[] pcm;
	private Clip clip;
	private int state = UNREALIZED;
	private int loopCount = 1;
	private long mediaTime;
	private int level = 100;
	private boolean muted;

	SampledAudioPlayer() {
	}

	boolean open(InputStream in, String contentType) {
		source = in;
		type = contentType;
		return true;
	}

	public synchronized void realize() throws MediaException {
		check();
		if (state != UNREALIZED) {
			return;
		}
		try {
			AudioInputStream in = AudioSystem.getAudioInputStream(new BufferedInputStream(source));
			AudioFormat f = in.getFormat();
			if (!AudioFormat.Encoding.PCM_SIGNED.equals(f.getEncoding())) {
				f = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, f.getSampleRate(), 16, f.getChannels(), f.getChannels() * 2, f.getSampleRate(), false);
				in = AudioSystem.getAudioInputStream(f, in);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			try {
				for (int n; (n = in.read(buf)) >= 0;) {
					out.write(buf, 0, n);
				}
			} catch (IOException e) {
				// a stream cut inside a frame: play what was decoded
			}
			int frame = Math.max(1, f.getFrameSize());
			pcm = out.toByteArray();
			if (pcm.length < frame) {
				throw new MediaException("No audio in the stream");
			}
			format = f;
		} catch (MediaException e) {
			throw e;
		} catch (Exception e) {
			throw new MediaException(e.toString());
		}
		source = null;
		state = REALIZED;
	}

	public synchronized void prefetch() throws MediaException {
		check();
		realize();
		if (state != REALIZED) {
			return;
		}
		try {
			clip = (Clip) AudioSystem.getLine(new DataLine.Info(Clip.class, format));
			clip.open(format, pcm, 0, pcm.length / format.getFrameSize() * format.getFrameSize());
			clip.addLineListener(this);
			clip.setMicrosecondPosition(mediaTime);
		} catch (Exception e) {
			clip = null;
			throw new MediaException(e.toString());
		}
		applyVolume();
		state = PREFETCHED;
	}

	public void start() throws MediaException {
		long t;
		synchronized (this) {
			check();
			if (state == STARTED) {
				return;
			}
			prefetch();
			if (clip.getFramePosition() >= clip.getFrameLength()) {
				clip.setFramePosition(0);
			}
			state = STARTED;
			if (loopCount == 1) {
				clip.start();
			} else {
				clip.loop(loopCount < 0 ? Clip.LOOP_CONTINUOUSLY : loopCount - 1);
			}
			t = clip.getMicrosecondPosition();
		}
		send(PlayerListener.STARTED, Long.valueOf(t));
	}

	public void stop() throws MediaException {
		long t;
		synchronized (this) {
			check();
			if (state != STARTED) {
				return;
			}
			state = PREFETCHED;
			clip.stop();
			t = clip.getMicrosecondPosition();
		}
		send(PlayerListener.STOPPED, Long.valueOf(t));
	}

	/** The line stopped by itself: the end of the media. */
	public void update(LineEvent e) {
		long t;
		synchronized (this) {
			if (e.getType() != LineEvent.Type.STOP || e.getLine() != clip || state != STARTED) {
				return;
			}
			state = PREFETCHED;
			t = clip.getMicrosecondPosition();
		}
		send(PlayerListener.END_OF_MEDIA, Long.valueOf(t));
	}

	public void deallocate() {
		synchronized (this) {
			if (state == CLOSED) {
				return;
			}
		}
		try {
			stop();
		} catch (MediaException e) {
			// stopping a prefetched clip does not fail
		}
		synchronized (this) {
			if (state == PREFETCHED) {
				mediaTime = clip.getMicrosecondPosition();
				clip.removeLineListener(this);
				clip.close();
				clip = null;
				state = REALIZED;
			}
		}
	}

	public void close() {
		synchronized (this) {
			if (state == CLOSED) {
				return;
			}
		}
		deallocate();
		synchronized (this) {
			state = CLOSED;
			pcm = null;
			source = null;
		}
		MIDletBridge.removeMediaPlayer(this);
		send(PlayerListener.CLOSED, null);
	}

	public synchronized long setMediaTime(long now) throws MediaException {
		check();
		if (state == UNREALIZED) {
			throw new IllegalStateException("Player is unrealized");
		}
		mediaTime = Math.max(0, Math.min(now, getDuration()));
		if (clip != null) {
			clip.setMicrosecondPosition(mediaTime);
		}
		return getMediaTime();
	}

	public synchronized long getMediaTime() {
		check();
		return clip != null ? clip.getMicrosecondPosition() : state == UNREALIZED ? TIME_UNKNOWN : mediaTime;
	}

	public synchronized int getState() {
		return state;
	}

	public synchronized long getDuration() {
		check();
		return pcm == null ? TIME_UNKNOWN : (long) (pcm.length / format.getFrameSize() * 1e6 / format.getFrameRate());
	}

	public String getContentType() {
		check();
		return type;
	}

	public synchronized void setLoopCount(int count) {
		check();
		if (state == STARTED) {
			throw new IllegalStateException("Player is started");
		}
		if (count == 0) {
			throw new IllegalArgumentException("Loop count 0");
		}
		loopCount = count;
	}

	public void addPlayerListener(PlayerListener l) {
		check();
		if (l != null) {
			listeners.addElement(l);
		}
	}

	public void removePlayerListener(PlayerListener l) {
		check();
		listeners.removeElement(l);
	}

	public synchronized Control[] getControls() {
		checkRealized();
		return new Control[] { this };
	}

	public synchronized Control getControl(String name) {
		checkRealized();
		return "VolumeControl".equals(name) || "javax.microedition.media.control.VolumeControl".equals(name) ? this : null;
	}

	// ---- VolumeControl

	public int setLevel(int l) {
		int old;
		synchronized (this) {
			old = level;
			level = Math.max(0, Math.min(100, l));
			applyVolume();
		}
		if (old != level) {
			send(PlayerListener.VOLUME_CHANGED, this);
		}
		return level;
	}

	public synchronized int getLevel() {
		return level;
	}

	public void setMute(boolean mute) {
		synchronized (this) {
			if (muted == mute) {
				return;
			}
			muted = mute;
			applyVolume();
		}
		send(PlayerListener.VOLUME_CHANGED, this);
	}

	public synchronized boolean isMuted() {
		return muted;
	}

	private void applyVolume() {
		if (clip != null && clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
			FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
			float db = muted || level == 0 ? gain.getMinimum() : (float) (20 * Math.log10(level / 100.0));
			gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), db)));
		}
	}

	// ----

	private void check() {
		if (state == CLOSED) {
			throw new IllegalStateException("Player is closed");
		}
	}

	private void checkRealized() {
		check();
		if (state == UNREALIZED) {
			throw new IllegalStateException("Player is unrealized");
		}
	}

	private void send(final String event, final Object data) {
		final PlayerListener[] to = new PlayerListener[listeners.size()];
		listeners.copyInto(to);
		EVENTS.execute(() -> {
			for (PlayerListener l : to) {
				l.playerUpdate(this, event, data);
			}
		});
	}
}
