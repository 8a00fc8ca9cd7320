package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.server.StubServer;

/** Job 5: lottery results, number tips (SS), dream book (SM), guide text, results by weekday, XSO list. */
public class LotteryTest {

	private static AdPage services;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start(true);
	}

	@Test
	public void menuRegionProvinceShowsTheResultsTableAndEarlierDraws() throws Exception {
		home();
		// Five presses to the right reach the sixth service of the grid.
		Phone.press(Phone.RIGHT, 5); // "Tra cứu XS"
		Phone.press(Phone.FIRE);
		CategoryScreen menu = Phone.waitFor(CategoryScreen.class);
		assertEquals(Arrays.asList("Kết quả Miền Bắc", "Kết quả Miền Trung", "Kết quả Miền Nam", "Soi số", "Sổ mơ"), rows(menu));
		Phone.press(Phone.RIGHT);
		Phone.idle();
		assertEquals(Arrays.asList("Hướng dẫn"), rows(Phone.screen()));
		Phone.press(Phone.LEFT);
		Phone.idle();
		Phone.press(Phone.FIRE);
		// The region list is also a CategoryScreen, so waitFor alone would return the menu itself.
		// Wait for the screen to change first.
		for (int i = 0; i < 100 && Phone.screen() == menu; i++) {
			Thread.sleep(50);
		}
		assertEquals("Hà Nội", rows(Phone.waitFor(CategoryScreen.class)).get(0));
		Phone.press(Phone.FIRE);
		PriceListScreen results = Phone.waitFor(PriceListScreen.class);
		assertEquals(Arrays.asList("ĐB", "Nhất", "Nhì", "Ba", "Tư", "Năm", "Sáu", "Bảy"), rows(results));
		ImageTextItem header = (ImageTextItem) ScreenText.field(results, "headerItem");
		assertEquals("XS Hà Nội", header.title);
		String day = header.subtitle;
		Phone.press(Phone.LEFT); // the draw before
		Phone.idle();
		// The earlier draw must differ from the latest one and fall on one of the two weekdays
		// this province draws.
		assertTrue(day + " then " + header.subtitle, !header.subtitle.equals(day) && header.subtitle.matches("Thứ (hai|năm), .*"));
	}

	@Test
	public void answerTypesOpenTheirScreens() throws Exception {
		BaseScreen menu = open("LOT", CategoryScreen.class);
		pick("Soi số");
		Phone.press(Phone.FIRE);
		Phone.waitFor(NumberLookupScreen.class);
		Phone.press(Phone.FIRE);
		Phone.waitFor(ProvinceListScreen.class);
		pick("Bắc Ninh");
		Phone.press(Phone.FIRE);
		assertTrue(shown(Phone.waitFor(NumberLookupScreen.class)).contains("Bắc Ninh"));
		Phone.press(Phone.SOFT_LEFT);
		assertTrue(shown(Phone.waitFor(ArticleDetailScreen.class)).contains("Soi số Bắc Ninh"));

		showScreen(menu);
		pick("Sổ mơ");
		Phone.press(Phone.FIRE);
		Phone.waitFor(DreamBookScreen.class);
		Phone.press(Phone.FIRE);
		Device.type("Đêm qua mơ thấy con mèo");
		Phone.press(Phone.SOFT_LEFT);
		String meaning = shown(Phone.waitFor(ArticleDetailScreen.class));
		assertTrue(meaning, meaning.contains("Mơ thấy mèo nhắc bạn đề phòng kẻ tiểu nhân.") && meaning.contains("12 - 52"));

		showScreen(menu);
		Phone.press(Phone.RIGHT); // "Hướng dẫn": CONTENT
		Phone.idle();
		Phone.press(Phone.FIRE);
		assertTrue(shown(Phone.waitFor(TextScreen.class)).contains("Chọn miền rồi chọn tỉnh"));
	}

	@Test
	public void anItemAnswerOpensResultsOnlyForXskq() throws Exception {
		CategoryScreen menu = open("LOT", CategoryScreen.class);
		String base = "http://127.0.0.1:" + StubServer.port() + "/";
		// An item id opens an article. Only the xs.xm results address opens the results table.
		menu.loadUrl(base + "item.xm?s=2&id=201", "GET", null, false, "load_item");
		assertTrue(shown(Phone.waitFor(ArticleDetailScreen.class)).contains("Hà Nội rét đậm"));
		showScreen(menu);
		menu.loadUrl(base + "xs.xm?a=kq&p=21&date=01-06-2024", "GET", null, false, "load_item");
		assertTrue(shown(Phone.waitFor(PriceListScreen.class)).contains("Thứ bảy, 01/06/2024"));
	}

	@Test
	public void aWeekdayListsTheProvincesDrawingThatDay() throws Exception {
		DaySelectScreen days = open("DAY", DaySelectScreen.class);
		assertEquals(Arrays.asList("Chủ nhật", "Thứ hai", "Thứ ba", "Thứ tư", "Thứ năm", "Thứ sáu", "Thứ bảy"), rows(days));
		Phone.press(Phone.FIRE);
		assertEquals(Arrays.asList("Thái Bình", "Khánh Hòa"), rows(Phone.waitFor(CategoryScreen.class)));
		showScreen(days);
		pick("Thứ tư");
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(Arrays.asList("Bắc Ninh", "Đà Nẵng", "Khánh Hòa", "Đồng Nai", "Cần Thơ"), rows(Phone.waitFor(CategoryScreen.class)));
		showScreen(days);
		pick("Thứ bảy");
		Phone.press(Phone.FIRE);
		assertEquals(Arrays.asList("Nam Định", "Đà Nẵng", "TP Hồ Chí Minh"), rows(Phone.waitFor(CategoryScreen.class)));
		pick("Đà Nẵng");
		Phone.press(Phone.FIRE);
		String results = shown(Phone.waitFor(PriceListScreen.class));
		assertTrue(results, results.contains("XS Đà Nẵng") && results.contains("Thứ bảy,"));
	}

	@Test
	public void xsoServiceListsRegionsWithMoreEntry() throws Exception {
		ContentScreen regions = open("XSO", ContentScreen.class);
		assertEquals(Arrays.asList("Miền Bắc", "Miền Trung", "Miền Nam", ">>Xem thêm..."), rows(regions));
		pick(">>Xem thêm...");
		Phone.press(Phone.FIRE);
		assertEquals(Arrays.asList("Miền Bắc", "Miền Trung", "Miền Nam"), rows(Phone.waitFor(SubCatalogScreen.class)));
	}

	// ---- helpers, also used by StockTest

	/** Shows the main menu. */
	static AdPage home() throws Exception {
		// The first call waits for the main menu and keeps it for every later test in this JVM.
		services = services == null ? Phone.waitFor(AdPage.class) : services;
		showScreen(services);
		return services;
	}

	/** Opens the main menu's service of that type, as its icon does, and waits for its screen. */
	static <T extends BaseScreen> T open(String type, Class<T> c) throws Exception {
		home();
		// Opens every item of that type, not only the first. The screen waited for is then the
		// last one opened.
		for (ServiceItem m : AppConfig.instance.itemList) {
			if (m.type.equals(type)) {
				AppConfig.instance.openItem(services, m);
			}
		}
		return Phone.waitFor(c);
	}

	static void showScreen(BaseScreen s) throws Exception {
		RenderThread.instance.getNavigator().showScreen(s);
		for (int i = 0; i < 100 && Phone.screen() != s; i++) {
			Thread.sleep(20);
		}
		Phone.idle();
	}

	/** Moves down the current screen's list to the row with that label. */
	static void pick(String label) throws Exception {
		// Presses DOWN at most 20 times. The assert then names the row actually selected.
		for (int i = 0; i < 20 && !label.equals(label(list(Phone.screen()).getSelected())); i++) {
			Phone.press(Phone.DOWN);
		}
		assertEquals(label, label(list(Phone.screen()).getSelected()));
	}

	/** The rows of the screen's list: each one's label or title. */
	static List<String> rows(BaseScreen s) throws Exception {
		List<String> rows = new ArrayList<String>();
		for (Widget w = list(s).items.first(); w != null; w = w.getNext()) {
			rows.add(label(w));
		}
		return rows;
	}

	private static String label(Widget w) throws Exception {
		// The label is TextItem.getLabel() if that is a String. Otherwise it is the first of the
		// fields title, label and text that holds a String. A missing field resets it to null, and
		// the next name is tried.
		Object l = w instanceof TextItem ? ((TextItem) w).getLabel() : null;
		for (String f : new String[] { "title", "label", "text" }) {
			try {
				l = l instanceof String || w == null ? l : ScreenText.field(w, f);
			} catch (NoSuchFieldException e) {
				l = null; // not a field of this widget
			}
		}
		return (String) l;
	}

	/** All the texts that the screen's widgets hold. */
	static String shown(BaseScreen s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (Field f : s.getClass().getDeclaredFields()) {
			f.setAccessible(true);
			// The screen's own widget fields (headers, panels) come first, then the rows of its
			// list.
			b.append(f.get(s) instanceof Widget ? ScreenText.texts((Widget) f.get(s)) : "");
		}
		for (Widget w = list(s).items.first(); w != null; w = w.getNext()) {
			b.append(ScreenText.texts(w));
		}
		// Drops the " | " separators and collapses whitespace, so phrases split over wrapped lines
		// match with single spaces.
		return b.toString().replace(" | ", " ").replaceAll("\\s+", " ");
	}

	private static ItemList list(BaseScreen s) throws Exception {
		for (Field f : s.getClass().getDeclaredFields()) {
			f.setAccessible(true);
			Object v = f.get(s);
			// Takes the first field holding an ItemList or WidgetHolder. Only the class's own
			// fields are searched, and getDeclaredFields has no guaranteed order, so a screen with
			// two lists may yield either.
			if (v instanceof ItemList || v instanceof WidgetHolder) {
				return v instanceof ItemList ? (ItemList) v : ((WidgetHolder) v).widget;
			}
		}
		throw new AssertionError("no list on " + s);
	}
}
