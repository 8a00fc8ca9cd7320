/*
 * Shows a wrap-around list of provinces built from a JSON array by loadProvinces and reports the
 * chosen one to the screen it came from. A selection sends "set_province" with the label and key
 * when that screen is a ReportScreen or NumberLookupScreen, then returns to it. The back command
 * instead reloads account info. Once the download finishes, it passes the reply to an
 * AccountScreen parent in "back" mode and then returns.
 */
package unnamed;

public final class ProvinceListScreen extends BaseScreen implements
        ActionListener {

    private ItemList list;

    public ProvinceListScreen() {
        setTitle("Danh sách tỉnh thành");
        setRightCommand(new MenuItem(0, Strings.get("COMMON_BACK")));
        super.setListener(this);
        list = new ItemList(Skin.gap, Ui.height
                - Skin.totalHeight, this);
        list.focusFirst();
        list.layout();
        list.setWrapAround(true);
        setWidgets(new WidgetHolder[] { new WidgetHolder(list) });
        setFocusIndex(0);
        setScreenTransition(new ScreenTransition(4));
    }

    /**
     * Back (id 0) does not navigate directly. It starts the account-info request, and navigation
     * happens on "download_completed".
     */
    public final void onAction(CommandEvent action) {
        if (action.getItem() instanceof MenuItem) {
            switch (((MenuItem) action.getItem()).getId()) {
            case 0:
                sendRequest("acc.xm?a=accinfo&app="+ AppSettings.appParam, "GET", null, false);
                return;
            case 1:
                return;
            }
            return;
        }
    }

    public final void paint(GraphicsWrapper g, boolean isSelected) {
        list.paint(g);
    }

    /**
     * Keys that the list consumes also print the selected item to the console.
     */
    public final boolean handleKey(int key) {
        if (super.handleKey(key)) {
            return true;
        }

        if (list.onKey(key)) {
            System.out.println(list.getSelected().toString());
            System.out.println("---------------");
            return true;
        }

        return false;
    }

    public final void onMessage(String messageId, Object[] data) {

        if (messageId.equals("list_select")) {
            Widget item = list.getSelected();
            // Only ReportScreen and NumberLookupScreen previous screens are handled; for any other
            // previous screen, a selection does nothing.
            if (previousScreen instanceof ReportScreen || previousScreen instanceof NumberLookupScreen) {
                if (item instanceof ActionItem) {
                    ActionItem action = (ActionItem) item;
                    previousScreen.onMessage("set_province", new Object[] {
                            action.getLabel(), action.getItemKey() });
                }
                RenderThread.instance.getNavigator().showScreen(previousScreen);
                return;
            }

        } else if (messageId.equals("download_completed")) {
            DownloadScreen downloadHolder = (DownloadScreen) overlay;
            ServerResponse response = downloadHolder.getResponse();
            dismissDialog();
            if (response != null) {
                // Mode "back" makes the account screen keep its name and birthday while it
                // refreshes the other values. The previous screen is shown even when the response
                // is null.
                if (previousScreen instanceof AccountScreen){
                ((AccountScreen) previousScreen).applyPageWithMode(response, "back");}
            }

            RenderThread.instance.getNavigator().showScreen(previousScreen);
        }else if (messageId.equals("close") || messageId.equals("cancel")
                || messageId.equals("download_canceled")) {
            dismissDialog();
        }
    }

    /**
     * Each JSON object becomes an ActionItem labelled by its title and keyed by its id, with an
     * empty id when the id is absent. Any exception ends the loop silently and keeps the items
     * added so far. Focus and layout are redone afterwards either way.
     */
    public final void loadProvinces(JsonArray item) {
        try {

            String provinceId;
            int provinceCount = item.size();
            for (int i = 0; i < provinceCount; i++) {
                provinceId = "";
                JsonObject provinceJson = item.get(i);
                if (provinceJson.has("title")) {
                    String provinceTitle = (String) provinceJson.getString("title");
                }
                if (provinceJson.has("id")) {
                    provinceId = provinceJson.getString("id");
                }

                ActionItem provinceItem = new ActionItem(
                        provinceJson.getString("title"), provinceId);
                list.addItem(provinceItem);
            }
        } catch (Exception e) {

        }

        list.focusFirst();
        list.layout();
        setFocusIndex(0);
    }

    public final void onFrameTick(int offset) {
        super.onFrameTick(offset);
        if (list != null) {
            list.advanceScroll(offset);
        }
    }
}
