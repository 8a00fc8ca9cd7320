package unnamed;

import java.util.Vector;

public final class CategoryScreen2 extends BaseScreen implements ActionListener {

    private WidgetHolder content;
    private ActionItem moreItem;

    public CategoryScreen2() {
        new Vector();
        new Vector();
        moreItem = new ActionItem(">>Xem thêm...", "more");

        final int verticalLimit;
        verticalLimit = GameConfig.gap;

        if (AppConfig.instance.currentItem.type.equals("XSO")) {
            content = new LotteryScreen(verticalLimit, this, moreItem, 1);
        } else {
            content = new ItemListScreen(verticalLimit, this);
        }

        setWidgets(new WidgetHolder[]{content});

        addLeftItem(new MenuItem(0, "Chọn"));
        addRightItem(new MenuItem(1, "Quay lại"));

        super.setListener((ActionListener) this);
    }

    public final void onAction(final CommandEvent event) {

        if (event.getItem() instanceof MenuItem) {
            if (((MenuItem) event.getItem()).getId() == 1) {
                content.onLayout();
                RenderThread.instance.getNavigator().push(previousScreen);
            } else {
                onMessage("list_select", null);
            }
        } else if (event.getItem() instanceof KeyAction) {
            switch (((KeyAction) event.getItem()).getCode()) {
                case 0:
                    onMessage("list_select", null);
                    break;
                case 2:
                    content.onLayout();
                    AppConfig.instance.openMenu();
                    break;
            }
        }
    }

    public final void onMessage(final String message, final Object data[]) {
        if (message.equals("list_select")) {
            content.onMessage(message, null);
        } else if (message.equals("download_completed")) {
            if (activeDownload == null) {
                return;
            }
            DownloadScreen lds = (DownloadScreen) activeDownload;
            close();
            if ("load_catalog".equals(lds.getTitle())) {

                setCatalog(lds.getResponse());
                onResponse(lds.getResponse());
                url = lds.getResponse().url;
            } else {
                onResponse(lds.getResponse());
            }
        } else if ("cancel".equals(message) || "close".equals(message)
                || "download_canceled".equals(message)) {
            close();
        }
    }

    public final void tick(final int elapsed) {
        super.tick(elapsed);

        content.onTick(elapsed);
    }

    public final void onResponse(final ServerResponse response) {
        url = response.url;

        content.onResponse(response);

    }

}
