/*
 * Holds the app's settings as static fields that the rest of the program reads directly. init
 * first takes host, base URL and version from MIDlet properties, resets several display fields to
 * defaults, then lets loadSettings overwrite them from the stored JSON config, and finally hands
 * the "gim_stock" record's text to AppUtils.storeItems. saveSettings writes the same keys back as
 * one JSON object, so the key names in both methods must stay in step. init has to run before
 * other code relies on these values.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public final class AppSettings {

    /**
     * Replaced in init by the "baseurl" application property when it is present.
     */
    public static String baseUrl = "http://app.example/";

    /**
     * Replaced in init by the "host" application property when it is present.
     */
    public static String host = "app.example";

    public static String appParam = "";
    public static String chargePrompt = "Bạn có muốn gửi tin nhắn nạp tiền không ?";
    public static String changeNumberPrompt = "Bạn có muốn gửi tin nhắn đổi số điện thoại không ?";

    /**
     * The int settings below are stored as quoted strings and read back with Integer.parseInt in
     * loadSettings.
     */
    public static int atv = 0;
    public static int type = 0;
    public static int number = 5;
    public static int numberMedia = 5;
    public static int showThumbnails = 0;
    public static int thumbMedia = 1;
    public static String version;
    public static int viewMode = 0;
    /**
     * Private, so it is only ever set by loadSettings and written out by saveSettings.
     */
    private static String defaultFilePath = "";

    public static Vector stockCodes = new Vector();

    public static int pageSize = 9;

    public static String registrationDay = "";

    public static String pendingRegistrationDay = null;

    public static boolean activate = false;

    public static void init(final MIDlet midlet) {
        try {
            // The local variable shadows the field, which is why the assignment below has to name
            // AppSettings.host.
            String host = midlet.getAppProperty("host");

            if (host != null) {
                AppSettings.host = host;
            }

            String baseurl = midlet.getAppProperty("baseurl");

            if (baseurl != null) {
                baseUrl = baseurl;
            }

            version = midlet.getAppProperty("MIDlet-Version");

            // A missing or empty MIDlet-Version property falls back to "1.1.0".
            if (version == null || version.equals("")) {
                version = "1.1.0";
            }

            // These defaults are set before loadSettings, so any stored value wins; note that
            // numberMedia becomes 10 here, not the field's initial 5.
            type = 0;
            number = 5;
            numberMedia = 10;
            showThumbnails = 0;
            thumbMedia = 1;

            loadSettings();

            RecordStorage.getInstance();
            try {
                // A missing record or any failure while reading or storing it ends init silently,
                // whereas errors earlier in init are printed by the outer catch.
                byte[] stockRecord = RecordStorage.readRecord("gim_stock", "");
                if (stockRecord == null) {
                    return;
                }
                String stockText = new String(stockRecord);
                AppUtils.storeItems(stockText);
            } catch (Exception e) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when no config is stored or parsing fails. Keys are applied one by one, so a
     * bad value stops part way: with {"type":"2","number":"x"}, type is already 2 when parseInt
     * throws and every later key keeps its old value.
     */
    private static boolean loadSettings() {
        String configJson = RecordStorage.getInstance().loadConfig();
        if (configJson != null && !configJson.equals("")) {
            try {
                JsonObject settings = new JsonObject(configJson);

                if (settings.has("type")) {
                    type = Integer.parseInt(settings.getString("type"));
                }
                if (settings.has("number")) {
                    number = Integer.parseInt(settings.getString("number"));
                }
                if (settings.has("number_media")) {
                    numberMedia = Integer.parseInt(settings.getString("number_media"));
                }
                if (settings.has("show")) {
                    showThumbnails = Integer.parseInt(settings.getString("show"));
                }
                if (settings.has("atv")) {
                    atv = Integer.parseInt(settings.getString("atv"));
                }
                if (settings.has("viewMode")) {
                    viewMode = Integer.parseInt(settings.getString("viewMode"));
                }

                if (settings.has("defaultFilePath")) {
                    defaultFilePath = settings.getString("defaultFilePath");
                }
                if (settings.has("thumbMedia")) {
                    thumbMedia = Integer.parseInt(settings.getString("thumbMedia"));
                }
                if (settings.has("activate")) {
                    activate = settings.getBoolean("activate");
                }
                return true;
            } catch (Exception e) {
                return false;
            }

        } else {
            return false;
        }

    }

    /**
     * Builds the JSON by plain concatenation with every value quoted, for example
     * {"type":"0","number":"5",...,"show":"0"}. showThumbnails is saved under "show" and
     * numberMedia under "number_media", the same keys loadSettings looks for.
     */
    public static boolean saveSettings() {
        String configJson = "";

        configJson = configJson + "{\"type\":\"";
        configJson = configJson + type;
        configJson = configJson + "\"";

        configJson = configJson + ",\"number\":\"";
        configJson = configJson + number;
        configJson = configJson + "\"";

        configJson = configJson + ",\"number_media\":\"";
        configJson = configJson + numberMedia;
        configJson = configJson + "\"";

        configJson = configJson + ",\"atv\":\"";
        configJson = configJson + atv;
        configJson = configJson + "\"";

        configJson = configJson + ",\"viewMode\":\"";
        configJson = configJson + viewMode;
        configJson = configJson + "\"";

        configJson = configJson + ",\"defaultFilePath\":\"";
        configJson = configJson + defaultFilePath;
        configJson = configJson + "\"";

        configJson = configJson + ",\"thumbMedia\":\"";
        configJson = configJson + thumbMedia;
        configJson = configJson + "\"";

        configJson = configJson + ",\"activate\":\"";
        configJson = configJson + activate;
        configJson = configJson + "\"";

        configJson = configJson + ",\"show\":\"";
        configJson = configJson + showThumbnails;
        configJson = configJson + "\"";

        configJson = configJson + "}";

        try {
            // Returns the storage result, or false after printing any exception.
            return RecordStorage.getInstance().saveConfig(configJson);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
