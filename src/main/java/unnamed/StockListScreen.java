/*
 * Shows a stock watch list: a column header over rows fetched for the codes stored in
 * AppSettings.stockCodes, followed by two fixed rows. One fixed row clears the stored codes, and
 * the other prompts for new ones. Entered codes are upper-cased, added without duplicates and
 * saved through RecordStorage, and then the list is reloaded. Rows from an "aOFFLINE" response
 * carry text that opens in a TextScreen.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class StockListScreen extends BaseScreen implements ActionListener {
    private StepScrollList list;
    private ColumnHeader header;
    private boolean firstLoad = true;
    private FramedLabel deleteItem;
    private OptionCell addCodeItem;

    public StockListScreen() {
        this.header = new ColumnHeader("Mã", "Giá", "+/-", "KL", Skin.gap);
        // The list starts just under the header, whose height comes from the default column
        // titles.
        int listTop = Skin.gap + this.header.getHeight();
        this.list = new StepScrollList(listTop, Ui.screenHeight - listTop - Skin.bottomHeight, this);
        this.setWidgets(new WidgetHolder[]{new WidgetHolder(this.list)});
        deleteItem = new FramedLabel("Xóa danh sách");
        deleteItem.setFont(Ui.getFont());
        deleteItem.setWidth(Ui.screenWidth - Skin.titleMargin.bottom - Skin.titleMargin.top);
        addCodeItem = new OptionCell("Thêm mã CP", "Cách nhau bởi dấu cách", 1);
        addCodeItem.setVisible(true);
        // A null response makes the loop throw inside onCatalogLoaded's outer try, which swallows
        // it, so the list starts with only the two fixed rows.
        onCatalogLoaded((ServerResponse)null);
        this.setLeftCommand(new MenuItem(1, "Chọn"));
        this.setRightCommand(new MenuItem(90, "Trở lại"));
        super.setListener((ActionListener)this);
    }

    public final void onShow() {
        if (this.firstLoad) {
            this.loadCatalog();
            this.firstLoad = false;
        }

    }

    public final void onAction(CommandEvent cmd) {
        if (cmd.getItem() instanceof MenuItem) {
            if (((MenuItem)cmd.getItem()).getId() == 90) {
                RenderThread.instance.getNavigator().showScreen(this.previousScreen);
                return;
            }

            // Any soft key other than 90, such as "Chọn", selects the current row.
            this.onMessage("list_select", (Object[])null);
        }

    }

    public final void onMessage(String command, Object[] args) {
        if ("list_select".equals(command)) {
            Widget selected;
            if ((selected = this.list.getSelected()) == deleteItem) {
                // Replaces the stored codes with an empty list and saves it; only the add row
                // stays, as there is nothing left to delete.
                AppSettings.stockCodes = new Vector();
                RecordStorage.getInstance().saveStock();
                this.list.clearItems();
                this.list.addItem(this.addCodeItem);
                this.list.focusFirst();
                this.list.layout();
                return;
            }

            if (selected == this.addCodeItem) {
                // The entered text returns as "onTextBox" with "Ok" in args[1] and the text in
                // args[2].
                RenderThread.instance.getCanvas().showPrompt("Ma co phieu", "share_phone", 0);
                return;
            }

            if (selected instanceof InfoRow) {
                // Only rows from an "aOFFLINE" response carry text; other rows are ignored.
                if (selected.getData() == null) {
                    return;
                }

                TextScreen textScreen;
                (textScreen = new TextScreen()).setTitle(((InfoRow)selected).title);
                textScreen.appendText((String)selected.getData(), "");
                textScreen.setParent(this);
                RenderThread.instance.getNavigator().showScreen(textScreen);
                return;
            }
        } else {
            if (command.equals("download_completed")) {
                if (this.overlay == null) {
                    return;
                }

                ServerResponse response = ((DownloadScreen)this.overlay).getResponse();
                this.closeScreen();
                this.onCatalogLoaded(response);
                return;
            }

            if ("cancel".equals(command) || "close".equals(command)) {
                this.closeScreen();
                return;
            }

            if ("download_canceled".equals(command)) {
                this.closeScreen();
                return;
            }

            // args is read only for "onTextBox", so other commands may pass null.
            if ("onTextBox".equals(command) && "Ok".equals(args[1])) {
                String input = (String)args[2];
                Tokenizer tokenizer = new Tokenizer(input);

                while(tokenizer.hasMoreTokens()) {
                    String code;
                    // Each token is trimmed and upper-cased before the duplicate check, which also
                    // sees codes added earlier in the same input; tokens fpt, vnm, FPT add FPT and
                    // VNM once each.
                    if (!containsCode(code = tokenizer.nextToken().trim().toUpperCase())) {
                        AppSettings.stockCodes.addElement(code);
                    }
                }

                try {
                    UrlEncoder.encode(input);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                RecordStorage.getInstance().saveStock();
                this.loadCatalog();
                return;
            }
        }

    }

    /**
     * An exact, case-sensitive linear match against the stored codes.
     */
    private static boolean containsCode(String code) {
        int count = AppSettings.stockCodes.size();

        for(int i = 0; i < count; ++i) {
            if (((String)AppSettings.stockCodes.elementAt(i)).equals(code)) {
                return true;
            }
        }

        return false;
    }

    private void loadCatalog() {
        // The stored codes are joined into the "stock" parameter.
        this.startRequest(this.url + AppConfig.instance.buildParams() + "&stock=" + AppUtils.joinStoredItems(), "GET", null, false, "load_catalog");
    }

    public final void onCatalogLoaded(ServerResponse response) {
        this.list.clearItems();

        try {
            JsonArray rows;
            int rowCount = (rows = response.items).size();

            for(int i = 0; i < rowCount; ++i) {
                JsonObject row = rows.getObject(i);

                try {
                    JsonArray data = row.getArray("data");
                    String action = "";
                    if (row.has("action")) {
                        action = row.getString("action");
                    }

                    // the first entry of "data" holds the column titles
                    JsonArray titles = data.getArray(0);
                    // The header is rebuilt for each response row, so the last row's titles win.
                    this.header = new ColumnHeader(titles.getString(0), titles.getString(1), titles.getString(2), titles.getString(3), Skin.gap);
                    this.header.font = Ui.getTitleFont();
                    int dataSize = data.size();

                    for(int cellIndex = 1; cellIndex < dataSize; ++cellIndex) {
                        JsonArray cells = data.getArray(cellIndex);
                        Widget infoRow = new InfoRow(cells.getString(0), cells.getString(1), cells.getString(2), cells.getString(3));
                        // For "aOFFLINE" rows, the last cell is an object whose "content" becomes
                        // the row's data.
                        if (action.equals("aOFFLINE")) {
                            infoRow.setData(cells.getObject(cells.size() - 1).get("content"));
                        }

                        this.list.addItem(infoRow);
                    }
                } catch (AppException e) {
                    // An AppException skips only the rest of this row; any other exception ends
                    // the whole loop.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }

        this.list.addItem(deleteItem);
        this.list.addItem(this.addCodeItem);
        // Both fixed rows are reused across reloads, so their old focus is cleared before
        // focusFirst picks the first row.
        this.deleteItem.unfocus();
        this.addCodeItem.unfocus();
        this.list.resetToFirst();
        this.list.focusFirst();
        this.list.layout();
    }

    public final void paint(GraphicsWrapper g, boolean focused) {
        super.paint(g, focused);
        // The header is drawn after the base screen so it stays on top.
        this.header.paint(g);
    }

    public final void onFrameTick(int offset) {
        // Only the list's scroll moves here; the base screen's tick is not called.
        this.list.advanceScroll(offset);
    }
}
