/*
 * Sends the activation SMS off the UI thread, then shows a result popup on the owning action's
 * screen. The activate flag is set and settings are saved after a successful send; any exception
 * produces the failure popup instead.
 */
package unnamed;

final class ActivateThread extends Thread
{

	private ItemAction action;
	private final String content;
	private final String phoneNumber;

	ActivateThread(ItemAction parent, String content, String phoneNumber)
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
			dialog = Ui.createPopup("Kích hoạt thành công", action.screen, "", "", Strings.get("COMMON_CLOSE"), "close", 3);
			AppSettings.activate = true;
			AppSettings.saveSettings();
		} catch (Exception ex) {
			dialog = Ui.createPopup("Không gửi được tin nhắn, hãy kiểm tra lại tài khoản hoặc sóng điện thoại", action.screen, "", "", "Đóng", "close", 2);
		}
		action.screen.showDialog(dialog);
	}
}
