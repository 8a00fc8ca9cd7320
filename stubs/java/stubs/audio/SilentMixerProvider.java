/*
 * Stand-in for the machine's audio output (javax.sound.sampled), which these machines lack: a mixer
 * provider, registered in META-INF/services, whose one mixer offers Clip lines for PCM audio
 * (SilentLine) that play silently in real time. The MMAPI player stand-in (SampledAudioPlayer) asks
 * AudioSystem for a Clip; the MP3 decoding itself comes from mp3spi.
 */
package stubs.audio;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class SilentMixerProvider extends MixerProvider {

	static final Mixer.Info INFO = new Mixer.Info("Silent mixer", "stubs", "Plays PCM audio silently in real time", "1.0") {};
	static final SilentMixer MIXER = new SilentMixer();

	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { INFO };
	}

	public Mixer getMixer(Mixer.Info info) {
		if (info == null || info == INFO) {
			return MIXER;
		}
		throw new IllegalArgumentException("Unknown mixer " + info);
	}

	static final class SilentMixer implements Mixer {
		private final Line.Info[] sourceInfos;
		private final List<Line> lines = new ArrayList<Line>();

		SilentMixer() {
			List<AudioFormat> formats = new ArrayList<AudioFormat>();
			for (AudioFormat.Encoding enc : new AudioFormat.Encoding[] { AudioFormat.Encoding.PCM_SIGNED, AudioFormat.Encoding.PCM_UNSIGNED }) {
				for (int bits = 8; bits <= 16; bits += 8) {
					formats.add(new AudioFormat(enc, AudioSystem.NOT_SPECIFIED, bits, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false));
					formats.add(new AudioFormat(enc, AudioSystem.NOT_SPECIFIED, bits, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, true));
				}
			}
			AudioFormat[] f = formats.toArray(new AudioFormat[0]);
			sourceInfos = new Line.Info[] { new DataLine.Info(Clip.class, f, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED) };
		}

		public Mixer.Info getMixerInfo() { return INFO; }
		public Line.Info[] getSourceLineInfo() { return sourceInfos.clone(); }
		public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
		public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }

		public Line.Info[] getSourceLineInfo(Line.Info info) {
			List<Line.Info> r = new ArrayList<Line.Info>();
			for (Line.Info s : sourceInfos) {
				if (info.matches(s)) {
					r.add(s);
				}
			}
			return r.toArray(new Line.Info[0]);
		}

		public boolean isLineSupported(Line.Info info) {
			return getSourceLineInfo(info).length > 0;
		}

		public Line getLine(Line.Info info) throws LineUnavailableException {
			Line.Info[] found = getSourceLineInfo(info);
			if (found.length == 0) {
				throw new IllegalArgumentException("Line not supported: " + info);
			}
			return new SilentLine(this, (DataLine.Info) found[0]);
		}

		void opened(Line line, boolean open) {
			synchronized (lines) {
				if (open) {
					lines.add(line);
				} else {
					lines.remove(line);
				}
			}
		}

		public int getMaxLines(Line.Info info) {
			return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
		}

		public Line[] getSourceLines() {
			synchronized (lines) {
				return lines.toArray(new Line[0]);
			}
		}

		public Line[] getTargetLines() { return new Line[0]; }
		public void synchronize(Line[] l, boolean maintainSync) { throw new IllegalArgumentException("Synchronization not supported"); }
		public void unsynchronize(Line[] l) { throw new IllegalArgumentException("Synchronization not supported"); }
		public boolean isSynchronizationSupported(Line[] l, boolean maintainSync) { return false; }

		// the mixer as a line: always open
		public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
		public void open() {}
		public void close() {}
		/**
		 * The mixer is always open, even before open() and after close(), and its listeners are
		 * never called. A JDK mixer reports false until it is opened.
		 */
		public boolean isOpen() { return true; }
		public Control[] getControls() { return new Control[0]; }
		public boolean isControlSupported(Control.Type t) { return false; }
		public Control getControl(Control.Type t) { throw new IllegalArgumentException("Unsupported control " + t); }
		public void addLineListener(LineListener l) {}
		public void removeLineListener(LineListener l) {}
	}
}
