/*
 * Full-screen viewer for one ItemRow: it downloads the row's key as an image and shows it in a
 * scrolling ItemList. Left and right keys step to neighbouring rows and reload. The id-29 action
 * requests a download with tag "load_download" and opens the returned link through
 * MIDlet.platformRequest. When items is set, the next frame tick replaces this screen with a
 * MusicPlayer that starts at the current row's index. showItem must be called before the screen is
 * shown, because onShow and reloadCurrent cast currentScreen to ItemRow.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public final class MediaItemScreen extends BaseScreen implements ActionListener {

    private ItemList menu;

    private ImageBitmap listPanel;

    /**
     * Holds an ItemRow. showItem sets it and the side keys move it along getPrev and getNext.
     */
    Widget currentScreen;

    /**
     * When non-null, acts as a one-shot trigger that the next frame tick consumes.
     */
    public Vector items;

    
    public final void onFrameTick(int elapsedMillis) {
        super.onFrameTick(elapsedMillis);
        menu.advanceScroll(elapsedMillis);
        if (this.items != null) {
            MusicPlayer player = new MusicPlayer(this.items, ((ItemRow) this.currentScreen).getIndex(), previousScreen);
            // Cleared before the player is shown, so the switch happens only once.
            this.items = null;
            player.setUrl(url);
            player.setTitle(getTitle());
            RenderThread.instance.getNavigator().showScreen(player);
        }
    }

    public final void showItem(ItemRow row) {
        this.currentScreen = row;
    }

    public MediaItemScreen() {
        // With gap 20, bottomHeight 20 and a 320-pixel screen, the list starts at y 40 and is 260
        // high.
        int listTop = Skin.gap << 1;
        int listHeight = Ui.screenHeight - listTop - Skin.bottomHeight;
        this.menu = new ItemList(listTop, listHeight, this);
        this.menu.setAcceptSideKeys(false);
        this.menu.setStepSize(30);
        OptionsMenu options = new OptionsMenu();
        options.addItem(new KeyAction(29, "Tải"));
        options.addItem(new KeyAction(99, "Gửi tặng bạn bè "));
        addAction(options);

        this.listPanel = new ImageBitmap();
        this.menu.addItem(this.listPanel);
        setRightCommand(new MenuItem(0, Strings.get("COMMON_BACK")));
        super.setListener(this);
    }

    public final void onAction(CommandEvent evt) {
        if (evt.getItem() instanceof MenuItem) {
            switch (((MenuItem) evt.getItem()).getId()) {
                case 0:
                    RenderThread.instance.getNavigator().showScreen(previousScreen);
                    break;
            }
        }
        else if (evt.getItem() instanceof KeyAction) {
            switch (((KeyAction) evt.getItem()).getId()) {
                case 29:
                    // The URL is the base url, then the row's item key, then the shared query
                    // parameters.
                    download(new StringBuffer().append(url).append(((ItemRow) this.currentScreen).getItemKey()).append(AppConfig.instance.buildParams()).toString(), "GET", null, false, "load_download");
                    break;
                // Any other action id, including 99, shows an unsupported-feature notice.
                default:
                    AppUtils.showUnsupportedFeature(this);
                    break;
            }
        }
    }

    public final void onShow() {
        // Skips the image reload while a switch to the music player is pending.
        if (this.items == null) reloadCurrent();
    }

    private void reloadCurrent() {
        System.out.println(this.currentScreen.getClass().getName());
        // Downloads the row's key with tag "-1". The completion falls to the else branch of
        // onMessage, which treats the bytes as an image.
        download(((ItemRow) this.currentScreen).key, "GET", null, false, false, false, "-1");
    }

    public final void paint(GraphicsWrapper g, boolean drawFocusRing) {
        g.setColor(0);
        g.fillRect(0, 0, Ui.screenWidth, Ui.screenHeight);
        this.menu.paint(g);
    }

    public final boolean handleKey(int key) {
        if (this.menu.onKey(key)) {
            return true;

        }
        // Keys -4 and -8 are consumed even when there is no neighbour to move to.
        if (key == -4) {
            if (this.hasLeftAction) {
                this.currentScreen = this.currentScreen.getPrev();

                reloadCurrent();
            }
            return true;
        }
        if (key == -8) {
            if (this.hasRightAction) {
                this.currentScreen = this.currentScreen.getNext();
                reloadCurrent();
            }
            return true;
        }
        return false;
    }

    public final void onMessage(String eventId, Object[] args) {
        System.out.println(eventId);
        if (eventId.equals("download_completed")) {
            DownloadScreen screen = (DownloadScreen) this.overlay;
            dismissDialog();
            if (screen.getTag().equals("load_download"))
            {
                try
                {
                    ServerResponse response = screen.getResponse();
                    // Any exception here, including a missing link, shows an error dialog instead
                    // of leaving the screen.
                    handleResponse(response);
                    ((MIDlet) RenderThread.instance.getMidlet()).platformRequest(response.link);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    show(Ui.createDialog("Lỗi truy cập nội dung, hãy thử lại sau!", this, "", "", Strings.get("COMMON_CLOSE"), "close"));
                }
            } else {
                // Any tag other than "load_download" is the image reply. The list goes back to the
                // top and the title is cut to the screen width minus 20. A side flag is set only
                // when that neighbour is also an ItemRow, which is what handleKey checks before
                // moving.
                byte[] data = screen.getData();
                this.listPanel.setImage(data);
                this.menu.resetToFirst();
                this.menu.layout();
                setTitle(AppUtils.truncateText(((ItemRow) this.currentScreen).getLabel(), Ui.screenWidth - 20, Ui.getTitleFont()));
                Widget next = this.currentScreen.getNext();
                Widget prev = this.currentScreen.getPrev();
                this.hasRightAction = (next != null && (next instanceof ItemRow));
                this.hasLeftAction = (prev != null && (prev instanceof ItemRow));
            }
        } else if (("cancel".equals(eventId)) || ("close".equals(eventId)) || ("download_canceled".equals(eventId)))
        {
            dismissDialog();
        }
    }
}
