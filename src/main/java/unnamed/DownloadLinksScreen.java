/*
 * Screen that lists download links and opens the chosen one through the platform. loadLinks adds
 * one list entry per JSON object, labelled from "text", and stores its "link" in an array at the
 * same position, so the selected list index picks the URL. Failures while loading or opening show
 * a dialog whose "close" action closes it through onMessage.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class DownloadLinksScreen extends BaseScreen implements ActionListener {

    private ItemList list;
    private String links[];

    public DownloadLinksScreen() {

        super();

        setTitle("Tải về máy");

        setRightCommand(new MenuItem(0, Strings.get("COMMON_BACK")));

        super.setListener(this);

        // The list starts at Skin.gap and fills the screen height less Skin.totalHeight.
        list = new ItemList(Skin.gap, Ui.height - Skin.totalHeight, this);
        // Focus and layout run here on an empty list and again in loadLinks once entries exist.
        list.focusFirst();
        list.layout();
        list.setWrapAround(true);
        setWidgets(new WidgetHolder[]{new WidgetHolder(list)});
        setFocusIndex(0);
        setScreenTransition(new ScreenTransition(4));
    }

    /**
     * Only menu id 0 acts, going back to the previous screen; id 1 returns with no effect.
     */
    public final void onAction(final CommandEvent event) {

        if (event.getItem() instanceof MenuItem) {
            switch (((MenuItem) event.getItem()).getId()) {
                case 0:
                    RenderThread.instance.getNavigator().showScreen(this.previousScreen);
                    break;
                case 1:
                    return;

            }
        }
    }

    /**
     * Only the list is drawn; drawFocusRing is not used.
     */
    public final void paint(GraphicsWrapper g, boolean drawFocusRing) {

        list.paint(g);
    }

    /**
     * The base screen gets the key first; a key the list then consumes also prints the selected
     * entry to the console.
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

    public final void onMessage(final String message, final Object data[]) {
        if (message.equals("list_select")) {

            // The list position indexes the links array, which relies on entries being added in
            // array order by loadLinks.
            int id = list.getSelectedIndex();
            try {
                ((MIDlet) RenderThread.instance.getMidlet()).platformRequest(links[id]);
            } catch (Exception ex) {
                // Any exception from the platform request shows an error dialog instead of leaving
                // the screen.
                show(Ui.createDialog("Lỗi truy cập nội dung, hãy thử lại sau!", this, "", "", Strings.get("COMMON_CLOSE"), "close"));
            }

        } else if (message.equals("close")) {
            close();
        }
    }

    /**
     * The links array is sized to the whole JSON array, so an object without "link" leaves a null
     * at its position. If an object fails to parse, the entries added before it stay, a dialog is
     * shown, and focus and layout are still reset below.
     */
    public final void loadLinks(JsonArray itemsArray) {
        int count = itemsArray.size();
        links = new String[count];
        try {
            for (int i = 0; i < count; i++) {
                JsonObject object;
                object = itemsArray.getObject(i);
                String label;
                label = "";
                if (object.has("text")) {
                    label = object.getString("text");
                }

                ActionItem item;
                // The key is the position as text, such as "0" or "1", matching the links index.
                item = new ActionItem(label, "" + i);
                list.addItem(item);
                if (object.has("link")) {
                    links[i] = object.getString("link");
                }
            }

        } catch (Exception e) {
            show(Ui.createDialog("Dữ liệu không hợp lệ, hãy thử lại sau!", this, "", "", Strings.get("COMMON_CLOSE"), "close"));
        }
        list.focusFirst();
        list.layout();
        setFocusIndex(0);
    }

    public final void onFrameTick(int elapsed) {
        super.onFrameTick(elapsed);
        // The null check guards ticks that could arrive before the list field is set.
        if (list != null) {
            list.advanceScroll(elapsed);
        }
    }
}
