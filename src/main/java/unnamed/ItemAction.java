package unnamed;

import java.util.Calendar;

/**
 * Runs an item's action by its type code. For the SMS types the url holds "text number".
 */
public final class ItemAction implements Runnable {

    private static final String NONE = "aNON";
    private static final String BROWSE = "aWEB";
    private static final String SMS = "aSMS";
    private static final String ACTIVATE = "aACT";
    private static final String RENEW = "aREN";
    private static final String REGISTER = "aREG";

    private final String type;
    private final String url;
    public BaseScreen screen;
    public String extra;

    public ItemAction(String type, String url, BaseScreen screen) {
        this(type, url, screen, null);
    }

    public ItemAction(String type, String url, BaseScreen screen, String extra) {
        this.type = type == null ? "" : type;
        this.url = url == null ? "" : url;
        this.screen = screen;
        this.extra = extra;
    }

    public final void execute() {
        // Split at the last space: "ABC 123" gives text "ABC" and number "123". Without a space,
        // text is "" and number is the whole string.
        int split = url.lastIndexOf(' ');
        String text = split < 0 ? "" : url.substring(0, split).trim();
        String number = url.substring(split + 1).trim();
        // "aNON" or an empty url does nothing.
        if (NONE.equals(type) || "".equals(url)) {
            return;
        } else if (BROWSE.equals(type)) {
            AppUtils.openPlatformUrl(url);
        } else if (SMS.equals(type) && extra != null) {
            new SmsDownloadThread(this, text, number, screen).start();
        } else if (SMS.equals(type)) {
            AppUtils.sendSmsInBackground(text, number, screen, Strings.get("PURCHASE_OK"));
        } else if (ACTIVATE.equals(type)) {
            new ActivateThread(this, text, number).start();
        } else if (RENEW.equals(type)) {
            Calendar now = Calendar.getInstance();
            // Uses extra if given, otherwise today as year-month-day without zero padding. MONTH
            // gets +1 because Calendar counts months from 0.
            AppSettings.pendingRegistrationDay = extra != null ? extra : now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-"
                    + now.get(Calendar.DAY_OF_MONTH);
            new RenewThread(this, text, number).start();
        } else if (REGISTER.equals(type)) {
            // Registration sends its SMS on a new thread through run().
            new Thread(this).start();
        } else {
            // Any other type loads the url as a page with the app's parameters added.
            screen.loadUrl(url + AppConfig.instance.buildParams(), "GET", null, false, "load_download");
        }
    }

    public final void run() {
        int split = url.lastIndexOf(' ');
        try {
            ActionInfo.sendSms(split < 0 ? "" : url.substring(0, split).trim(), url.substring(split + 1).trim(), -1);
        } catch (Exception e) {
            screen.showDialog(Ui.createPopup("Không gửi được tin nhắn, hãy kiểm tra lại tài khoản hoặc sóng điện thoại",
                    screen, "", "", Strings.get("COMMON_CLOSE"), "close", 2));
            return;
        }
        ActionInfo info = new ActionInfo();
        info.type = type;
        info.url = url;
        // On success the screen gets "tryreg" with the action's type and url.
        screen.onMessage("tryreg", new Object[] {info});
    }
}
