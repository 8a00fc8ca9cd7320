/*
 * Screen that shows the list for the current catalog item: an item of type "XSO" gets a
 * MessageListPanel in mode 1 with a "more" entry, any other type gets an ItemListPanel. Commands
 * and key actions are turned into a "list_select" message that the panel handles, a finished
 * download overlay is closed and its server response passed to the panel, and each frame tick is
 * forwarded so the panel can scroll.
 */
package unnamed;

public final class ContentScreen extends BaseScreen implements ActionListener {

    private WidgetHolder content;
    private ActionItem moreItem;

    public ContentScreen() {
        // Only the MessageListPanel branch uses this item, as the placeholder entry it appends to
        // the list.
        moreItem = new ActionItem(">>Xem thêm...", "more");

        final int verticalLimit;
        verticalLimit = Skin.gap;

        if (AppConfig.instance.currentItem.type.equals("XSO")) {
            content = new MessageListPanel(verticalLimit, this, moreItem, 1);
        } else {
            content = new ItemListPanel(verticalLimit, this);
        }

        setWidgets(new WidgetHolder[]{content});

        setLeftCommand(new MenuItem(0, "Chọn"));
        setRightCommand(new MenuItem(1, "Quay lại"));

        super.setListener(this);
    }

    /**
     * Menu id 1 goes back and any other menu id selects; key action 0 selects and 2 opens the app
     * menu. Both exits stop the panel's thumbnail loader before leaving the screen.
     */
    public final void onAction(final CommandEvent event) {

        if (event.getItem() instanceof MenuItem) {
            if (((MenuItem) event.getItem()).getId() == 1) {
                content.stopThumbLoader();
                RenderThread.instance.getNavigator().showScreen(previousScreen);
            } else {
                onMessage("list_select", null);
            }
        } else if (event.getItem() instanceof KeyAction) {
            switch (((KeyAction) event.getItem()).getId()) {
                case 0:
                    onMessage("list_select", null);
                    break;
                case 2:
                    content.stopThumbLoader();
                    AppConfig.instance.openMenu();
                    break;
            }
        }
    }

    public final void onMessage(final String message, final Object data[]) {
        if (message.equals("list_select")) {
            content.onMessage(message, null);
        } else if (message.equals("download_completed")) {
            // With no overlay there is no finished download to read.
            if (overlay == null) {
                return;
            }
            // The overlay is kept in a local before close(), so its response can still be read
            // afterwards.
            DownloadScreen finishedLoad = (DownloadScreen) overlay;
            close();
            // Only a "load_catalog" download also goes through handleResponse before the panel
            // gets the response.
            if ("load_catalog".equals(finishedLoad.getTitle())) {

                handleResponse(finishedLoad.getResponse());
                onResponse(finishedLoad.getResponse());
                url = finishedLoad.getResponse().url;
            } else {
                onResponse(finishedLoad.getResponse());
            }
        } else if ("cancel".equals(message) || "close".equals(message)
                || "download_canceled".equals(message)) {
            close();
        }
    }

    public final void onFrameTick(final int elapsed) {
        super.onFrameTick(elapsed);

        content.onTick(elapsed);
    }

    public final void onResponse(final ServerResponse response) {
        // The screen's url follows each response, so later selections build their links from it.
        url = response.url;

        content.onResponse(response);

    }

}
