package unnamed;

import javax.microedition.midlet.MIDlet;

public final class DownloadScreen2 extends BaseScreen implements ScreenListener {

    private ItemList menu;

    private ImagePanel listPanel;

    Widget currentScreen;

    
    public final void onSizeChange(int size) {
        super.onSizeChange(size);
        menu.onScrollTo(size);
    }

    public DownloadScreen2() {
        int listTop = GameConfig.gap << 1;
        int listHeight = ScreenInfo.screenHeight - listTop - GameConfig.bottomHeight;
        this.menu = new ItemList(listTop, listHeight, this);
        this.menu.clearBusy(false);
        this.menu.setStepSize(30);
        ItemList2 options = new ItemList2();
        options.addItem(new KeyAction(29, "Tải"));
        options.addItem(new KeyAction(99, "Gửi tặng bạn bè "));
        setOptionsMenu(options);

        this.listPanel = new ImagePanel();
        this.menu.addItem(this.listPanel);
        setRightCommand(new SoftKey(0, Localizer.get("COMMON_BACK")));
        super.setListener(this);
    }

    public final void onAction(CommandEvent evt) {
        if (evt.getItem() instanceof SoftKey) {
            switch (((SoftKey) evt.getItem()).getId()) {
                case 0:
                    RenderThread.instance.getNavigator().showScreen(previousScreen);
                    break;
            }
        }
        else if (evt.getItem() instanceof KeyAction) {
            switch (((KeyAction) evt.getItem()).getId()) {
                case 29:
                    download(new StringBuffer().append(baseUrl).append(((ItemRow) this.currentScreen).getSubtitle()).append(AppConfig.instance.buildParams()).toString(), "GET", null, false, "load_download");
                    break;
                default:
                    AppUtils.showUnsupportedFeature(this);
                    break;
            }
        }
    }

    public final void onShow() {
        reloadCurrent();
    }

    private void reloadCurrent() {
        System.out.println(this.currentScreen.getClass().getName());
        download(((ItemRow) this.currentScreen).key, "GET", null, false, false, false, "-1");
    }

    public final void paint(GraphicsWrapper g, boolean isClear) {
        g.setColor(0);
        g.fillRect(0, 0, ScreenInfo.screenWidth, ScreenInfo.screenHeight);
        this.menu.paint(g);
    }

    public final boolean handleKey(int key) {
        if (this.menu.onKey(key)) {
            return true;

        }
        if (key == -4) {
            if (this.hasPrev) {
                this.currentScreen = (Widget)this.currentScreen.getPrev();

                reloadCurrent();
            }
            return true;
        }
        if (key == -8) {
            if (this.hasNext) {
                this.currentScreen = (Widget)this.currentScreen.getNext();
                reloadCurrent();
            }
            return true;
        }
        return false;
    }

    public final void onEvent(String eventId, Object[] args) {
        System.out.println(eventId);
        if (eventId.equals("download_completed")) {
            DownloadScreen screen = (DownloadScreen) this.activeDialog;
            dismissDialog();
            if (screen.getTag().equals("load_download"))
            {
                try
                {
                    ServerResponse response = screen.getResponse();
                    ((MIDlet) RenderThread.instance.getMidlet()).platformRequest(response.link);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else {
                byte[] data = screen.getData();
                this.listPanel.setImage(data);
                this.menu.resetToFirst();
                this.menu.layout();
                setTitle(AppUtils.truncateText(((ItemRow) this.currentScreen).getLabel(), ScreenInfo.screenWidth - 20, ScreenInfo.getTitleFont()));
                Widget next = (Widget)this.currentScreen.getNext();
                Widget prev = (Widget)this.currentScreen.getPrev();
                this.hasNext = (next != null && (next instanceof ItemRow));
                this.hasPrev = (prev != null && (prev instanceof ItemRow));
            }
        } else if (("cancel".equals(eventId)) || ("close".equals(eventId)) || ("download_canceled".equals(eventId)))
        {
            dismissDialog();
        }
    }
}
