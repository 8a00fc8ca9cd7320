/*
 * Sends an SMS on a separate thread, then shows a close dialog on the given screen: the supplied
 * message if sending succeeded, or the share-failure text if it threw.
 */
package unnamed;

final class ShareThread extends Thread
{
    private final String smsBody;
    private final String smsRecipient;
    private final String message;
    private final BaseScreen screen;
    
    ShareThread(final String smsBody, final String smsRecipient, final String message, final BaseScreen screen) {
        this.smsBody = smsBody;
        this.smsRecipient = smsRecipient;
        this.message = message;
        this.screen = screen;
    }
    
    @Override
    public final void run() {
        PopupDialog dialog;
        try {
            ActionInfo.sendSms(this.smsBody, this.smsRecipient, -1);
            dialog = Ui.createDialog(this.message, this.screen, "", "", Strings.get("COMMON_CLOSE"), "close", 3);
        }
        catch (Exception ex) {
            dialog = Ui.createDialog(Strings.get("SHARE_FAIL"), this.screen, "", "", Strings.get("COMMON_CLOSE"), "close", 2);
        }
        this.screen.showDialog(dialog);
    }
}
