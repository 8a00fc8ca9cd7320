/*
 * List panel that turns server responses into list entries and reacts to their selection.
 * onResponse appends an optional banner from the parent screen's link, one ActionItem per JSON
 * item and, depending on mode and how many items are loaded, a placeholder "more" entry, then
 * starts an ImageLoader for missing avatars whose bytes return through onDataReceived keyed by
 * item key. Selecting the placeholder opens a SubCatalogScreen, the banner runs its ItemAction,
 * and an item either reloads the parent with the stored date filter or opens a new screen.
 * loadedCount and totalCount carry across successive responses.
 */
package unnamed;

import java.util.Vector;

public final class MessageListPanel extends WidgetHolder implements DownloadListener {

    private ImageLoader worker;
    private Vector labels;
    private BaseScreen parentScreen;
    /**
     * In mode 0 the placeholder is appended only while more items remain; in other modes it is
     * appended after every response.
     */
    private int mode;
    private Widget placeholderItem;
    private boolean bannerAdded;
    /**
     * Starts at 30 and can only be lowered by the server's "total".
     */
    private int totalCount;
    private int loadedCount;
    private String filter;

    public MessageListPanel(final int verticalLimit, final BaseScreen parentScreen, Widget placeholderItem, int mode) {

        super();

        String[] labelStrings = {"KP_LVS", "KP_TL", "KP_CT", "KP_PT", "KP_TN", "KP_GQ"};

        this.mode = 0;
        this.totalCount = 30;
        this.bannerAdded = false;
        this.labels = new Vector();

        ItemList messageList;
        // The list fills the space between verticalLimit and the bottom bar.
        messageList = new ScrollList(verticalLimit, Ui.height - verticalLimit - Skin.bottomHeight, parentScreen);
        this.placeholderItem = placeholderItem;

        this.mode = mode;
        messageList.focusFirst();
        messageList.layout();
        messageList.setWrapAround(true);
        widget = messageList;

        this.parentScreen = parentScreen;
    }

    public MessageListPanel(int verticalLimit, BaseScreen parentScreen, Widget placeholderItem, int mode, String filter) {
        this(verticalLimit, parentScreen, placeholderItem, mode);
        this.filter = filter;
    }

    public final void onResponse(final ServerResponse response) {

        parentScreen.url = response.url;

        ItemList messageList;
        messageList = (ItemList) widget;

        // The banner entry is added at most once for the life of the panel.
        if ((parentScreen.link != null) && !bannerAdded) {
            final ItemAction menuAction;
            menuAction = new ItemAction(parentScreen.link.type, parentScreen.link.url, parentScreen);
            final ScrollingText categoryItem;
            categoryItem = new ScrollingText(parentScreen.link.title, parentScreen.link.id + "");
            categoryItem.setData(menuAction);
            messageList.addItem(categoryItem);
            bannerAdded = true;
        }

        final JsonArray array = response.items;
        final int total = array.size();

        // The placeholder is taken off the end so new items go before it and it can be appended
        // again below.
        if ((messageList.getLastItem() == placeholderItem) && (placeholderItem instanceof ActionItem)) {

            messageList.removeItem(placeholderItem);
        }

        try {
            // If "total" is missing or not a number, the exception skips every item of this
            // response, yet loadedCount below still grows by the array size.
            final int serverTotal = Integer.parseInt(response.data.getString("total"));
            // With totalCount 30, a server total of 12 lowers it to 12, while a total of 50 leaves
            // it at 30.
            if (serverTotal < totalCount) {
                totalCount = serverTotal;
            }

            ActionItem item;
            JsonObject o;

            // set once the "group 2" section header has been added
            int groupHeaderAdded = 0;
            for (int i = 0; i < total; i++) {
                o = array.getObject(i);

                String avatarURL = "";
                if (o.has("avatar")) {
                    avatarURL = o.getString("avatar");
                }

                String info = "";
                if (o.has("info")) {
                    info = o.getString("info");
                }

                // "title" and "id" are required; an item without them ends the loop, keeping the
                // items added before it.
                item = new ActionItem(
                        o.getString("title"),
                        info,
                        avatarURL,
                        o.getString("id"),
                        0);

                JsonObject actionJson;
                if (o.has("action")) {
                    actionJson = o.getObject("action");
                    if (actionJson.has("url")) {
                        item.actionValue = actionJson.getString("url");
                    }
                }
                // Both the "hot" and "money" badges clear the item's icon.
                if (o.has("avatar2")) {
                    String avatarBadge = o.getString("avatar2");
                    if ("hot".equals(avatarBadge)) {
                        item.icon = null;
                    } else if ("money".equals(avatarBadge)) {
                        item.icon = null;
                    }
                }
                if (o.has("group")) {
                    // The counter is local, so each response adds at most one hidden header,
                    // placed before its first group "2" item; group "0" items get a pale
                    // background.
                    if (o.getString("group").equals("2") && groupHeaderAdded == 0) {
                        groupHeaderAdded = 1;
                        HeaderLabel groupHeader;
                        groupHeader = new HeaderLabel("Chuyên mục");
                        groupHeader.setVisible(false);
                        messageList.addItem(groupHeader);
                    } else if (o.getString("group").equals("0")) {
                        item.bgColor = 0xFFFBE5;
                    }
                }
                messageList.addItem(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mode == 0) {

            // With totalCount 12, a first page of 5 gives loadedCount 5 and the placeholder is
            // added; a second page of 7 reaches 12 and it is not. An empty first page keeps
            // loadedCount at 0, so no placeholder appears.
            loadedCount += total;
            if ((loadedCount < totalCount) && (loadedCount > 0)) {
                messageList.addItem(placeholderItem);
            }

            // Focus moves to the top only when nothing is selected or the banner is, so a
            // selection made on earlier pages is kept.
            if (messageList.getSelected() == null || messageList.getSelected() instanceof ScrollingText) {
                messageList.focusFirst();
            }

        } else {
            messageList.addItem(placeholderItem);
            messageList.focusFirst();
        }

        // Layout runs once after all additions; then the parent focuses this panel and thumbnail
        // loading starts.
        messageList.layout();

        parentScreen.focusPage(this);
        startThumbnailLoad();

    }

    public final void onCancel() {
    }

    public final void onTick(final int elapsed) {
        ItemList messageList;
        messageList = (ItemList) widget;
        messageList.advanceScroll(elapsed);

    }

    public final void onLoadFinished() {
    }

    public final void onMessage(final String message, final Object data[]) {

        if ("list_select".equals(message)) {
            // The loader is stopped before any navigation or reload so it does not keep feeding
            // this list.
            stopThumbLoader();
            final ItemList messageList;
            final Widget selected;
            messageList = (ItemList) widget;
            selected = messageList.getSelected();

            // In mode 1 the new screen gets the current catalog item's url; in other modes its url
            // is not set here.
            if (selected != null && selected == placeholderItem) {
                final BaseScreen screen;
                screen = RenderThread.instance.getNavigator().getCurrentScreen();

                final BaseScreen nextScreen;
                nextScreen = new SubCatalogScreen();

                if (mode == 1) {
                    nextScreen.url = AppConfig.instance.currentItem.url;
                }

                nextScreen.setTitle(screen.getTitle());
                nextScreen.setParent(screen);
                RenderThread.instance.getNavigator().showScreen(nextScreen);
            } else if (selected instanceof ScrollingText) {
                ItemAction action;
                action = (ItemAction) selected.getData();
                action.execute();
            } else if (selected instanceof ActionItem) {
                ActionItem item;
                item = (ActionItem) selected;
                final BaseScreen screen;
                screen = RenderThread.instance.getNavigator().getCurrentScreen();

                int id;
                id = 0;
                try {
                    // A key that is not a number leaves id at 0.
                    id = Integer.parseInt(item.getItemKey());
                } catch (Exception e) {
                }

                // The parent's url is used as a prefix, so a url "U" and item key "42" give "U42".
                String nextUrl;
                nextUrl = new StringBuffer().
                        append(parentScreen.url).
                        append(id).toString();

                // With a date filter the parent screen reloads in place instead of opening a new
                // one: base url, id, filter and the app's parameters are joined, and the request
                // is tagged "load_item" when the item has an action url, otherwise "load_cate".
                if (filter != null) {
                    parentScreen.loadUrl(new StringBuffer().append(item.actionValue != null ? item.actionValue : parentScreen.url).append(id).append(filter).append(AppConfig.instance.buildParams()).toString(), "GET", null, false, item.actionValue != null ? "load_item" : "load_cate");
                    return;
                }

                BaseScreen nextScreen;
                // An item with an action url opens a DynamicFormScreen at that url plus id; any
                // other opens a SubCatalogScreen at the parent url plus id.
                if ((item.actionValue != null)) {
                    nextScreen = new DynamicFormScreen();
                    nextUrl = new StringBuffer().append(item.actionValue).append(id).toString();
                } else {
                    nextScreen = new SubCatalogScreen();
                }
                nextScreen.setTitle(item.getLabel());
                nextScreen.setParent(screen);
                nextScreen.url = nextUrl;
                RenderThread.instance.getNavigator().showScreen(nextScreen);

            }

        } else if ("okdate".equals(message)) {
            // The first data element becomes a "&date=" filter that applies to the next item
            // selection.
            filter = "&date=" + data[0];
        }
    }

    private void startThumbnailLoad() {

        // As && binds tighter than ||, loading is skipped for TXT lists when showThumbnails is 0,
        // for other types when thumbMedia is 0, and for MP3 lists always.
        if (AppSettings.showThumbnails == 0 && AppConfig.instance.currentItem.type.equals("TXT")
                || AppSettings.thumbMedia == 0 && !AppConfig.instance.currentItem.type.equals("TXT")
                || AppConfig.instance.currentItem.type.equals("MP3")) {
            return;
        }

        // The previous loader is stopped and its queue cleared so only avatars still missing in
        // the current list are requested.
        stopThumbLoader();
        labels.removeAllElements();
        final ItemList messageList;
        messageList = (ItemList) widget;
        ActionItem item;

        for (Widget loopWidget = messageList.items.first(); loopWidget != null; loopWidget = loopWidget.getNext()) {
            if (loopWidget instanceof ActionItem) {
                item = (ActionItem) loopWidget;
                // Items whose image is already loaded or whose avatar url is empty are skipped.
                if (!item.isImageLoaded() && item.getAvatarUrl() != null && !item.getAvatarUrl().equals("")) {
                    labels.addElement(new NamedPair("" + item.getItemKey(), item.getAvatarUrl()));
                }
            }
        }

        if (labels.size() > 0) {

            // A new loader is created on each call, with this panel as its listener.
            worker = new ImageLoader(this);
            worker.setItems(labels);
            worker.start();

        }

    }

    /**
     * The id is the item key queued in startThumbnailLoad, so the list matches the bytes to the
     * item by key.
     */
    public final void onDataReceived(final String id, final byte data[]) {
        ItemList list;
        list = (ItemList) widget;
        list.setItemData(id, data, null);
    }

    /**
     * An unfinished loader is cancelled and stopped; the reference is dropped in both cases so the
     * next load starts fresh.
     */
    public final void stopThumbLoader() {
        if (worker != null) {
            if (!worker.isFinished()) {
                worker.cancel();
                worker.stopSafely();

            }
            worker = null;
        }
    }
}
