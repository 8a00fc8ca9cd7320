package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** The music player over the MP3 service "Nhạc hay" (tracks 501: 16300 bytes, 502: 65200, 503: 32600). */
public class MusicTest {

	private static AdPage menu;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start(true);
		menu = Phone.waitFor(AdPage.class);
	}

	@Test
	public void mp3RowPlaysItsTrackShowsTimeRunsTheCoverAdAndBackStops() throws Exception {
		home();
		Phone.press(Phone.RIGHT, 2);
		Phone.press(Phone.FIRE);
		Phone.waitFor(ContentScreen.class);
		Phone.press(Phone.DOWN, 2);
		Phone.press(Phone.FIRE);
		MusicPlayer p = Phone.waitFor(MusicPlayer.class);
		assertEquals("Khúc ca dài", ((TrackInfo) ScreenText.field(p, "track")).name);
		assertNotNull(ScreenText.field(p, "coverImage"));
		Phone.press(Phone.FIRE);
		Player player = started(p, null);
		long t = player.getMediaTime();
		Thread.sleep(1300);
		// Media time is in microseconds, so 1.3 s of sleep must show more than 1 s of play.
		assertTrue(player.getMediaTime() - t > 1000000);
		// The three tracks show 0:4, 0:8 and 0:16 for 16300, 32600 and 65200 bytes, whole seconds
		// at 4000 bytes a second: 65200 / 4000 = 16.3 → "0:16".
		assertEquals("0:16", ScreenText.field(p, "totalTime"));
		assertFalse("0:0".equals(ScreenText.field(p, "elapsedTime")));

		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		for (int i = 0; i < 50 && p.overlay == null; i++) {
			Thread.sleep(50);
		}
		assertArrayEquals(new String[] { "8285", "NHAC 502" }, Connection.SENT.get(Connection.SENT.size() - 1));
		Phone.press(Phone.SOFT_RIGHT);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor(ContentScreen.class);
		assertEquals(Player.CLOSED, player.getState());
	}

	@Test
	public void trackStreamsInChunksPlayedOneAfterAnotherThenStartsOver() throws Exception {
		MusicPlayer p = open(2);
		Phone.press(Phone.FIRE);
		Player first = started(p, null);
		// the first chunk is handed over at 50,200 bytes (51,200 read): 12.8 s of the 16.3 s track
		assertTrue(first.getDuration() > 12000000 && first.getDuration() < 13500000);
		assertEquals("0:16", ScreenText.field(p, "totalTime"));
		for (int i = 0; i < 50 && !Boolean.TRUE.equals(ScreenText.field(p, "streamDone")); i++) {
			Thread.sleep(50);
		}
		// The rest of track 502 is kept as the next chunk: 65200 - 51200 = 14000 bytes.
		assertEquals(65200 - 51200, MusicPlayer.getChunkData(p).length);
		// Jumps to 0.3 s before the end of the first chunk, so the handover to the second happens
		// at once.
		first.setMediaTime(first.getDuration() - 300000);
		Player second = started(p, first);
		// 14000 bytes at 4000 a second is 3.5 s.
		assertTrue(second.getDuration() > 3000000 && second.getDuration() < 4000000);
		assertNull(MusicPlayer.getChunkData(p));
		assertFalse(MusicPlayer.isChunkReady(p));
		Thread.sleep(300);
		// The elapsed time carries on from the first chunk's 12.8 s instead of restarting at zero.
		assertTrue(((String) ScreenText.field(p, "elapsedTime")).matches("0:1[2-6]"));
		second.setMediaTime(second.getDuration() - 300000);
		// After the last chunk the player is dropped and the screen returns to its stopped state,
		// time "0:0".
		for (int i = 0; i < 40 && MusicPlayer.getPlayer(p) != null; i++) {
			Thread.sleep(50);
		}
		assertEquals(Player.CLOSED, second.getState());
		assertEquals(Boolean.FALSE, ScreenText.field(p, "started"));
		assertEquals("0:0", ScreenText.field(p, "elapsedTime"));
	}

	@Test
	public void previousAndNextWrapAroundAndStreamTheNewTrack() throws Exception {
		MusicPlayer p = open(1);
		Phone.press(Phone.FIRE);
		Player old = started(p, null);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		assertEquals(Player.CLOSED, old.getState());
		// LEFT from the first track wraps to index 2, the last of three. RIGHT from 2 wraps back
		// to 0.
		assertEquals(2, ScreenText.field(p, "trackIndex"));
		assertEquals("Nhịp điệu", ((TrackInfo) ScreenText.field(p, "track")).name);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		old = started(p, old);
		assertEquals("0:8", ScreenText.field(p, "totalTime"));
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertEquals(Player.CLOSED, old.getState());
		assertEquals(0, ScreenText.field(p, "trackIndex"));
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		started(p, old);
		assertEquals("0:4", ScreenText.field(p, "totalTime"));
	}

	@Test
	public void volumeGoesInTenStepsToThePlayerAndToTheNextTrack() throws Exception {
		MusicPlayer p = open(2);
		Phone.press(Phone.FIRE);
		Player player = started(p, null);
		Phone.press(Phone.RIGHT, 2);
		Phone.press(Phone.FIRE);
		// Each step is 10 of 100: three LEFTs from 100 give 70. Eight DOWNs then stop at 0, and
		// eleven UPs stop at 100.
		Phone.press(Phone.LEFT, 3);
		assertEquals(70, volume(player));
		Phone.press(Phone.DOWN, 8);
		assertEquals(0, volume(player));
		Phone.press(Phone.UP, 11);
		assertEquals(100, volume(player));
		Phone.press(Phone.RIGHT);
		// While the volume control is active, LEFT and RIGHT change the level too: RIGHT stays
		// capped at 100, and four LEFTs give 60.
		Phone.press(Phone.LEFT, 4);
		assertEquals(60, volume(player));
		assertEquals(3, ScreenText.field(p, "controlIndex"));
		Phone.press(Phone.FIRE);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		player = started(p, player);
		Thread.sleep(300);
		// The new track's player takes the level kept from the old one.
		assertEquals(60, volume(player));
	}

	@Test
	public void aTrackSentWithoutItsLengthOrCutShortPlaysWhatArrives() throws Exception {
		MusicPlayer p = open(2);
		TrackInfo track = (TrackInfo) ScreenText.field(p, "track");
		track.audioUrl = serve("", 4); // no length: the track runs to the end of the connection
		MusicPlayer.loadTrackOf(p);
		Phone.press(Phone.FIRE);
		Player player = started(p, null);
		assertTrue(player.getDuration() > 12000000 && player.getDuration() < 13500000);
		ScreenText.until("the rest of the track", () -> MusicPlayer.getChunkData(p) != null && MusicPlayer.isEndReached(p));
		assertEquals(65200 - 51200, MusicPlayer.getChunkData(p).length);

		track.audioUrl = serve("Content-Length: 65200\r\n", 2); // the connection closes at half the length
		Phone.press(Phone.FIRE); // stop
		Phone.press(Phone.FIRE);
		player = started(p, player);
		// Two copies are half of 65200 bytes: 32600 bytes, about 8.15 s.
		assertTrue(player.getDuration() > 7500000 && player.getDuration() < 8700000);
		assertTrue(MusicPlayer.isEndReached(p));
	}

	/** Answers one request with the stand-in's tune.mp3 sent n times over after the header lines given, then closes. */
	private static String serve(String header, int n) throws Exception {
		byte[] tune = Files.readAllBytes(Paths.get("stubs/data/mp3/tune.mp3"));
		// Port 0 takes any free port, with a backlog of 1, on loopback only.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			// Closing the socket after the last copy ends the stream, which is how the no-length
			// case finds the end.
			try (ServerSocket s = server; Socket c = s.accept()) {
				InputStream in = c.getInputStream();
				// Reads the request up to its blank line. A '\r' does not update last, so
				// "\r\n\r\n" ends at the second '\n'.
				for (int b, last = 0; (b = in.read()) >= 0 && !(b == '\n' && last == '\n');) {
					last = b == '\r' ? last : b;
				}
				OutputStream out = c.getOutputStream();
				out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/mpeg\r\n" + header + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				for (int i = 0; i < n; i++) {
					out.write(tune);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// Daemon, so a server whose request never comes does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
		return "http://127.0.0.1:" + server.getLocalPort() + "/tune.mp3";
	}

	/** Opens the row of the MP3 list (1 = first track) from the main menu, leaving a player that is open. */
	private static MusicPlayer open(int row) throws Exception {
		home();
		AppConfig.instance.openItem(menu, AppConfig.instance.itemList[2]);
		Phone.waitFor(ContentScreen.class);
		// Row 1 is the first track, one DOWN below where the cursor starts.
		Phone.press(Phone.DOWN, row);
		Phone.press(Phone.FIRE);
		return Phone.waitFor(MusicPlayer.class);
	}

	private static void home() throws Exception {
		// Leaving the player with back closes its Player, as the first test checks, before the
		// menu is shown.
		if (Phone.screen() instanceof MusicPlayer) {
			Phone.press(Phone.SOFT_RIGHT);
			Phone.waitFor(ContentScreen.class);
		}
		RenderThread.instance.getNavigator().showScreen(menu);
		Phone.waitFor(AdPage.class);
	}

	/** Waits until the screen plays with a Player other than the one given, and returns it. */
	private static Player started(MusicPlayer p, Player old) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			Player now = MusicPlayer.getPlayer(p);
			// Compared by identity, so the old Player is not taken even while it still plays.
			// Gives up after 100 × 50 ms, 5 s.
			if (now != null && now != old && now.getState() == Player.STARTED) {
				return now;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no track playing");
	}

	private static int volume(Player p) {
		return ((VolumeControl) p.getControl("VolumeControl")).getLevel();
	}
}
