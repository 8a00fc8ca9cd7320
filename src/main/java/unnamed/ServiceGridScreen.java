/*
 * Grid menu of services. onResponse parses the response's "data" map into the ServiceItem array.
 * reloadItems then builds a MenuButton for each active item, arranges them into CellList rows in a
 * ButtonGridList, and starts an ImageLoader for the icons. Icon bytes come back through
 * onDataReceived and are matched by id. A selected button either runs the item's own action (type
 * "GRP") or goes to AppConfig.openItem. onResponse must run before reloadItems, since menuItems
 * starts null.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ServiceGridScreen extends BaseScreen implements ActionListener, DownloadListener {


    private ButtonGridList itemList;

    public Image headerImage;

    public Image footerImage;

    public Image backgroundImage;

    /**
     * The full parsed list, inactive entries included. items holds buttons for the active ones
     * only.
     */
    private ServiceItem[] menuItems;

    private Vector items;

    /**
     * (id as a string, icon URL) pairs for the loader, built for every menu item whether active or
     * not.
     */
    private Vector pending;

    private ImageLoader loader;

    
    public final void onShow() {
    }

    public final void onHide() {
    }

    public ServiceGridScreen() {
        this.items = new Vector();
        this.pending = new Vector();
        AppConfig.instance.clearCurrentItem(0);
        setTitle("Xa lộ");
        this.itemList = new ButtonGridList(Skin.gap + 6, Ui.screenHeight - (Skin.totalHeight + 6), this);
        this.itemList.focusFirst();
        this.itemList.layout();
        this.itemList.select();
        setLeftCommand(new MenuItem(1, "Chọn"));
        setRightCommand(new MenuItem(0, "Trở lại"));
        super.setListener(this);
    }

    public final void paint(GraphicsWrapper g, boolean drawFocusRing) {
        if (this.backgroundImage != null) {
            // 38 pixels are kept out of the background area. Example: screen 320 high, background
            // 200 high: 282 > 200, so top = (320 - 200 - 38) / 2 = 41. A colour band fills y 19 to
            // 60, the background is drawn from y 60, and a lower band of height 41 fills 260 to
            // 301.
            if (Ui.screenHeight - 38 > this.backgroundImage.getHeight()) {
                int top = (Ui.screenHeight - this.backgroundImage.getHeight() - 38) / 2;
                g.setColor(14876672);
                g.fillRect(0, 19, Ui.screenWidth, top);
                // The image is drawn at every x offset so it covers the full width.
                for (int x = 0; x < Ui.screenWidth; x++) {
                    g.drawImage(this.backgroundImage, x, top + 19, 0);
                }
                g.setColor(6187);
                g.fillRect(0, top + 19 + this.backgroundImage.getHeight(), Ui.screenWidth, Ui.screenHeight - 38 - this.backgroundImage.getHeight() - top);
            } else {
                for (int x = 0; x < Ui.screenWidth; x++) {
                    g.drawImage(this.backgroundImage, x, 19, 0);
                }
            }
            // Header and footer are drawn only when both are loaded. The footer sits 5 pixels in
            // from the bottom-right corner.
            if (this.headerImage != null && this.footerImage != null) {
                g.drawImage(this.headerImage, 0, 29, 0);
                g.drawImage(this.footerImage, Ui.screenWidth - this.footerImage.getWidth() - 5, Ui.screenHeight - this.footerImage.getHeight() - 5, 0);
            }
        }
        this.itemList.paint(g);
    }

    public final void onAction(CommandEvent evt) {
        if (evt.getItem() instanceof MenuItem) {
            switch (((MenuItem) evt.getItem()).getId()) {
                case 0:
                    RenderThread.instance.getNavigator().showScreen(previousScreen);
                    break;
                case 1:
                    onMessage(ButtonGridList.selectEvent, null);
                    break;
            }
        }
    }

    public final boolean onKeyPressed(int key) {
        // The base class sees the key first; the grid gets it only if the base class did not
        // consume it.
        if (super.onKeyPressed(key)) return true;
        if (this.itemList.onKey(key)) {
            return true;
        }
        return false;
    }

    /**
     * Puts the menu straight on the command bar.
     */
    public final void addAction(OptionsMenu optionsMenu) {
        commands.setMenu(optionsMenu);
    }

    public final void onMessage(String eventId, Object[] args) {
        if (ButtonGridList.selectEvent.equals(eventId)) {
            CellList row = (CellList) this.itemList.getSelected();
            // With no selected row, selection does nothing.
            if (row == null) return;
            MenuButton item = row.getSelectedItem();
           System.out.println(item.getId());
            ServiceItem selected = AppConfig.findItemById(item.getId(), this.menuItems);
            if ("GRP".equals(selected.type))
            {
                // A "GRP" item with an action object builds an ItemAction from its "type" and
                // "url". If either field cannot be read, the error is printed and nothing runs. A
                // "GRP" item without an action does nothing.
                if (selected.action != null)
                {
                    ItemAction action = null;
                    try {
                        action = new ItemAction(selected.action.getString("type"), selected.action.getString("url"), this);
                    } catch (AppException e) {
                        e.printStackTrace();
                    }
                    if (action != null) {
                        action.execute();
                    }
                }
            } else {
                AppConfig.instance.openItem(this, selected);
            }
        }
        else if ("cancel".equals(eventId))
        {
            dismissDialog();
        }
        else if ("close".equals(eventId))
        {
            dismissDialog();
        }
        else if ("download_canceled".equals(eventId))
        {
            dismissDialog();
        }
    }

    public final void onFrameTick(int elapsedMillis) {
        super.onFrameTick(elapsedMillis);
        this.itemList.advanceScroll(elapsedMillis);
    }


    public final void reloadItems() {
        this.itemList.clearItems();

        this.items = new Vector();
        for (int i = 0; i < this.menuItems.length; i++) {
            if (this.menuItems[i].active) {
                MenuButton item = new MenuButton(this.menuItems[i].icon, this.menuItems[i].title, this.menuItems[i].id);
                this.items.addElement(item);
            }
        }

        layoutItems(this.items);
        startLoading();

        this.itemList.focusFirst();
        this.itemList.layout();
    }

    private void layoutItems(Vector items) {
        // Example: buttonSize 40 gives itemWidth 60; a 240-wide screen gives (240 - 5) / 60 = 3
        // columns. Seven items then make rows of 3, 3 and 1.
        int itemWidth = MenuButton.buttonSize + 20;
        int columns = (Ui.screenWidth - 5) / itemWidth;
        if (columns <= 0) {
            columns = 1;
        }

        int index = 0;
        int remaining = items.size();

        while (index < items.size()) {
            // remaining stays the total count, so this is the number of items not yet placed,
            // capped at one row.
            int rowCount = remaining - index;
            if (rowCount > columns) {
                rowCount = columns;
            }

            MenuButton[] rowItems = new MenuButton[rowCount];
            for (int i = 0; i < rowCount; i++) {
                rowItems[i] = (MenuButton) items.elementAt(index + i);
            }

            index += rowCount;

            CellList row = new CellList();
            // Each row is centred on the full column count, so a short last row lines up with the
            // same grid.
            row.centerItems(columns);
            row.setItems(rowItems);
            this.itemList.addItem(row);
        }

        int rowHeight = MenuButton.buttonSize + MenuButton.textHeight + MenuButton.borderWidth;
        // One scroll step moves exactly one button row.
        this.itemList.setStepSize(rowHeight);
    }

    public final void onResponse(ServerResponse response) {
        JsonObject root = null;
        try {
            root = response.root.getMap("data");
        } catch (AppException e) {
            e.printStackTrace();
        }
        // If parsing fails, menuItems keeps its previous value.
        if (root == null) {
            return;
        }
        this.menuItems = AppConfig.parseItemList(root, false);
    }

    private void startLoading() {
        this.pending.removeAllElements();
        for (int i = 0; i < this.menuItems.length; i++) {
            // The id is turned into a decimal string as the key; onDataReceived parses it back
            // with Integer.parseInt.
            this.pending.addElement(new NamedPair(new StringBuffer().append(this.menuItems[i].id).toString(), this.menuItems[i].iconUrl));
        }

        if (this.pending.size() > 0) {
            this.loader = new ImageLoader(this);
            this.loader.setItems(this.pending);
            this.loader.start();
        }
    }

    public final void onLoadFinished() {
    }

    public final void onDataReceived(String key, byte[] data) {
        // Every button with that id gets the icon. Inactive items have no button, so their bytes
        // are dropped. If the image cannot be decoded, the old icon stays.
        int id = Integer.parseInt(key);
        for (int i = 0; i < this.items.size(); i++) {
            MenuButton item = (MenuButton) this.items.elementAt(i);
            if (id == item.getId()) {
                try {
                    item.icon = Image.createImage(data, 0, data.length);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }

    public final void onCancel() {
    }

}
