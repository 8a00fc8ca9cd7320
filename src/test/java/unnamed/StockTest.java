package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 6: stock search and the stock watch-list kept on the phone (RMS gim_stock). */
public class StockTest {

	private static final String DELETE = "Xóa danh sách", ADD = "Thêm mã CP";

	@BeforeClass
	public static void start() throws Exception {
		Phone.start(true);
	}

	@Test
	public void watchListShowsTheCodesAddedAndOpensARowsText() throws Exception {
		LotteryTest.home();
		Phone.press(Phone.RIGHT, 7); // "Chứng khoán"
		Phone.press(Phone.FIRE);
		Phone.waitFor(StockListScreen.class);
		LotteryTest.pick(ADD);
		Phone.press(Phone.FIRE);
		// Two codes in one entry, in lower case: both are added in upper case.
		Device.type("fpt vnm");
		List<String> rows = LotteryTest.rows(Phone.screen());
		// Only the last four rows are checked, because this test does not clear the list first.
		assertEquals(Arrays.asList("FPT", "VNM", DELETE, ADD), rows.subList(rows.size() - 4, rows.size()));
		// as painted: the column titles on the header bar, and the codes of the rows after the first in black
		StockListScreen watch = (StockListScreen) Phone.screen();
		// Bands are measured from Skin.gap: first the header bar, then the second row at its own y
		// below the bar.
		int bar = ((ColumnHeader) ScreenText.field(watch, "header")).getHeight();
		Widget second = ((ItemList) ScreenText.field(watch, "list")).items.first().getNext();
		assertTrue(painted(watch, Skin.gap, bar, 0xFFFFFF));
		assertTrue(painted(watch, Skin.gap + bar + second.getY(), second.getItemHeight(), 0));
		LotteryTest.pick("FPT");
		Phone.press(Phone.FIRE);
		TextScreen text = Phone.waitFor(TextScreen.class);
		assertEquals("FPT", text.getTitle());
		assertTrue(LotteryTest.shown(text).contains("FPT - Công ty CP FPT Giá: "));
	}

	@Test
	public void addingSkipsCodesAlreadyOnTheList() throws Exception {
		// Duplicates are dropped regardless of case and extra spaces: "FPT vnm" then "vnm  HPG
		// fpt" gives FPT, VNM, HPG.
		watch("FPT vnm", "vnm  HPG fpt");
		assertEquals(Arrays.asList("FPT", "VNM", "HPG"), AppSettings.stockCodes);
		assertEquals(Arrays.asList("FPT", "VNM", "HPG", DELETE, ADD), LotteryTest.rows(Phone.screen()));
	}

	@Test
	public void clearingEmptiesTheListAndTheStore() throws Exception {
		watch("ssi");
		LotteryTest.pick(DELETE);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(Arrays.asList(ADD), LotteryTest.rows(Phone.screen()));
		assertTrue(AppSettings.stockCodes.isEmpty());
		// Clearing deletes the record rather than saving an empty one.
		assertNull(RecordStorage.readRecord("gim_stock", ""));
	}

	@Test
	public void theStoredListIsReadBackAtTheNextStart() throws Exception {
		watch("vic flc");
		// Stored as upper-case codes, one space apart.
		assertEquals("VIC FLC", new String(RecordStorage.readRecord("gim_stock", "")));
		// Emptied so that the assertion shows what init() reads back from the record.
		AppSettings.stockCodes = new Vector();
		AppSettings.init(RenderThread.instance.getMidlet()); // what the MIDlet's start reads
		assertEquals(Arrays.asList("VIC", "FLC"), AppSettings.stockCodes);
		assertEquals(Arrays.asList("VIC", "FLC", DELETE, ADD), LotteryTest.rows(LotteryTest.open("STK", StockListScreen.class)));
	}

	@Test
	public void searchListsTheQuotesOfTheCodeTyped() throws Exception {
		LotteryTest.open("STS", SearchStockScreen.class);
		Phone.press(Phone.SOFT_LEFT); // "Xem" FPT, offered first
		assertEquals(Arrays.asList("FPT"), LotteryTest.rows(Phone.waitFor(ContentScreen.class)));
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor(SearchStockScreen.class);
		Phone.press(Phone.FIRE);
		Device.type("vnm");
		Phone.press(Phone.SOFT_LEFT);
		ContentScreen quotes = Phone.waitFor(ContentScreen.class);
		assertEquals("vnm", quotes.getTitle());
		assertEquals(Arrays.asList("VNM"), LotteryTest.rows(quotes));
		assertTrue(LotteryTest.shown(quotes).contains("Công ty CP Sữa Việt Nam"));
	}

	/** Whether the screen, painted, has a pixel of the colour between top and top + height. */
	private static boolean painted(BaseScreen s, int top, int height, int rgb) {
		Image image = Image.createImage(Ui.width, Ui.height);
		GraphicsWrapper g = new GraphicsWrapper();
		g.setGraphics(image.getGraphics());
		s.render(g, false);
		// Reads only the rows from top to top + height, each across the whole width.
		int[] pixels = new int[Ui.width * height];
		image.getRGB(pixels, 0, Ui.width, 0, top, Ui.width, height);
		for (int p : pixels) {
			// The mask drops the alpha byte, so only the RGB value is compared.
			if ((p & 0xFFFFFF) == rgb) {
				return true;
			}
		}
		return false;
	}

	/** Opens the watch-list, clears it, and adds each text through the text box. */
	private static void watch(String... texts) throws Exception {
		// Clears first, so each test starts from an empty list whatever earlier tests stored.
		LotteryTest.open("STK", StockListScreen.class);
		LotteryTest.pick(DELETE);
		Phone.press(Phone.FIRE);
		for (String text : texts) {
			LotteryTest.pick(ADD);
			Phone.press(Phone.FIRE);
			Device.type(text);
		}
	}
}
