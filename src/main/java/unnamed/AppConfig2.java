package unnamed;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public final class AppConfig2 {

    public static String baseUrl = "http://app.example/";

    public static String host = "app.example";

    public static String emptyText = "";
    public static String chargePrompt = "Bạn có muốn gửi tin nhắn nạp tiền không ?";
    public static String changeNumberPrompt = "Bạn có muốn gửi tin nhắn đổi số điện thoại không ?";

    static {
        new StringBuffer(String.valueOf(baseUrl)).append("/message").toString();
    }

    public static int atv = 0;
    public static int type = 0;
    public static int number = 5;
    public static int numberMedia = 5;
    public static int show = 0;
    public static int thumbMedia = 1;
    public static String version;
    public static int viewMode = 0;
    private static String defaultFilePath = "";

    public static Vector items = new Vector();

    public static int pageSize = 9;

    public static String label = "";

    public static String pending = null;

    public static boolean activate = false;

    public static void init(final MIDlet midlet) {
        try {
            String host;

            host = midlet.getAppProperty("host");

            if (host != null) {
                AppConfig2.host = host;
            }

            String baseurl;
            baseurl = midlet.getAppProperty("baseurl");

            if (baseurl != null) {
                baseUrl = baseurl;
            }

            version = midlet.getAppProperty("MIDlet-Version");

            if (version == null || version.equals("")) {
                version = "1.1.0";
            }

            type = 0;
            number = 5;
            numberMedia = 10;
            show = 0;
            thumbMedia = 1;

            loadSettings();

            RecordStorage.getInstance();
            try {
                byte[] dataByte;
                dataByte = RecordStorage.readRecord("gim_stock", "");
                if (dataByte == null) {
                    return;
                }
                String datInfo;
                datInfo = new String(dataByte);
                AppUtils.storeItems(datInfo);
            } catch (Exception e) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean loadSettings() {
        String dataBlock;
        dataBlock = RecordStorage.getInstance().loadConfig();
        if (dataBlock != null && !dataBlock.equals("")) {
            try {
                JsonObject settings;
                settings = new JsonObject(dataBlock);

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
                    show = Integer.parseInt(settings.getString("show"));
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

    public static boolean saveSettings() {
        String dataBlock;
        dataBlock = "";

        dataBlock = dataBlock + "{\"type\":\"";
        dataBlock = dataBlock + type;
        dataBlock = dataBlock + "\"";

        dataBlock = dataBlock + ",\"number\":\"";
        dataBlock = dataBlock + number;
        dataBlock = dataBlock + "\"";

        dataBlock = dataBlock + ",\"number_media\":\"";
        dataBlock = dataBlock + numberMedia;
        dataBlock = dataBlock + "\"";

        dataBlock = dataBlock + ",\"atv\":\"";
        dataBlock = dataBlock + atv;
        dataBlock = dataBlock + "\"";

        dataBlock = dataBlock + ",\"viewMode\":\"";
        dataBlock = dataBlock + viewMode;
        dataBlock = dataBlock + "\"";

        dataBlock = dataBlock + ",\"defaultFilePath\":\"";
        dataBlock = dataBlock + defaultFilePath;
        dataBlock = dataBlock + "\"";

        dataBlock = dataBlock + ",\"thumbMedia\":\"";
        dataBlock = dataBlock + thumbMedia;
        dataBlock = dataBlock + "\"";

        dataBlock = dataBlock + ",\"activate\":\"";
        dataBlock = dataBlock + activate;
        dataBlock = dataBlock + "\"";

        dataBlock = dataBlock + ",\"show\":\"";
        dataBlock = dataBlock + show;
        dataBlock = dataBlock + "\"";

        dataBlock = dataBlock + "}";

        try {
            return RecordStorage.getInstance().saveConfig(dataBlock);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
