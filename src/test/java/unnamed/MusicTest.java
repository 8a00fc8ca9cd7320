package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
		Phone.waitFor(CategoryScreen2.class);
		Phone.press(Phone.DOWN, 2);
		Phone.press(Phone.FIRE);
		MusicPlayer p = Phone.waitFor(MusicPlayer.class);
		assertEquals("Khúc ca dài", ((UserInfo) ScreenText.field(p, "track")).name);
		assertNotNull(ScreenText.field(p, "coverImage"));
		Phone.press(Phone.FIRE);
		Player player = started(p, null);
		long t = player.getMediaTime();
		Thread.sleep(1300);
		assertTrue(player.getMediaTime() - t > 1000000);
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
		Phone.waitFor(CategoryScreen2.class);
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
		assertEquals(65200 - 51200, MusicPlayer.getChunkData(p).length);
		first.setMediaTime(first.getDuration() - 300000);
		Player second = started(p, first);
		assertTrue(second.getDuration() > 3000000 && second.getDuration() < 4000000);
		assertNull(MusicPlayer.getChunkData(p));
		assertFalse(MusicPlayer.isChunkReady(p));
		Thread.sleep(300);
		assertTrue(((String) ScreenText.field(p, "elapsedTime")).matches("0:1[2-6]"));
		second.setMediaTime(second.getDuration() - 300000);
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
		assertEquals(2, ScreenText.field(p, "trackIndex"));
		assertEquals("Nhịp điệu", ((UserInfo) ScreenText.field(p, "track")).name);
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
		Phone.press(Phone.LEFT, 3);
		assertEquals(70, volume(player));
		Phone.press(Phone.DOWN, 8);
		assertEquals(0, volume(player));
		Phone.press(Phone.UP, 11);
		assertEquals(100, volume(player));
		Phone.press(Phone.RIGHT);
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
		assertEquals(60, volume(player));
	}

	/** Opens the row of the MP3 list (1 = first track) from the main menu, leaving a player that is open. */
	private static MusicPlayer open(int row) throws Exception {
		home();
		AppConfig.instance.openItem(menu, AppConfig.instance.itemList[2]);
		Phone.waitFor(CategoryScreen2.class);
		Phone.press(Phone.DOWN, row);
		Phone.press(Phone.FIRE);
		return Phone.waitFor(MusicPlayer.class);
	}

	private static void home() throws Exception {
		if (Phone.screen() instanceof MusicPlayer) {
			Phone.press(Phone.SOFT_RIGHT);
			Phone.waitFor(CategoryScreen2.class);
		}
		RenderThread.instance.getNavigator().showScreen(menu);
		Phone.waitFor(AdPage.class);
	}

	/** Waits until the screen plays with a Player other than the one given, and returns it. */
	private static Player started(MusicPlayer p, Player old) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			Player now = MusicPlayer.getPlayer(p);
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
