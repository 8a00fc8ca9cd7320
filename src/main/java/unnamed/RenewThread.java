/*
 * Sends the renewal SMS on its own thread and shows the outcome on the action's screen. On
 * success, the pending registration day becomes the current one and is persisted. On any exception
 * nothing is saved, and the failure popup offers exit as its right action.
 */
package unnamed;

final class RenewThread extends Thread
{

	private ItemAction action;
	private final String content;
	private final String phoneNumber;

	RenewThread(ItemAction parent, String content, String phoneNumber)
	{
		this.action = parent;
		this.content = content;
		this.phoneNumber = phoneNumber;
	}

	public void run()
	{
		PopupDialog dialog;
		try {
			ActionInfo.sendSms(content, phoneNumber, -1);
			dialog = Ui.createPopup("Gia hạn thành công", action.screen, "", "", Strings.get("COMMON_CLOSE"), "close", 3);
			AppSettings.registrationDay = AppSettings.pendingRegistrationDay;
			RecordStorage.getInstance().saveRegDay(AppSettings.registrationDay);
		} catch (Exception ex) {
			dialog = Ui.createPopup("Không gửi được tin nhắn, hãy kiểm tra lại tài khoản hoặc sóng điện thoại", action.screen, "", "", "Thoát", "exit", 2);
		}
		action.screen.showDialog(dialog);
	}
}
