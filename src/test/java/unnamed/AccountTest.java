package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import stubs.server.StubServer;

/** The account (AccountScreen, DatePickerForm), top-up (TopUpForm) and inviting a friend (ShareScreen). */
public class AccountTest {

	/**
	 * option() returns here before each menu walk, so no test depends on where another one left
	 * off.
	 */
	static AdPage home;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start(true);
		home = Phone.waitFor(AdPage.class);
	}

	/** Main menu's options → the n-th option. */
	static void option(int n) throws Exception {
		RenderThread.instance.getNavigator().showScreen(home);
		Phone.waitFor(AdPage.class);
		Phone.press(Phone.SOFT_LEFT);
		// The option is reached by n DOWN presses from where the menu opens.
		Phone.press(Phone.DOWN, n);
		Phone.press(Phone.FIRE);
	}

	static AccountScreen openAccount() throws Exception {
		option(4); // "Tài khoản"
		return Phone.waitFor(AccountScreen.class);
	}

	/** The values of the account's rows: name, birthday, phone, balance. */
	static String rows(AccountScreen a) throws Exception {
		StringBuffer b = new StringBuffer();
		// Reads the "menu" list in order and stops at the first row that is not an OptionCell, so
		// the action rows are left out.
		for (Widget w = ((ItemList) ScreenText.field(a, "menu")).items.getFirst(); w instanceof OptionCell; w = (Widget) w.getNext()) {
			b.append(((OptionCell) w).getValue()).append('|');
		}
		return b.toString();
	}

	static String shown(JSONObject account) {
		// Uses the same format as rows(): each value followed by '|'.
		return account.getString("name") + "|" + account.getString("birth") + "|" + account.getString("phone") + "|" + account.getString("balance") + "|";
	}

	@Test
	public void accountShowsTheServerAccountAndUpdatesNameAndBirthday() throws Exception {
		AccountScreen a = openAccount();
		assertEquals(shown(StubServer.account()), rows(a));
		Phone.press(Phone.FIRE); // "Họ và tên"
		Device.type("Trần Thị Bình");
		Phone.press(Phone.DOWN); // "Ngày sinh"
		Phone.press(Phone.FIRE);
		Device.pickDate(7, 3, 1995);
		Phone.press(Phone.SOFT_LEFT); // "Cập nhật"
		Phone.idle();
		assertEquals("Trần Thị Bình", StubServer.account().getString("name"));
		// pickDate takes day, month, year. For example, 7, 3, 1995 is stored as "07-03-1995".
		assertEquals("07-03-1995", StubServer.account().getString("birth"));
		assertEquals(shown(StubServer.account()), rows(a));
	}

	@Test
	public void updateSendsTheShownNameAndShowsWhatTheServerKept() throws Exception {
		AccountScreen a = openAccount();
		String name = StubServer.account().getString("name"), birth = StubServer.account().getString("birth");
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		// 1 January of next year always lies in the future, so the server must reject it.
		Device.pickDate(1, 1, Calendar.getInstance().get(Calendar.YEAR) + 1); // a birthday to come
		assertEquals("01-01-" + (Calendar.getInstance().get(Calendar.YEAR) + 1), rows(a).split("\\|")[1]);
		Phone.press(Phone.SOFT_LEFT);
		Phone.idle();
		// The message carries the date without dashes, for example 0101 followed by the year.
		Device.popup("Ngày sinh không hợp lệ: 0101" + (Calendar.getInstance().get(Calendar.YEAR) + 1));
		assertEquals(name, StubServer.account().getString("name"));
		assertEquals(birth + "|", rows(a).split("\\|")[1] + "|");
	}

	@Test
	public void topUpAndPhoneChangeSendTheirSmsAndBackKeepsTheAccount() throws Exception {
		AccountScreen a = openAccount();
		Phone.press(Phone.FIRE);
		Device.type("Tên chưa lưu");
		Phone.press(Phone.DOWN, 2); // "Số điện thoại"
		Phone.press(Phone.FIRE);
		Device.popup(AppSettings.changeNumberPrompt);
		Phone.press(Phone.SOFT_LEFT);
		Device.popup(Strings.get("PURCHASE_OK"));
		assertEquals("8085: DOISO GIM", Device.lastSms());
		Phone.press(Phone.SOFT_RIGHT);
		Phone.press(Phone.DOWN, 2); // "Nạp tiền"
		Phone.press(Phone.FIRE);
		Phone.waitFor(TopUpForm.class);
		Phone.press(Phone.DOWN); // 10.000 đ
		Phone.press(Phone.SOFT_LEFT); // "Chọn"
		Device.popup(AppSettings.chargePrompt);
		Phone.press(Phone.SOFT_LEFT);
		Device.popup(Strings.get("PURCHASE_OK"));
		assertEquals("8685: NAP GIM", Device.lastSms());
		Phone.press(Phone.SOFT_RIGHT);
		Phone.press(Phone.SOFT_RIGHT); // Back: the account anew
		Phone.waitFor(AccountScreen.class);
		// Back rebuilds the account: the unsaved typed name stays in the first row, and the rest
		// comes from the server. The substring removes the server's name.
		assertEquals("Tên chưa lưu|" + shown(StubServer.account()).substring(shown(StubServer.account()).indexOf('|') + 1), rows(a));
		// The balance stays "0 đ"; top-up only sends the SMS.
		assertEquals("0 đ", StubServer.account().getString("balance"));
	}

	@Test
	public void anAccountWithoutTheNumberChangeSmsAsksForTheNumberAndSendsNothing() throws Exception {
		AccountScreen a = new AccountScreen();
		// The data has only a name and a phone, with no number-change SMS.
		a.applyPage(new ServerResponse("{\"type\":\"acc\",\"data\":{\"name\":\"An\",\"phone\":\"0912345678\"}}"));
		a.setParent(home);
		RenderThread.instance.getNavigator().showScreen(a);
		// Keys go to the current screen, so the test waits until that screen is this one.
		ScreenText.until("the account", () -> Phone.screen() == a);
		// Counted before the action, so messages sent by earlier tests do not matter.
		int sent = Connection.SENT.size();
		Phone.press(Phone.DOWN, 2); // "Số điện thoại"
		Phone.press(Phone.FIRE);
		Device.popup(AppSettings.changeNumberPrompt);
		Phone.press(Phone.SOFT_LEFT);
		Device.popup("Vui lòng nhập số điện thoại");
		assertEquals(sent, Connection.SENT.size());
	}

	@Test
	public void topUpForAFriendSendsTheFriendsNumber() throws Exception {
		openAccount();
		Phone.press(Phone.DOWN, 5); // "Nạp tiền cho bạn"
		Phone.press(Phone.FIRE);
		Phone.waitFor(TopUpForm.class);
		Phone.press(Phone.FIRE); // "Số Đ.Thoại người nhận"
		Device.type("0901112223");
		// Three DOWN presses from the number field land on 15.000 đ.
		Phone.press(Phone.DOWN, 3); // 15.000 đ
		Phone.press(Phone.FIRE);
		Device.popup(AppSettings.chargePrompt);
		Phone.press(Phone.FIRE);
		Device.popup("Đã tặng tiền cho số điện thoại 0901112223 thành công!");
		assertEquals("8785: TANG GIM 0901112223", Device.lastSms());
	}

	@Test
	public void shareSendsTheInvitationAndRefusesAnEmptyNumber() throws Exception {
		option(1); // "Gửi tặng bạn bè"
		Phone.waitFor(ShareScreen.class);
		int sent = Connection.SENT.size();
		Phone.press(Phone.SOFT_LEFT); // "Gửi"
		Device.popup("Vui lòng nhập số điện thoại");
		assertEquals(sent, Connection.SENT.size());
		// Closes the popup; FIRE then opens the number field.
		Phone.press(Phone.SOFT_RIGHT);
		Phone.press(Phone.FIRE);
		Device.type("0904445556");
		Phone.press(Phone.SOFT_LEFT);
		Device.popup("Gửi tin nhắn thành công");
		assertEquals("0904445556: Sample App la ung dung giai tri da phuong tien tren dien thoai. Ban nhan vao link sau de dung thu nhe: http://download.example/app",
				Device.lastSms());
	}
}
