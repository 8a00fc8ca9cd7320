/*
 * Base for selectable entries that keeps a focus flag and needs paint and onKey from subclasses,
 * while handleKey, advanceScroll and getHeight default to false, nothing and 0.
 */
package unnamed;

public abstract class SelectableItem {

    private boolean focused = false;

    public void select() {
        focused = true;
    }

    public void deselect() {
        focused = false;
    }

    public final boolean isSelected() {
        return focused;
    }

    public abstract void paint(final GraphicsWrapper g);

    public abstract boolean onKey(final int key);

    public boolean handleKey(final int key) {
        return false;
    }

    public void advanceScroll(int elapsedMillis) {
    }

    public int getHeight() {
        return 0;
    }
}
