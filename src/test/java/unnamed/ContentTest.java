package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import stubs.server.StubServer;

public class ContentTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start(true);
		Phone.waitFor(AdPage.class);
	}

	/** Opens a content service of the stand-in's data as its icon does (Truyện cười and Mẹo vặt sit in a group). */
	static ContentScreen open(String id, String type, String title) throws Exception {
		// The id is also parsed as an int for the ServiceItem, so it must be numeric.
		String url = "http://127.0.0.1:" + StubServer.port() + "/list.xm?s=" + id;
		BaseScreen from = Phone.screen();
		AppConfig.instance.openItem(from, new ServiceItem(title, url, Integer.parseInt(id), type, "", "", 0, true, title));
		return ScreenText.next(ContentScreen.class, from);
	}

	static DetailScreen detail() throws Exception {
		DetailScreen d = Phone.waitFor(DetailScreen.class);
		// Polls the private "animating" flag until it is false, so texts and keys meet the item
		// the slide settled on.
		ScreenText.until("the slide's end", () -> !(Boolean) ScreenText.field(d, "animating"));
		return d;
	}

	static List<String> rows(BaseScreen s) throws Exception {
		List<String> titles = new ArrayList<String>();
		for (Widget w : ScreenText.widgets(s)) {
			// Rows that are neither ImageTextItem nor ActionItem are listed as "banner".
			titles.add(w instanceof ImageTextItem ? ((ImageTextItem) w).getLabel() : w instanceof ActionItem ? ((ActionItem) w).getLabel() : "banner");
		}
		return titles;
	}

	@Test
	public void anItemOfTheListOpensItsSummaryThenItsArticleAndBackReturnsLevelByLevel() throws Exception {
		AppConfig.instance.openMenu();
		Phone.waitFor(AdPage.class);
		Phone.press(Phone.FIRE); // Tin nhanh, the first icon
		ContentScreen list = Phone.waitFor(ContentScreen.class);
		assertEquals("[banner, Hà Nội rét đậm, Khai mạc hội chợ Tết, Đội tuyển thắng 2-0]", rows(list).toString());
		// The banner is row 0, so two DOWN presses reach the second article.
		Phone.press(Phone.DOWN, 2);
		Phone.press(Phone.FIRE);
		String shown = ScreenText.of(detail());
		assertTrue(shown, shown.contains("Khai mạc hội chợ Tết") && shown.contains("Hơn 300 gian hàng tại hội chợ xuân.") && shown.contains("Đời sống"));
		// On the summary, the right soft key opens the article instead of going back.
		Phone.press(Phone.SOFT_RIGHT); // Chi tiết
		ArticleDetailScreen article = Phone.waitFor(ArticleDetailScreen.class);
		assertTrue(ScreenText.of(article).contains("Hội chợ mở cửa từ 8 giờ"));
		Phone.press(Phone.SOFT_RIGHT);
		assertTrue(ScreenText.of(detail()).contains("Khai mạc hội chợ Tết"));
		// On the summary, the left soft key goes back to the list.
		Phone.press(Phone.SOFT_LEFT);
		assertSame(list, Phone.waitFor(ContentScreen.class));
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor(AdPage.class);
	}

	@Test
	public void pagesLoadWithTheArrowsAndEachRowOpensItsOwnItem() throws Exception {
		// Set only while the list opens and reset straight after, so other lists load without
		// thumbnails.
		AppSettings.showThumbnails = 1;
		ContentScreen list = open("1", "TXT", "Truyện cười");
		AppSettings.showThumbnails = 0;
		assertEquals("[banner, Cô giáo và Tèo, Bác sĩ và bệnh nhân, Đi chợ, Con mèo thông minh, Thi lái xe]", rows(list).toString());
		ScreenText.until("the thumbnails", () -> ((ImageTextItem) ScreenText.widgets(list).get(5)).isImageLoaded());
		assertTrue(list.hasRightAction && !list.hasLeftAction);

		int sent = Connection.SENT.size();
		// Focus starts on the banner, so FIRE runs its action, which sends an SMS.
		Phone.press(Phone.FIRE); // the promotion banner runs its action
		ScreenText.until("the promotion's SMS", () -> Connection.SENT.size() > sent);
		assertEquals("8185 KM GIM", String.join(" ", Connection.SENT.get(sent)));
		Phone.press(Phone.SOFT_RIGHT); // closes the note

		Phone.press(Phone.RIGHT);
		Phone.waitFor(ContentScreen.class);
		// Page two has no banner and only a left arrow.
		assertEquals("[Điểm kém, Người lạc quan]", rows(list).toString());
		assertTrue(list.hasLeftAction && !list.hasRightAction);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertTrue(ScreenText.of(detail()).contains("Người lạc quan"));
		Phone.press(Phone.SOFT_LEFT);

		Phone.press(Phone.LEFT);
		Phone.waitFor(ContentScreen.class);
		// The banner does not come back on page one, so two DOWN presses reach "Đi chợ" at index
		// 2.
		assertEquals("[Cô giáo và Tèo, Bác sĩ và bệnh nhân, Đi chợ, Con mèo thông minh, Thi lái xe]", rows(list).toString());
		Phone.press(Phone.DOWN, 2);
		Phone.press(Phone.FIRE);
		assertTrue(ScreenText.of(detail()).contains("Đi chợ"));
	}

	@Test
	public void aKeyPointServiceListsEveryTipThoughTheyHaveNoSummary() throws Exception {
		ContentScreen list = open("4", "KP", "Mẹo vặt");
		assertEquals("[banner, Chanh tươi lâu: bọc màng thực phẩm, Khử mùi tủ lạnh bằng bã cà phê, Ủi áo nhanh: ủi mặt trái trước, "
				+ "Giữ rau xanh: ngâm nước đá 5 phút, Tiết kiệm pin: giảm độ sáng màn hình]", rows(list).toString());
		Phone.press(Phone.RIGHT);
		Phone.waitFor(ContentScreen.class);
		assertEquals("[Tẩy vết mực bằng sữa tươi]", rows(list).toString());
		// A tip has no summary to open, so the list stays current.
		Phone.press(Phone.FIRE); // a tip opens nothing
		assertSame(list, Phone.screen());
	}

	@Test
	public void arrowsSlideToTheNeighbouringItemsAlsoFromTheArticle() throws Exception {
		open("2", "CHK", "Tin nhanh");
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		DetailScreen d = detail();
		assertTrue(ScreenText.of(d).contains("Hà Nội rét đậm"));
		// The first item has no left arrow.
		assertTrue(!d.hasLeftAction && d.hasRightAction);
		Phone.press(Phone.RIGHT);
		assertTrue(ScreenText.of(detail()).contains("Khai mạc hội chợ Tết"));
		Phone.press(Phone.RIGHT);
		assertTrue(ScreenText.of(detail()).contains("Đội tuyển thắng 2-0"));
		assertTrue(d.hasLeftAction && !d.hasRightAction);
		// At the last item, RIGHT is ignored.
		Phone.press(Phone.RIGHT); // the last one: stays
		assertTrue(ScreenText.of(detail()).contains("Đội tuyển thắng 2-0"));

		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor(ArticleDetailScreen.class);
		// LEFT from the article returns to the same DetailScreen, now showing the previous item.
		Phone.press(Phone.LEFT); // from the article, to the summary of the item before
		assertSame(d, detail());
		assertTrue(ScreenText.of(d).contains("Khai mạc hội chợ Tết"));
		assertTrue(d.hasLeftAction && d.hasRightAction);
	}

	@Test
	public void theArticleWrapsItsParagraphsShowsItsPictureAndPagesThroughTheOthers() throws Exception {
		open("2", "CHK", "Tin nhanh");
		Phone.press(Phone.DOWN, 2);
		Phone.press(Phone.FIRE);
		detail();
		Phone.press(Phone.SOFT_RIGHT);
		ArticleDetailScreen article = Phone.waitFor(ArticleDetailScreen.class);
		StringBuilder body = new StringBuilder();
		List<String> pictures = new ArrayList<String>();
		int lines = 0;
		for (Widget w : ScreenText.widgets(article)) {
			if (w instanceof LabelItem) {
				// Each LabelItem holds one wrapped line. Joining their texts with spaces rebuilds
				// the paragraphs, and more than 2 lines shows that wrapping happened.
				body.append(ScreenText.field(w, "text")).append(' ');
				lines++;
			} else if (w instanceof FramedLabel) {
				// Each FramedLabel's data is the URL of one picture.
				pictures.add((String) w.getData());
			}
		}
		assertEquals("Hội chợ Tết khai mạc với hơn 300 gian hàng. Hội chợ mở cửa từ 8 giờ đến 22 giờ hằng ngày. ", body.toString());
		assertTrue("wrapped in " + lines, lines > 2);
		String header = ScreenText.texts(ScreenText.widgets(article).get(0));
		assertTrue(header, header.contains("Khai mạc hội chợ Tết") && header.contains("Đời sống"));
		ImageItem picture = (ImageItem) ScreenText.field(article, "imageItem");
		ScreenText.until("the first picture", () -> picture.image != null);
		assertEquals(2, pictures.size());

		Phone.press(Phone.SOFT_LEFT); // Xem ảnh
		ContentListScreen viewer = Phone.waitFor(ContentListScreen.class);
		ImageItem box = (ImageItem) ScreenText.field(viewer, "imageBox");
		// The viewer opens on the article's first picture.
		assertEquals(pictures.get(0), viewer.current.getData());
		assertNotNull(box.image);
		assertTrue(!viewer.hasLeftAction && viewer.hasRightAction);
		Phone.press(Phone.RIGHT);
		Phone.waitFor(ContentListScreen.class);
		assertTrue(((String) viewer.current.getData()).endsWith("img/news_flower.png"));
		assertTrue(viewer.hasLeftAction && !viewer.hasRightAction);
		Phone.press(Phone.LEFT);
		Phone.waitFor(ContentListScreen.class);
		assertTrue(((String) viewer.current.getData()).endsWith("img/news_cold.png"));
		Phone.press(Phone.SOFT_RIGHT);
		assertSame(article, Phone.waitFor(ArticleDetailScreen.class));
		// Going back keeps the article's picture that was already loaded.
		assertFalse(picture.image == null);
	}
}
