package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Singleton holding service menu state. It checks the server's app list once, then shows a pending
 * theme or item update screen before the normal menu.
 */
public final class AppConfig implements DownloadCallback {

    public static AppConfig instance = new AppConfig();

    public final AppConfig settings = this;
    public String catalogUrl;
    public ServiceItem currentItem;
    public ServiceItem[] itemList;
    public Hashtable params = new Hashtable();
    public Hashtable cache = new Hashtable();
    public boolean tabAdShown;
    public int bytesDownloaded;
    public Theme theme;
    public String version;

    private String prefix = "";
    private DownloadThread check;
    private boolean checked;
    private ServerResponse themeUpdate;
    private ServerResponse itemUpdate;
    private BaseScreen shown;

    /**
     * Any failure reading the saved list or theme leaves itemList or theme null instead of failing
     * the singleton's static creation.
     */
    private AppConfig() {
        try {
            JsonObject saved = new JsonObject(RecordStorage.getInstance().loadServiceConfig());
            version = saved.getString("version");
            itemList = parseItems(saved);
        } catch (Exception e) {
            itemList = null;
        }
        try {
            theme = parseTheme(new JsonObject(new String(RecordStorage.readRecord("gim_theme", ""), "UTF-8")));
        } catch (Exception e) {
            theme = null;
        }
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Example: prefix "&u=1", number 5, numberMedia 10 gives "&u=1&n=5&nm=10".
     */
    public String buildParams() {
        return prefix + "&n=" + AppSettings.number + "&nm=" + AppSettings.numberMedia;
    }

    /**
     * Only mod 0 clears the item; any other value leaves it unchanged.
     */
    public void clearCurrentItem(int mod) {
        if (mod == 0) {
            currentItem = null;
        }
    }

    /**
     * Until the check finishes, this only starts the download, at most once since check stays set,
     * and returns. onDownloadState sets checked and calls back here.
     */
    public void openMenu() {
        if (!checked) {
            if (check == null) {
                check = new DownloadThread(this);
                check.setRequest(Downloader.absoluteUrl("home.xm?a=getapplist" + buildParams() + "&v=" + AppSettings.version
                        + "&atv=" + AppSettings.atv), "GET", null);
                check.useCache = false;
                check.start();
            }
            return;
        }
        // While the splash is still current on the render thread and a screen was already shown,
        // nothing more is pushed.
        if (shown != null && Thread.currentThread() == RenderThread.instance
                && RenderThread.instance.getNavigator().getCurrentScreen() instanceof SplashScreen) {
            return;
        }
        // A theme update wins over an item update. Each is cleared when consumed, so later calls
        // show the other one, then the menu.
        ServerResponse update = themeUpdate != null ? themeUpdate : itemUpdate;
        if (update != null) {
            if (update == themeUpdate) {
                themeUpdate = null;
            } else {
                itemUpdate = null;
            }
            ServiceUpdateScreen order = new ServiceUpdateScreen();
            show(order);
            order.onResponse(update);
            return;
        }
        // An empty array rather than null lets the menu build when nothing was saved or
        // downloaded.
        if (itemList == null) {
            itemList = new ServiceItem[0];
        }
        AdPage menu = new AdPage();
        menu.loadCells();
        show(menu);
    }

    private void show(BaseScreen screen) {
        ScreenStack navigator = RenderThread.instance.getNavigator();
        // Off the render thread, waits up to 100 × 20 ms = 2 s for a previously shown update
        // screen to become current before replacing it. Interrupts are ignored.
        for (int i = 0; i < 100 && shown instanceof ServiceUpdateScreen && navigator.getCurrentScreen() != shown
                && Thread.currentThread() != RenderThread.instance; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }
        }
        shown = screen;
        navigator.showScreen(screen);
    }

    public void onDownloadState(int state, int a, int b) {
        // Only state 3 carries data. States 3 and 4 both end the check, so a failed or unparseable
        // download still reaches the menu.
        if (state == 3) {
            try {
                String text = new String(check.getData(), "UTF-8");
                ServerResponse update = new ServerResponse(text);
                if (update.data.has("theme") && !sameTheme(parseTheme(update.data))) {
                    themeUpdate = update;
                }
                // Parsed again so removing "theme" here cannot alter the object held in
                // themeUpdate.
                update = new ServerResponse(text);
                update.data.remove("theme");
                String newVersion = update.data.getString("version");
                if (itemList == null || itemList.length == 0 || newer(newVersion)) {
                    itemUpdate = update;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (state == 3 || state == 4) {
            checked = true;
            openMenu();
        }
    }

    /**
     * Integer versions compare numerically ("10" beats "9"). If either fails to parse, including a
     * null saved version, any difference counts as newer.
     */
    private boolean newer(String newVersion) {
        try {
            return Integer.parseInt(newVersion) > Integer.parseInt(version);
        } catch (Exception e) {
            return !newVersion.equals(version);
        }
    }

    /**
     * Stored theme fields hold bare file names while the server sends paths, so server values are
     * reduced to file names first. No stored theme means not the same.
     */
    private boolean sameTheme(Theme t) {
        return theme != null && theme.primaryUrl.equals(AppUtils.fileNameFromPath(t.primaryUrl))
                && theme.secondaryUrl.equals(AppUtils.fileNameFromPath(t.secondaryUrl))
                && theme.extraUrl.equals(AppUtils.fileNameFromPath(t.extraUrl));
    }

    public void openItem(BaseScreen from, ServiceItem item) {
        // "GRP" items only run their action; currentItem and catalogUrl stay unchanged.
        if ("GRP".equals(item.type)) {
            try {
                new ItemAction(item.action.getString("type"), item.action.getString("url"), from).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        currentItem = item;
        catalogUrl = item.url;
        BaseScreen screen;
        if ("CAT".equals(item.type)) {
            screen = new CatalogScreen();
        } else if ("LOT".equals(item.type)) {
            screen = new CategoryScreen();
        } else if ("SUB".equals(item.type)) {
            screen = new SubCatalogScreen();
        } else if ("DAY".equals(item.type)) {
            DaySelectScreen days = new DaySelectScreen();
            // Day screens are primed with a null response before being shown.
            days.onResponse(null);
            screen = days;
        } else if ("STK".equals(item.type)) {
            screen = new StockListScreen();
        } else if ("STS".equals(item.type)) {
            screen = new SearchStockScreen();
        } else if ("FRM".equals(item.type)) {
            screen = new DynamicFormScreen();
        } else {
            screen = new ContentScreen();
        }
        screen.setTitle(item.title);
        screen.setUrl(item.url);
        screen.setParent(from);
        show(screen);
        // Only ContentScreen loads on open, after it is shown. The "load_catalog" title is what
        // ContentScreen matches to handle the catalog response.
        if (screen instanceof ContentScreen) {
            screen.loadUrl(item.url + buildParams(), "GET", null, false, "load_catalog");
        }
    }

    /**
     * Returns the first match, so with duplicate ids later entries are unreachable. A null list
     * yields null.
     */
    public static ServiceItem findItemById(int id, ServiceItem[] list) {
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i].id == id) {
                return list[i];
            }
        }
        return null;
    }

    public static ServiceItem[] parseItems(JsonObject data) {
        return parseItemList(data, false);
    }

    /**
     * A missing "active" counts as active; only "1" or "true" count as on. A bad entry stops
     * parsing but keeps the items already read.
     */
    public static ServiceItem[] parseItemList(JsonObject data, boolean activeOnly) {
        Vector list = new Vector();
        try {
            JsonArray array = data.getArray("item");
            for (int i = 0; i < array.size(); i++) {
                JsonObject o = array.getObject(i);
                String active = value(o, "active", "1");
                boolean on = "1".equals(active) || "true".equals(active);
                if (activeOnly && !on) {
                    continue;
                }
                String iconUrl = value(o, "iconUrl", "");
                // The icon defaults to the file name of iconUrl, and version defaults to 0.
                ServiceItem item = new ServiceItem(o.getString("title"), value(o, "url", ""), Integer.parseInt(o.getString("id")),
                        o.getString("type"), value(o, "icon", AppUtils.fileNameFromPath(iconUrl)), iconUrl,
                        Integer.parseInt(value(o, "version", "0")), on, o.getString("title"));
                if (!o.isNull("action")) {
                    item.action = o.getObject("action");
                }
                list.addElement(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServiceItem[] items = new ServiceItem[list.size()];
        list.copyInto(items);
        return items;
    }

    private static String value(JsonObject o, String key, String fallback) throws AppException {
        return o.isNull(key) ? fallback : o.getString(key);
    }

    /**
     * Saved under the current version, so the next start compares server versions against it.
     */
    public void saveItems(ServiceItem[] items) {
        StringBuffer list = new StringBuffer();
        for (int i = 0; i < items.length; i++) {
            list.append(i == 0 ? "" : ",").append(items[i].toJsonObject());
        }
        try {
            JsonObject saved = new JsonObject("{\"item\":[" + list + "]}");
            saved.put("version", version);
            RecordStorage.getInstance().saveServiceConfig(saved.toString());
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    /**
     * On error the returned Theme keeps only the fields set before the failure.
     */
    public static Theme parseTheme(JsonObject data) {
        Theme t = new Theme();
        try {
            JsonObject o = data.getObject("theme");
            t.primaryUrl = value(o, "primary", "");
            t.secondaryUrl = value(o, "secondary", "");
            t.extraUrl = value(o, "extra", "");
        } catch (AppException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * theme must be non-null here.
     */
    public void storeTheme() {
        try {
            JsonObject o = new JsonObject();
            o.put("primary", theme.primaryUrl);
            o.put("secondary", theme.secondaryUrl);
            o.put("extra", theme.extraUrl);
            RecordStorage.getInstance().saveTheme(new JsonObject().put("theme", o).toString());
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each skin image is replaced only if its file loads. The background is tiled across the
     * screen width.
     */
    public static void applyTheme() {
        Theme t = instance.theme;
        if (t == null) {
            return;
        }
        Image title = RecordStorage.getInstance().loadImage(t.primaryUrl);
        if (title != null) {
            Skin.arrowImage = title;
        }
        Image background = RecordStorage.getInstance().loadImage(t.secondaryUrl);
        if (background != null) {
            Skin.bubbleImage = Skin.tileImage(background, background.getWidth(), Ui.screenWidth, 11);
        }
        Image divider = RecordStorage.getInstance().loadImage(t.extraUrl);
        if (divider != null) {
            Skin.frameImage = divider;
        }
    }
}
