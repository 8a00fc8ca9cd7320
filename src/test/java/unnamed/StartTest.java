package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.cldc.sms.Connection;

import stubs.server.StubServer;

/** Start: account check, registration wait, service update, the splash's popups; one MIDlet run, in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

	/**
	 * One MIDlet run serves all tests, which run in name order a to g. Each starts where the last
	 * one left off (b polls the loading screen that a left). g stops the stub server and quits, so
	 * it must stay last.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Phone.start(false);
	}

	/** Lets the screen's 6 s poll timer run out and waits for the poll's answer. */
	static void poll(LoadingScreen l) throws Exception {
		// The byte counter moves once the poll's answer is read. It is taken before the tick, so
		// the wait below sees only this poll.
		int read = AppConfig.instance.bytesDownloaded;
		synchronized (RenderThread.instance.getNavigator()) {
			// 6001 ms is one past the 6 s timer, so this tick fires the poll.
			l.onFrameTick(6001);
		}
		// Waits up to 100 × 20 ms = 2 s for the answer to arrive, then 200 ms more for it to be
		// handled.
		for (int i = 0; i < 100 && AppConfig.instance.bytesDownloaded == read; i++) {
			Thread.sleep(20);
		}
		Thread.sleep(200);
	}

	/** Shows a new splash, as at start, and waits until it is done or shows a popup. */
	static SplashScreen splash() throws Exception {
		SplashScreen s = new SplashScreen();
		RenderThread.instance.getNavigator().showScreen(s);
		// Waits up to 100 × 50 ms = 5 s, stopping early once the splash is ready or shows a
		// dialog.
		for (int i = 0; i < 100 && !s.ready && (s.overlay == null || !s.overlay.isShown()); i++) {
			Thread.sleep(50);
		}
		return s;
	}

	static void sms(String number, String text) throws Exception {
		// Waits up to 2 s for a message, then takes the newest off the list so that a later call
		// cannot match it again.
		for (int i = 0; i < 100 && Connection.SENT.isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertArrayEquals(new String[] { number, text }, Connection.SENT.remove(Connection.SENT.size() - 1));
	}

	@Test
	public void a_unregisteredAccountWaitsPollsAndResendsTheRegistrationSms() throws Exception {
		LoadingScreen l = Phone.waitFor(LoadingScreen.class);
		Phone.press(Phone.SOFT_LEFT);
		sms("8185", "DK GIM");
		assertFalse(StubServer.isRegistered());
		// Three polls pass with no dialog; the fourth shows the timeout message.
		for (int i = 0; i < 3; i++) {
			poll(l);
			assertNull(l.overlay);
		}
		poll(l);
		assertEquals("Quá trình cập nhật lâu hơn dự kiến, vui lòng thử lại sau", l.overlay.message);
		assertEquals("Thoát", l.overlay.rightLabel);
		// Closing that message keeps the loading screen and its polling.
		Phone.press(Phone.SOFT_LEFT);
		assertNull(l.overlay);
		poll(l);
		assertNull(l.overlay);
		assertSame(l, Phone.screen());
	}

	@Test
	public void b_registeringLetsTheNextPollUpdateTheServicesAndOpenTheMenu() throws Exception {
		LoadingScreen l = Phone.waitFor(LoadingScreen.class);
		StubServer.setRegistered(true);
		poll(l);
		Phone.waitFor(AdPage.class);
		ServiceItem[] items = AppConfig.instance.itemList;
		assertEquals(11, items.length);
		assertEquals("Tin nhanh", items[0].title);
		String saved = RecordStorage.getInstance().loadServiceConfig();
		assertEquals("3", new JsonObject(saved).getString("version"));
		assertEquals(11, AppConfig.parseItems(new JsonObject(saved)).length);
		for (int i = 0; i < items.length; i++) {
			assertNotNull(items[i].icon, RecordStorage.getInstance().loadImage(items[i].icon));
		}
		assertNotNull(RecordStorage.getInstance().loadImage("theme_title.png"));
	}

	@Test
	public void c_stopEndsTheServiceUpdateAndOpensTheMenu() throws Exception {
		// Fetches the app list straight from the stub server and feeds it to the update screen by
		// hand.
		Scanner in = new Scanner(new URL("http://127.0.0.1:" + StubServer.port() + "/home.xm?a=getapplist").openStream(), "UTF-8");
		ServerResponse list = new ServerResponse(in.useDelimiter("\\A").next());
		list.data.remove("theme");
		ServiceItem[] saved = AppConfig.instance.itemList;
		// With no items beforehand, stopping at once must leave an empty list rather than the old
		// one.
		AppConfig.instance.itemList = null;
		ServiceUpdateScreen o = new ServiceUpdateScreen();
		RenderThread.instance.getNavigator().showScreen(o);
		Phone.waitFor(ServiceUpdateScreen.class);
		o.onResponse(list);
		Phone.press(Phone.SOFT_RIGHT);
		AdPage menu = Phone.waitFor(AdPage.class);
		// The menu must still be shown after 500 ms: nothing from the stopped update replaces it.
		Thread.sleep(500);
		assertSame(menu, Phone.screen());
		assertEquals(0, AppConfig.instance.itemList.length);
		// Restored for the later tests.
		AppConfig.instance.itemList = saved;
	}

	@Test
	public void d_newDateAnswerSavesTheRegistrationDay() throws Exception {
		SplashScreen s = splash();
		assertTrue(s.ready);
		assertNull(s.overlay);
		// Today's date in dd/MM/yyyy, both in the setting and in the gim_regday record.
		String day = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
		assertEquals(day, AppSettings.registrationDay);
		assertEquals(day, new String(RecordStorage.readRecord("gim_regday", ""), "UTF-8"));
	}

	@Test
	public void e_adPopupShowsItsPictureCountsDownClosesItselfOncePerRunAndItsLeftKeyRunsItsAction() throws Exception {
		SplashScreen s = splash();
		CountdownDialog ad = (CountdownDialog) s.overlay;
		assertEquals(60, ad.boxHeight);
		assertEquals(5000, ad.timeoutMs);
		assertFalse(s.ready);
		assertEquals("Soạn KM GIM gửi 8185 để nhận 10 bài hát miễn phí", s.link.title);
		synchronized (RenderThread.instance.getNavigator()) {
			// 5000 ms equals the dialog's timeoutMs, so one tick of that length closes it.
			s.onFrameTick(5000);
		}
		assertNull(s.overlay);
		assertTrue(s.ready);

		// In the same run the ad does not come back.
		s = splash();
		assertTrue(s.ready);
		assertNull(s.overlay);

		// Clearing the flag brings the ad back.
		AppConfig.instance.tabAdShown = false;
		s = splash();
		assertTrue(s.overlay instanceof CountdownDialog);
		Phone.press(Phone.SOFT_LEFT);
		sms("8185", "KM GIM");
		for (int i = 0; i < 100 && !(s.overlay != null && s.overlay.type == 3); i++) {
			Thread.sleep(20); // the "sent" dialog follows the SMS
		}
		Phone.press(Phone.SOFT_RIGHT);
		assertTrue(s.ready);
	}

	@Test
	public void f_olderVersionGetsTheServerMessageWhichTheRightKeyCloses() throws Exception {
		// The older version only needs to hold while the splash checks it. It is restored as soon
		// as splash() returns, which waits for the dialog.
		AppSettings.version = "1.0.0";
		SplashScreen s = splash();
		AppSettings.version = "1.1.0";
		assertEquals(ConfirmDialog.class, s.overlay.getClass());
		assertEquals("Đã có phiên bản mới 1.1.0. Bạn có muốn tải về không?", s.overlay.message);
		Phone.press(Phone.SOFT_RIGHT);
		assertNull(s.overlay);
		assertTrue(s.ready);
	}

	@Test
	public void g_serverDownShowsTheErrorAndItsRightKeyQuits() throws Exception {
		StubServer.stop();
		SplashScreen s = splash();
		assertEquals("Lỗi kết nối, hãy thử lại sau!", s.overlay.message);
		assertEquals("Thoát", s.overlay.rightLabel);
		Phone.press(Phone.SOFT_RIGHT);
		// Gives the render thread time to stop before the check.
		Thread.sleep(300);
		assertFalse(RenderThread.instance.isRunning());
	}
}
