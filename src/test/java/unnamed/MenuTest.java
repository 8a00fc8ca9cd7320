package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

import stubs.server.StubServer;

/** The main menu (AdPage): the service grid, its options, configuration info, help and exit; the last test quits. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

	static final List<String> messages = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void start() throws Exception {
		// Registered before the MIDlet starts, so messages from startup are caught too.
		Message.addListener((level, title, text, e) -> messages.add(text));
		Phone.start(true);
		Phone.waitFor(AdPage.class);
	}

	static AdPage menu() throws Exception {
		BaseScreen before = Phone.screen();
		AppConfig.instance.openMenu();
		return (AdPage) next(before);
	}

	/** Waits until the current screen has changed from the one given and its request is answered. */
	static BaseScreen next(BaseScreen from) throws Exception {
		// Polls 100 × 20 ms, 2 s. If nothing changes it still returns the current screen, so
		// callers use assertSame to check that a screen stayed.
		for (int i = 0; i < 100 && Phone.screen() == from; i++) {
			Thread.sleep(20);
		}
		Phone.idle();
		return Phone.screen();
	}

	/** Opens the option at index i of the left soft key's menu. */
	static BaseScreen option(int i) throws Exception {
		AdPage menu = menu();
		Phone.press(Phone.SOFT_LEFT);
		// Index 0 is the first option. Each DOWN moves one option lower.
		Phone.press(Phone.DOWN, i);
		Phone.press(Phone.FIRE);
		return next(menu);
	}

	@Test
	public void a_arrowsMoveAndFireOrChooseOpenTheServiceThenBackReturns() throws Exception {
		AdPage menu = menu();
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		BaseScreen list = next(menu);
		assertEquals(ContentScreen.class, list.getClass());
		assertEquals("SMS chúc", list.getTitle());
		Phone.press(Phone.SOFT_RIGHT);
		assertSame(menu, next(list));
		Phone.press(Phone.LEFT);
		Phone.press(Phone.DOWN);
		Thread.sleep(400);
		Phone.press(Phone.SOFT_LEFT);
		Phone.press(Phone.FIRE);
		assertEquals("Nhạc hay", next(menu).getTitle());
	}

	@Test
	public void b_eachServiceTypeOpensItsScreen() throws Exception {
		AdPage menu = menu();
		String screens = "CHK=ContentScreen SMS=ContentScreen MP3=ContentScreen XSO=ContentScreen CAT=CatalogScreen "
				+ "LOT=CategoryScreen DAY=DaySelectScreen STK=StockListScreen STS=SearchStockScreen FRM=DynamicFormScreen";
		ServiceItem[] items = AppConfig.instance.itemList;
		// Leaves out the last item of itemList.
		for (int i = 0; i < items.length - 1; i++) {
			AppConfig.instance.openItem(menu, items[i]);
			BaseScreen s = next(menu);
			// The type picks its class out of the map: "LOT" turns the string into
			// "CategoryScreen". A type missing from the map leaves the whole string, and the
			// assert fails.
			assertEquals(screens.replaceAll(".*\\b" + items[i].type + "=(\\w+).*", "$1"), s.getClass().getSimpleName());
			assertEquals(items[i].title, s.getTitle());
			RenderThread.instance.getNavigator().showScreen(menu);
			Phone.waitFor(AdPage.class);
		}
	}

	@Test
	public void c_groupOpensItsOwnGridWithItsServicesAndBack() throws Exception {
		AdPage menu = menu();
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		ServiceGridScreen group = (ServiceGridScreen) next(menu);
		assertEquals("Giải trí", group.getTitle());
		assertNotNull(group.headerImage);
		assertNotNull(group.footerImage);
		assertNotNull(group.backgroundImage);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		BaseScreen sub = next(group);
		assertEquals(SubCatalogScreen.class, sub.getClass());
		assertEquals("Bói toán", sub.getTitle());
		Phone.press(Phone.SOFT_RIGHT);
		assertSame(group, next(sub));
		Phone.press(Phone.SOFT_RIGHT);
		assertSame(menu, next(group));
	}

	@Test
	public void c_groupWithNoServicesOrNoAddressLeavesItsScreenStanding() throws Exception {
		AdPage menu = menu();
		new ItemAction("aGRP", "http://127.0.0.1:" + StubServer.port() + "/grp.xm?id=99", menu).execute();
		ServiceGridScreen empty = (ServiceGridScreen) next(menu);
		Phone.press(Phone.SOFT_LEFT); // "Chọn" with no service in the grid
		assertSame(empty, Phone.screen());
		Phone.press(Phone.SOFT_RIGHT);
		assertSame(menu, next(empty));

		ServiceItem group = AppConfig.findItemById(14, AppConfig.instance.itemList);
		JsonObject action = group.action;
		// Gives the group an action with no address. The finally restores the real one so later
		// tests open the group.
		group.action = new JsonObject("{\"type\":\"aGRP\"}");
		try {
			Phone.press(Phone.UP);
			Phone.press(Phone.FIRE);
			assertSame(menu, Phone.screen());
		} finally {
			group.action = action;
		}
	}

	@Test
	public void d_optionsOpenShareHelpAndHotline() throws Exception {
		BaseScreen share = option(1);
		assertEquals(ShareScreen.class, share.getClass());
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(AdPage.class, next(share).getClass());
		BaseScreen help = option(6);
		assertEquals("Trợ giúp", help.getTitle());
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(AdPage.class, next(help).getClass());
		menu();
		Phone.press(Phone.SOFT_LEFT);
		Phone.press(Phone.DOWN, 5);
		Phone.press(Phone.FIRE);
		Thread.sleep(300);
		// The tel: URL is reported through MicroEmulator's message listener.
		assertTrue(messages.toString(), messages.contains("MIDlet requests that the device handle the following URL: tel:0123456789"));
	}

	@Test
	public void e_displaySettingsAreSavedKeptAfterRestartAndUsedByTheLists() throws Exception {
		assertEquals(DisplaySettingsScreen.class, option(3).getClass());
		BaseScreen settings = option(2);
		assertEquals("Thông tin cấu hình", settings.getTitle());
		Phone.press(Phone.LEFT, 3);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals("Đã lưu cấu hình", settings.overlay.message);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.press(Phone.SOFT_RIGHT);
		next(settings);
		// Set to 5 so that init has to reread the value saved above (2). Otherwise the assert
		// could pass on the old field value.
		AppSettings.number = 5;
		AppSettings.init(RenderThread.instance.getMidlet());
		assertEquals(2, AppSettings.number);
		AdPage menu = menu();
		Phone.press(Phone.FIRE);
		BaseScreen list = next(menu);
		assertEquals("Tin nhanh", list.getTitle());
		assertTrue(list.hasRightAction);
	}

	/**
	 * Named f_ so NAME_ASCENDING runs it last: it stops the RenderThread that the other tests
	 * need.
	 */
	@Test
	public void f_exitAsksWithTheDataUsedNoClosesYesQuits() throws Exception {
		AdPage menu = menu();
		Phone.press(Phone.SOFT_RIGHT);
		// Integer division: 10240 bytes downloaded shows as "5Kb".
		assertEquals("Bạn đã sử dụng " + AppConfig.instance.bytesDownloaded / 1024 / 2 + "Kb. Bạn có chắc chắn muốn thoát không?", menu.overlay.message);
		Phone.press(Phone.SOFT_RIGHT);
		assertNull(menu.overlay);
		assertTrue(RenderThread.instance.isRunning());
		// The second SOFT_RIGHT asks again, and SOFT_LEFT answers yes.
		Phone.press(Phone.SOFT_RIGHT);
		Phone.press(Phone.SOFT_LEFT);
		Thread.sleep(300);
		assertFalse(RenderThread.instance.isRunning());
	}
}
