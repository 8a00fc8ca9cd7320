/*
 * Shows a server-supplied catalog in a MessageListPanel and handles paging and drill-down. On its
 * first show it downloads the catalog with tag "load_catalog". Results arrive through
 * onMessage("download_completed"), where the tag of the DownloadScreen overlay picks one of two
 * paths: rebuild this screen's list and paging, or open a new screen filled from the response. The
 * new screen can be a number lookup, dream book, text, nested category, price list or article
 * detail screen. Left and right keys fetch the page URLs taken from the last response's
 * "action_left" and "action_right" entries.
 */
package unnamed;

public final class CategoryScreen extends BaseScreen implements ActionListener {


    private MessageListPanel list;

    private String filter = "";

    /**
     * Package-visible so a parent can build a child screen that is already filled (see the
     * nested-category branch) and stop its first onShow from downloading.
     */
    boolean needsLoad = true;

    /**
     * Null when the last response had no URL for that direction.
     */
    private String prevPage, nextPage;

    public CategoryScreen() {
       this.rebuildList();

        OptionsMenu options = new OptionsMenu();
        options.addItem(new KeyAction(0, "Chọn"));


        addAction(options);
        setRightCommand(new MenuItem(1, "Trở lại"));
        super.setListener(this);
    }

    /**
     * Swaps in a new, empty panel so rows from the previous page are dropped. Callers run this
     * before setPaging and onResponse so the new data goes into the new panel.
     */
    public final void rebuildList() {
        int gap = Skin.gap;
        this.list = new MessageListPanel(gap, this, null, 0, this.filter);
        setWidgets(new WidgetHolder[]{this.list});
    }

    /**
     * Soft keys are enabled only for directions that have a URL. Example: a response with
     * action_right.url but no action_left gives prevPage null, nextPage set, and
     * setSoftKeys(false, true).
     */
    public final void setPaging(ServerResponse response) {
        handleResponse(response);
        this.prevPage = pageUrl(response, "action_left");
        this.nextPage = pageUrl(response, "action_right");
        setSoftKeys(this.prevPage != null, this.nextPage != null);
    }

    /**
     * Any failure along data, then key, then "url" (missing key, wrong type) turns into null,
     * which means no page in that direction.
     */
    private static String pageUrl(ServerResponse response, String key) {
        try {
            return response.data.getObject(key).getString("url");
        } catch (Exception e) {
            return null;
        }
    }

    public final void onAction(CommandEvent evt) {
        if (evt.getItem() instanceof MenuItem) {
            switch (((MenuItem) evt.getItem()).getId()) {
                case 1:
                    // Thumbnail loading stops before leaving, so the loader no longer feeds a
                    // panel that is off screen.
                    this.list.stopThumbLoader();
                    RenderThread.instance.getNavigator().showScreen(previousScreen);
                    break;
            }
        }
        else if (evt.getItem() instanceof KeyAction) {
            switch (((KeyAction) evt.getItem()).getId()) {
                case 0:
                    // "Select" goes through onMessage, so the list panel gets the same
                    // "list_select" event with a single empty-string argument.
                    onMessage("list_select", null);
                    break;
                case 2:
                    AppConfig.instance.openItem(this, AppConfig.instance.itemList[0]);
                    break;
            }
        }
    }

    /**
     * Stores the response URL as this screen's base URL before the list consumes the data.
     */
    public final void onResponse(ServerResponse response) {
        url = response.url;
        this.list.onResponse(response);
    }

    public final void onShow() {
        // Only the first show downloads; returning from a child screen keeps the loaded list. The
        // flag is cleared once the request is issued, not when it succeeds.
        if (this.needsLoad) {
            download(AppConfig.instance.settings.catalogUrl + AppConfig.instance.buildParams(), "GET", null, false, "load_catalog");
            this.needsLoad = false;
        }
    }

    public final void onFrameTick(int elapsedMillis) {
        super.onFrameTick(elapsedMillis);
        this.list.onTick(elapsedMillis);
    }

    public final boolean onKeyPressed(int key) {
        // Key -8 asks for the next page and key -4 for the previous one. Both add the shared query
        // parameters and reuse tag "load_catalog", so the result replaces this list in place. The
        // key still goes on to the base class below.
        if (key == -8) {
            if (this.hasRightAction) {
                download(new StringBuffer().append(nextPage).append(AppConfig.instance.buildParams()).toString(), "GET", null, false, "load_catalog");
            }
        }
        else if (key == -4) {
            if (this.hasLeftAction) {
                download(new StringBuffer().append(prevPage).append(AppConfig.instance.buildParams()).toString(), "GET", null, false, "load_catalog");
            }
        }
        if (super.onKeyPressed(key)) return true;
        return false;
    }

    public final void paint(GraphicsWrapper g, boolean drawFocusRing) {
        super.paint(g, drawFocusRing);
    }

    public final void onMessage(String eventId, Object[] args) {
        System.out.println(eventId);
        if ("list_select".equals(eventId))
        {
            this.list.onMessage(eventId, new Object[] { "" });
        }
        else if (eventId.equals("download_completed")) {
            // The response and tag are read from the overlay before dismissDialog removes it. With
            // no overlay the event is ignored.
            if (this.overlay == null) {
                return;
            }
            DownloadScreen dl = (DownloadScreen) this.overlay;
            ServerResponse response = dl.getResponse();
            dismissDialog();
            // The order matters: a fresh panel first, then paging from the response, then the
            // rows, so the new data lands in the new panel.
            if ("load_catalog".equals(dl.getTag())) {
                rebuildList();
                setPaging(response);
                onResponse(response);
                url = response.url;
            }
            else if (("load_cate".equals(dl.getTag())) || (("load_download".equals(dl.getTag())) && ("load_cate".equals(lastAction))))
            {
                String responseType = response.type;
                if ("SS".equals(responseType)) {
                    System.out.println("Vao man hinh soi so");
                    // The lookup screens take whatever screen the navigator is showing as their
                    // parent, so Back returns there.
                    BaseScreen prev = RenderThread.instance.getNavigator().getCurrentScreen();
                    NumberLookupScreen lotto = new NumberLookupScreen();
                    lotto.setTitle(getTitle());
                    lotto.onResponse(response);
                    lotto.setParent(prev);
                    RenderThread.instance.getNavigator().showScreen(lotto);
                } else if ("SM".equals(responseType)) {
                    System.out.println("Vao man hinh So Mo");
                    BaseScreen prev = RenderThread.instance.getNavigator().getCurrentScreen();
                    DreamBookScreen lotto = new DreamBookScreen();
                    lotto.setTitle(getTitle());
                    lotto.onResponse(response);
                    lotto.setParent(prev);
                    RenderThread.instance.getNavigator().showScreen(lotto);
                } else if ("CONTENT".equals(response.type)) {
                    TextScreen text = new TextScreen();
                    text.setTitle(getTitle());
                    // If the first item has no readable "text", the error is printed and the text
                    // screen still opens, empty.
                    try {
                        text.appendText(response.items.getMap(0).getString("text"), "");
                    } catch (AppException e) {
                        e.printStackTrace();
                    }
                    text.setParent(this);
                    RenderThread.instance.getNavigator().showScreen(text);
                } else {
                    // Any other type opens a nested category screen filled straight from this
                    // response. Setting needsLoad to false stops its onShow from downloading the
                    // root catalog again.
                    CategoryScreen cate = new CategoryScreen();
                    cate.needsLoad = false;
                    cate.rebuildList();
                    cate.setPaging(response);

                    cate.setTitle(getTitle());
                    cate.onResponse(response);
                    cate.setParent(this);
                    RenderThread.instance.getNavigator().showScreen(cate);
                }

            }
            else if (("load_item".equals(dl.getTag())) || (("load_download".equals(dl.getTag())) && ("load_item".equals(lastAction))))
            {
                // ok becomes 1 only when data has a "type" equal to "XSKQ", which opens a
                // PriceListScreen. Every other case, including a read error, opens an
                // ArticleDetailScreen.
                int ok = 0;
                if (response.data.has("type")) {
                    try {
                        if ("XSKQ".equals(response.data.getString("type"))) {
                            ok = 1;
                        }
                    } catch (AppException e) {
                        e.printStackTrace();
                    }
                }

                BaseScreen next;
                if (ok != 0) {
                    next = new PriceListScreen();
                } else {
                    next = new ArticleDetailScreen();
                }
                next.setTitle(getTitle());
                next.setParent(this);
                next.onResponse(response);
                RenderThread.instance.getNavigator().showScreen(next);
            }
            else if ("load_more".equals(dl.getTag())) {
                // The response goes to the current list without a rebuild and without changing the
                // paging.
                onResponse(response);
            }
        }
        else if (("cancel".equals(eventId)) || ("close".equals(eventId))) {
                dismissDialog();
        }
        else if ("download_canceled".equals(eventId)) {
                dismissDialog();
        } else if (eventId.equals("okdate")) {
            // Needs args with a String at index 0; otherwise the cast or index throws.
            String value = (String) args[0];
            this.list.onMessage("okdate", new Object[]{value});
        }

    }
}
