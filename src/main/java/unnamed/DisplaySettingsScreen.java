package unnamed;

/**
 * Shows and changes the display settings kept by AppSettings (items per page, thumbnails).
 */
public final class DisplaySettingsScreen extends BaseScreen implements ActionListener {

    private ItemList list;
    private OptionCell numberCell;
    private OptionCell numberMediaCell;
    private OptionCell showCell;
    private OptionCell thumbMediaCell;

    public DisplaySettingsScreen() {
        list = new ItemList(Skin.gap, Ui.screenHeight - Skin.totalHeight, this);
        numberCell = new OptionCell("Số tin trên một trang", "", 1);
        numberMediaCell = new OptionCell("Số ảnh, nhạc trên một trang", "", 1);
        showCell = new OptionCell("Hiện ảnh nhỏ của tin", "", 1);
        thumbMediaCell = new OptionCell("Hiện ảnh nhỏ của ảnh, nhạc", "", 1);
        OptionCell[] cells = { numberCell, numberMediaCell, showCell, thumbMediaCell };
        for (int i = 0; i < cells.length; i++) {
            cells[i].setArrowMode(1);
            list.addItem(cells[i]);
        }
        showValues();
        list.focusFirst();
        list.setWrapAround(false);
        setWidgets(new WidgetHolder[] { new WidgetHolder(list) });
        setFocusIndex(0);
        setLeftCommand(new MenuItem(1, "Lưu"));
        setRightCommand(new MenuItem(0, Strings.get("COMMON_BACK")));
        super.setListener(this);
        setScreenTransition(new ScreenTransition(4));
    }

    private void showValues() {
        // Clamped to the last label so out-of-range saved values still display.
        numberCell.setValue(Labels.names[Math.min(AppSettings.number, Labels.names.length - 1)]);
        numberMediaCell.setValue(Labels.names[Math.min(AppSettings.numberMedia, Labels.names.length - 1)]);
        showCell.setValue(AppSettings.showThumbnails == 1 ? "Có" : "Không");
        thumbMediaCell.setValue(AppSettings.thumbMedia == 1 ? "Có" : "Không");
        list.layout();
    }

    /**
     * Cycles within 1..count, where count is names.length - 1; label 0 is never produced. Example:
     * 11 names gives count 10, step(10, +1) = 1, step(1, -1) = 10.
     */
    private static int step(int index, int delta) {
        int count = Labels.names.length - 1;
        return (Math.min(Math.max(index, 1), count) - 1 + delta + count) % count + 1;
    }

    public final void onAction(CommandEvent event) {
        if (event.getItem() instanceof MenuItem) {
            // Id 0 is the right (back) command and id 1 is the left (save) command. Both save;
            // back also leaves the screen.
            switch (((MenuItem) event.getItem()).getId()) {
            case 0:
                AppSettings.saveSettings();
                RenderThread.instance.getNavigator().showScreen(previousScreen);
                break;
            case 1:
                AppSettings.saveSettings();
                overlay = Ui.createDialog("Đã lưu cấu hình", this, "", "", Strings.get("COMMON_CLOSE"), "close", 3);
                break;
            }
        }
    }

    protected final boolean handleKey(int key) {
        // Left steps down, while right and select step up. The two toggles flip regardless of
        // direction and stay 0 or 1 only if they started that way.
        if (key != -4 && key != -8 && key != -16) {
            return false;
        }
        int delta = key == -4 ? -1 : 1;
        Widget w = list.getSelected();
        if (w == numberCell) {
            AppSettings.number = step(AppSettings.number, delta);
        } else if (w == numberMediaCell) {
            AppSettings.numberMedia = step(AppSettings.numberMedia, delta);
        } else if (w == showCell) {
            AppSettings.showThumbnails = 1 - AppSettings.showThumbnails;
        } else if (w == thumbMediaCell) {
            AppSettings.thumbMedia = 1 - AppSettings.thumbMedia;
        } else {
            return false;
        }
        showValues();
        return true;
    }

    public final void onMessage(String event, Object[] args) {
        if ("close".equals(event)) {
            clearOverlay();
        }
    }

    public final void onFrameTick(int elapsed) {
        super.onFrameTick(elapsed);
        list.advanceScroll(elapsed);
    }
}
