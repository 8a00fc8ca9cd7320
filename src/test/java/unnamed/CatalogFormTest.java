package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.microedition.lcdui.DateField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import stubs.server.StubServer;

public class CatalogFormTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start(true);
		Phone.waitFor(AdPage.class);
	}

	static Widget selected(BaseScreen s) throws Exception {
		// The selected row of the first page's list, read through the private "pages" field.
		return ((WidgetHolder[]) ScreenText.field(s, "pages"))[0].widget.getSelected();
	}

	/** Moves the focus down (then up) to the row that shows the text. */
	static Widget moveTo(BaseScreen s, String text) throws Exception {
		// Presses DOWN 15 times and then UP 15 times, so rows above the start are found too. A row
		// farther than 15 away fails with the screen's text.
		for (int i = 0; i < 30; i++) {
			if (selected(s) != null && ScreenText.texts(selected(s)).contains(text)) {
				return selected(s);
			}
			Phone.press(i < 15 ? Phone.DOWN : Phone.UP);
		}
		throw new AssertionError("no row " + text + " in\n" + ScreenText.of(s));
	}

	static <T extends BaseScreen> T choose(BaseScreen s, String row, Class<T> next) throws Exception {
		moveTo(s, row);
		Phone.press(Phone.FIRE);
		return ScreenText.next(next, s);
	}

	static CatalogScreen openCatalog() throws Exception {
		BaseScreen from = Phone.screen();
		// Opens each CAT item the way its menu icon would.
		for (ServiceItem item : AppConfig.instance.itemList) {
			if ("CAT".equals(item.type)) {
				AppConfig.instance.openItem(from, item);
			}
		}
		return ScreenText.next(CatalogScreen.class, from);
	}

	static DynamicFormScreen openForm() throws Exception {
		SubCatalogScreen tree = choose(openCatalog(), "Bói toán", SubCatalogScreen.class);
		tree = choose(tree, "Cung hoàng đạo", SubCatalogScreen.class);
		return choose(tree, "Sư Tử", DynamicFormScreen.class);
	}

	@Test
	public void theTreeOpensLevelByLevelDownToAFormAndBackReturnsTheSameWay() throws Exception {
		CatalogScreen catalog = openCatalog();
		List<String> rows = new ArrayList<String>();
		for (Widget w : ScreenText.widgets(catalog)) {
			// A row that is not an ActionItem is listed by its joined texts.
			rows.add(w instanceof ActionItem ? ((ActionItem) w).getLabel() : ScreenText.texts(w));
		}
		assertEquals("[Bói tình yêu, Chuyên mục | , Bói toán, Tiện ích]", rows.toString());
		ActionItem top = (ActionItem) ScreenText.widgets(catalog).get(0);
		assertEquals(0xFFFBE5, top.bgColor);
		assertTrue(ScreenText.texts(top).contains("Mục được xem nhiều nhất"));
		// Waits for the avatars so that image loading does not race the navigation below.
		ScreenText.until("the avatars", () -> top.isImageLoaded() && ((ActionItem) ScreenText.widgets(catalog).get(3)).isImageLoaded());

		SubCatalogScreen level1 = choose(catalog, "Bói toán", SubCatalogScreen.class);
		assertEquals("Bói toán", level1.getTitle());
		SubCatalogScreen level2 = choose(level1, "Cung hoàng đạo", SubCatalogScreen.class);
		assertTrue(ScreenText.of(level2).contains("Sư Tử") && ScreenText.of(level2).contains("Bảo Bình"));
		DynamicFormScreen form = choose(level2, "Sư Tử", DynamicFormScreen.class);
		assertTrue(ScreenText.of(form).contains("Xem tử vi theo ngày sinh"));

		Phone.press(Phone.SOFT_RIGHT);
		// Back returns the same instances, not rebuilt copies.
		assertSame(level2, Phone.waitFor(SubCatalogScreen.class));
		Phone.press(Phone.SOFT_RIGHT);
		// Uses next rather than waitFor: level2 is still current and is also a SubCatalogScreen,
		// so waitFor could return it at once.
		assertSame(level1, ScreenText.next(SubCatalogScreen.class, level2));
		Phone.press(Phone.SOFT_RIGHT);
		assertSame(catalog, Phone.waitFor(CatalogScreen.class));
	}

	@Test
	public void theFieldsTakeTextDateAndChoiceAndTheButtonSendsThemAsParams() throws Exception {
		DynamicFormScreen form = openForm();
		List<Widget> all = ScreenText.widgets(form);
		ImageItem picture = (ImageItem) all.stream().filter(w -> w instanceof ImageItem).findFirst().get();
		ScreenText.until("the picture and the avatars", () -> picture.image != null && ((ImageTextItem) all.get(all.size() - 1)).isImageLoaded());
		assertTrue(((LabelItem) all.get(0)).centered);

		OptionCell name = (OptionCell) moveTo(form, "Họ tên");
		Phone.press(Phone.FIRE); // the phone's text box
		Device.type("Thu Hà");
		assertEquals("Thu Hà", name.getValue());

		OptionCell gender = (OptionCell) moveTo(form, "Giới tính");
		// The gender has two values, and both RIGHT and LEFT flip between them.
		Phone.press(Phone.RIGHT);
		assertEquals("Nữ", gender.getValue());
		Phone.press(Phone.RIGHT);
		assertEquals("Nam", gender.getValue());
		Phone.press(Phone.LEFT);
		assertEquals("Nữ", gender.getValue());
		Phone.press(Phone.LEFT);
		assertEquals("Nam", gender.getValue());

		OptionCell birth = (OptionCell) moveTo(form, "Ngày sinh");
		assertEquals("01-01-1990", birth.getValue());
		Phone.press(Phone.FIRE);
		Calendar day = Calendar.getInstance();
		// The picker opens on the field's current date.
		day.setTime(((DateField) Device.current(DatePickerForm.class).get(0)).getDate());
		assertEquals(1990, day.get(Calendar.YEAR)); // the field's date
		Device.pickDate(23, 8, 1995);
		assertEquals("23-08-1995", birth.getValue());

		moveTo(form, "Xem kết quả");
		Phone.press(Phone.FIRE);
		DynamicFormScreen result = ScreenText.next(DynamicFormScreen.class, form);
		String shown = ScreenText.of(result);
		// The result shows the date as dd/MM/yyyy, while the field holds dd-MM-yyyy.
		assertTrue(shown, shown.contains("Tử vi của Thu Hà") && shown.contains("Nam, sinh ngày") && shown.contains("23/08/1995") && shown.contains("Xử Nữ"));
		Phone.press(Phone.SOFT_RIGHT);
		assertSame(form, ScreenText.next(DynamicFormScreen.class, result));
	}

	@Test
	public void actionsLoadTheirPageInPlaceOrInANewForm() throws Exception {
		DynamicFormScreen form = openForm();
		// This action opens a new form, whereas "Tử vi hôm nay" below reloads the same form.
		DynamicFormScreen animal = choose(form, "Tuổi Ngọ", DynamicFormScreen.class);
		assertTrue(animal != form && ScreenText.of(animal).contains("Sinh năm: 1954, 1966"));
		Phone.press(Phone.SOFT_RIGHT);
		assertSame(form, ScreenText.next(DynamicFormScreen.class, animal));
		moveTo(form, "Tử vi hôm nay");
		Phone.press(Phone.FIRE);
		// The screen does not change, so the test waits for the load to finish instead.
		Phone.idle();
		assertSame(form, Phone.screen());
		assertTrue(ScreenText.of(form).contains("Tuổi Hợi:"));
	}

	@Test
	public void aServerMessageWithChoicesRunsTheChosenOneAndItsRightKeyCloses() throws Exception {
		SubCatalogScreen tree = choose(openCatalog(), "Bói toán", SubCatalogScreen.class);
		DynamicFormScreen form = choose(tree, "Tử vi trọn đời", DynamicFormScreen.class);
		assertTrue(form.overlay instanceof MenuDialog);
		String menu = ScreenText.of(form.overlay);
		assertTrue(menu, menu.contains("Tử vi trọn đời có giá 1.000 đ") && menu.contains("Mua và tải về") && menu.contains("Để sau"));
		// One right-key press closes both the menu and the paid form it belongs to.
		Phone.press(Phone.SOFT_RIGHT); // closes it, and the paid form
		assertSame(tree, Phone.waitFor(SubCatalogScreen.class));

		form = choose(tree, "Tử vi trọn đời", DynamicFormScreen.class);
		// Set before FIRE so that the reload after the SMS returns the form. It is reset
		// afterwards so that other tests see the unpaid menu.
		StubServer.setPaid(true); // as the server would once the SMS is paid
		int sent = Connection.SENT.size();
		Phone.press(Phone.FIRE); // Mua và tải về
		// Waits for both the SMS and the form, which arrive independently.
		ScreenText.until("the form", () -> Connection.SENT.size() > sent && ScreenText.of(Phone.screen()).contains("Xem tử vi theo ngày sinh"));
		StubServer.setPaid(false);
		assertEquals("8285 MUA 11", String.join(" ", Connection.SENT.get(sent)));
		assertSame(form, Phone.screen());
		// The menu overlay is gone once its choice has run.
		assertNull(form.overlay);
	}
}
