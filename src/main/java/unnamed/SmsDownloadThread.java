/*
 * Sends an SMS on its own thread and, once it is sent, asks the target screen to request the
 * action's extra URL, tagged load_download. A failed send shows a closable failure popup on that
 * screen instead of making the request.
 */
package unnamed;

final class SmsDownloadThread extends Thread
{

	private ItemAction action;
	private final String content;
	private final String phoneNumber;
	private final BaseScreen screen;

	SmsDownloadThread(ItemAction parent, String content, String phoneNumber, BaseScreen targetScreen)
	{
		this.action = parent;
		this.content = content;
		this.phoneNumber = phoneNumber;
		this.screen = targetScreen;
	}

	public void run()
	{
		PopupDialog dialog;
		try {
			ActionInfo.sendSms(content, phoneNumber, -1);
			screen.request(action.extra, "GET", null, false, "load_download");
		} catch (Exception ex) {
			dialog = Ui.createPopup(Strings.get("SHARE_FAIL"), screen, "", "", Strings.get("COMMON_CLOSE"), "close", 2);
			screen.showDialog(dialog);
		}
	}
}
