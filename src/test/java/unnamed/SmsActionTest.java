package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import stubs.server.StubServer;

/** The SMS service (SmsScreen), a media row's picture and download (MediaItemScreen, DownloadLinksScreen) and the server's actions (ItemAction). */
public class SmsActionTest {

	/**
	 * One start serves the whole class; each helper shows this page again before it navigates.
	 */
	static AdPage home;

	@BeforeClass
	public static void start() throws Exception {
		Device.opened.clear(); // listens from now on
		Phone.start(true);
		home = Phone.waitFor(AdPage.class);
	}

	static SmsScreen openSmsRow() throws Exception {
		RenderThread.instance.getNavigator().showScreen(home);
		Phone.waitFor(AdPage.class);
		// Presses RIGHT until the selected menu cell has id 3, and not at all when it already has.
		// The limit of 20 presses keeps a menu without that id from hanging the test.
		for (int i = 0; i < 20 && ((CellList) ((ItemList) ScreenText.field(home, "menuPanel")).getSelected()).getSelectedItem().getId() != 3; i++) {
			Phone.press(Phone.RIGHT); // to the SMS service
		}
		Phone.press(Phone.FIRE);
		Phone.waitFor(ContentScreen.class);
		Phone.press(Phone.DOWN); // past the promotion, the first SMS text
		Phone.press(Phone.FIRE);
		return Phone.waitFor(SmsScreen.class);
	}

	@Test
	public void smsServiceActivatesThePhoneThenSendsTheServerTextToTheRecipient() throws Exception {
		// The phone is not activated, so the first send must stop at the activation prompt.
		AppSettings.activate = false;
		openSmsRow();
		Phone.press(Phone.FIRE); // "Số ĐT người nhận"
		Device.type("0987654321");
		Phone.press(Phone.DOWN, 2); // "Gửi tin"
		Phone.press(Phone.FIRE);
		Phone.idle();
		Device.popup("Máy của bạn chưa được kích hoạt. Gửi tin nhắn KH GIM đến 8085 để kích hoạt?");
		// Counted just before the confirmation, so the check below proves the activation sent
		// exactly one message.
		int sent = Connection.SENT.size();
		Phone.press(Phone.SOFT_LEFT);
		Device.popup("Kích hoạt thành công");
		assertEquals(sent + 1, Connection.SENT.size());
		assertEquals("8085: KH GIM", Device.lastSms());
		assertTrue(AppSettings.activate);
		// The recipient typed before activation is kept: the second send needs no typing and goes
		// out with the server's text.
		Phone.press(Phone.SOFT_RIGHT);
		Phone.press(Phone.DOWN, 2);
		Phone.press(Phone.FIRE);
		Device.popup("Gửi tin nhắn thành công");
		assertEquals("0987654321: Chúc bạn sinh nhật vui vẻ, tuổi mới nhiều niềm vui và thành công!", Device.lastSms());
	}

	@Test
	public void smsScreenSendsTheEditedTextAndRefusesAnEmptyRecipient() throws Exception {
		// Already activated, so sends go straight to the recipient check.
		AppSettings.activate = true;
		openSmsRow();
		int sent = Connection.SENT.size();
		Phone.press(Phone.DOWN, 2);
		Phone.press(Phone.FIRE);
		Device.popup("Vui lòng nhập số điện thoại");
		// No message left the phone for the empty recipient.
		assertEquals(sent, Connection.SENT.size());
		Phone.press(Phone.SOFT_RIGHT);
		Phone.press(Phone.UP); // "Nội dung tin"
		Phone.press(Phone.FIRE);
		Device.type("Hẹn gặp lại");
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Device.type("0911222333");
		Phone.press(Phone.DOWN, 2);
		Phone.press(Phone.SOFT_LEFT); // "Chọn"
		Device.popup("Gửi tin nhắn thành công");
		assertEquals("0911222333: Hẹn gặp lại", Device.lastSms());
	}

	static MediaItemScreen openPictureRow() throws Exception {
		RenderThread.instance.getNavigator().showScreen(home);
		Phone.waitFor(AdPage.class);
		// Opens the picture service through openItem rather than by keys, so the menu's order does
		// not matter here.
		AppConfig.instance.openItem(home, new ServiceItem("Hình nền", AppSettings.baseUrl + "list.xm?s=6", 6, "IMG", "", "", 3, true, ""));
		Phone.waitFor(ContentScreen.class);
		Phone.press(Phone.DOWN); // past the promotion, the first picture
		Phone.press(Phone.FIRE);
		return Phone.waitFor(MediaItemScreen.class);
	}

	@Test
	public void pictureRowStepsToItsNeighboursAndDownloadsTheServerLink() throws Exception {
		MediaItemScreen d = openPictureRow();
		assertEquals("Biển xanh", d.getTitle());
		// The first picture has no left neighbour, so LEFT below leaves it in place.
		assertFalse(d.hasLeftAction);
		Phone.press(Phone.LEFT);
		Phone.idle();
		assertEquals("Biển xanh", d.getTitle());
		Phone.press(Phone.RIGHT);
		Phone.idle();
		assertEquals("Hoàng hôn", d.getTitle());
		Phone.press(Phone.LEFT);
		Phone.idle();
		assertEquals("Biển xanh", d.getTitle());
		Phone.press(Phone.SOFT_LEFT); // options menu: "Tải"
		Phone.press(Phone.FIRE);
		Phone.idle();
		assertEquals(AppSettings.baseUrl + "img/w_sea.png", Device.lastOpened());
	}

	@Test
	public void aPaidPictureAsksToBuyThenSendsTheSmsAndDownloads() throws Exception {
		MediaItemScreen d = openPictureRow();
		Phone.press(Phone.RIGHT); // "Hoàng hôn", 2.000 đ
		Phone.idle();
		Phone.press(Phone.SOFT_LEFT); // options menu: "Tải"
		Phone.press(Phone.FIRE);
		Phone.idle();
		assertTrue(d.overlay instanceof MenuDialog);
		int opened = Device.opened.size();
		// Set before the purchase key, because the download that follows the SMS depends on it. It
		// is reset once the URL is seen.
		StubServer.setPaid(true); // as the server would once the SMS is paid
		Phone.press(Phone.FIRE); // "Mua và tải về"
		// Waits past the opened count taken before the key, since the download comes only after
		// the SMS.
		ScreenText.until("the download", () -> Device.opened.size() > opened);
		assertEquals(AppSettings.baseUrl + "img/w_sunset.png", Device.lastOpened());
		StubServer.setPaid(false);
		assertEquals("8285: MUA 602", Device.lastSms());
	}

	@Test
	public void linkListOpensTheChosenLink() throws Exception {
		DownloadLinksScreen links = new DownloadLinksScreen();
		links.loadLinks(new JsonObject("{\"item\":[{\"text\":\"Bản thường\",\"link\":\"http://dl.example/a.jar\"},"
				+ "{\"text\":\"Bản cảm ứng\",\"link\":\"http://dl.example/b.jar\"}]}").getArray("item"));
		// With home as parent, SOFT_RIGHT below goes back to the ad page.
		links.setParent(home);
		RenderThread.instance.getNavigator().showScreen(links);
		Phone.waitFor(DownloadLinksScreen.class);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals("http://dl.example/b.jar", Device.lastOpened());
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor(AdPage.class);
	}

	@Test
	public void actionsOpenAUrlOrLoadItIntoTheScreen() throws Exception {
		RenderThread.instance.getNavigator().showScreen(home);
		Phone.waitFor(AdPage.class);
		// aWEB hands the URL to the device; aGRP loads it into a grid screen.
		new ItemAction("aWEB", "http://m.example/tin", home).execute();
		assertEquals("http://m.example/tin", Device.lastOpened());
		new ItemAction("aGRP", AppSettings.baseUrl + "grp.xm?id=14", home).execute();
		Phone.waitFor(ServiceGridScreen.class);
	}

	@Test
	public void smsActionsActivateRenewAndBuyThenDownload() throws Exception {
		MediaItemScreen d = openPictureRow();
		AppSettings.activate = false;
		new ItemAction("aACT", "KH GIM 8085", d).execute();
		Device.popup("Kích hoạt thành công");
		assertEquals("8085: KH GIM", Device.lastSms());
		assertTrue(AppSettings.activate);
		// The fourth argument becomes the registration day.
		new ItemAction("aREN", "GH GIM 8085", d, "2030-1-31").execute();
		Device.popup("Gia hạn thành công");
		assertEquals("8085: GH GIM", Device.lastSms());
		assertEquals("2030-1-31", AppSettings.registrationDay);
		new ItemAction("aSMS", "KM GIM 8185", d).execute();
		Device.popup(Strings.get("PURCHASE_OK"));
		assertEquals("8185: KM GIM", Device.lastSms());
		// Removes the purchase popup before the next action.
		d.clearOverlay();
		StubServer.setPaid(true); // the purchase went through
		// The finally resets the server even when an assertion fails, so later tests see an unpaid
		// server.
		try {
			new ItemAction("aSMS", "MUA 602 8285", d, AppSettings.baseUrl + "item.xm?s=6&id=602").execute();
			// The SMS and the download run after execute() returns; the sleep and idle let both
			// finish.
			Thread.sleep(300);
			Phone.idle();
			assertEquals("8285: MUA 602", Device.lastSms());
			assertEquals(AppSettings.baseUrl + "img/w_sunset.png", Device.lastOpened());
		} finally {
			StubServer.setPaid(false);
		}
	}
}
