/*
 * Keeps KeyAction items in insertion order with a selection index. Its width tracks the widest
 * label plus 6 pixels and never drops below 100.
 */
package unnamed;

import java.util.Vector;

public final class OptionsMenu {

    /**
     * selected mirrors items.elementAt(selectedIndex) and is refreshed only by setSelectedIndex.
     */
    private int selectedIndex = 0;
    private KeyAction selected = null;
    private Vector items;
    private int width = 100;

    public OptionsMenu() {
        this(null);
    }

    private OptionsMenu(Vector items) {
        this.items = new Vector();
        for (int i = 0; i < this.items.size(); i++) {
            if (width < Ui.getDefaultFont().getStringWidth(
                    ((KeyAction) this.items.elementAt(i)).getLabel()) + 6) {
                width = Ui.getDefaultFont().getStringWidth(
                        ((KeyAction) this.items.elementAt(i)).getLabel()) + 6;
            }
        }
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Clamps the index into range. On an empty menu, 0 becomes -1, which leaves the selection
     * null.
     */
    public final void setSelectedIndex(int index) {
        if (index < 0) {
            index = 0;
        } else if (index >= items.size()) {
            index = items.size() - 1;
        }
        selectedIndex = index;
        selected = selectedIndex < 0 ? null : (KeyAction) this.items.elementAt(selectedIndex);
    }

    public final KeyAction getSelected() {
        return selected;
    }

    public final Vector getItems() {
        return this.items;
    }

    /**
     * Registers this menu as the item's owner and widens the menu if the new label plus 6 pixels
     * is wider.
     */
    public final void addItem(KeyAction item) {
        item.setOwnerMenu(this);
        if (width < Ui.getDefaultFont().getStringWidth(item.getLabel()) + 6) {
            width = Ui.getDefaultFont().getStringWidth(item.getLabel()) + 6;
        }
        this.items.addElement(item);
    }

    public final int getWidth() {
        return width;
    }
}
