package unnamed;

final class ShareThread extends Thread
{
    private final String fileName;
    private final String filePath;
    private final String message;
    private final BaseScreen screen;
    
    ShareThread(final String fileName, final String filePath, final String message, final BaseScreen screen) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.message = message;
        this.screen = screen;
    }
    
    @Override
    public final void run() {
        PopupDialog dialog;
        try {
            ActionInfo.sendSms(this.fileName, this.filePath, -1);
            dialog = Ui.createDialog(this.message, this.screen, "", "", Strings.get("COMMON_CLOSE"), "close", 3);
        }
        catch (Exception ex) {
            dialog = Ui.createDialog(Strings.get("SHARE_FAIL"), this.screen, "", "", Strings.get("COMMON_CLOSE"), "close", 2);
        }
        this.screen.showDialog(dialog);
    }
}
