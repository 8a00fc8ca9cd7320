/*
 * Draws a text label centred on the screen inside a rectangular frame. layout sizes the frame from
 * the font and padding, widens it to fit the text, and centres it horizontally; paint fills the
 * frame when a background colour is set and outlines it in one colour when focused and another
 * otherwise.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FramedLabel extends TextItem {

    public boolean enabled = true;

    private int left;

    /**
     * Only the left and bottom values of this margin and the left and right values of largePadding
     * are read.
     */
    private static Margin smallPadding = new Margin(2, 3, 2, 3);
    private static Margin largePadding = new Margin(5, 3, 5, 3);
    private String text;
    private Font font;
    private int unselectedBg;
    private int selectedBg;
    private int frameHeight;

    /**
     * Always returns null, whatever text the label holds.
     */
    public final String getLabel() {
        return null;
    }

    public FramedLabel(String text) {
        font = Ui.getDefaultFont();
        // -1 means no fill is drawn for that state.
        unselectedBg = -1;
        selectedBg = -1;
        visible = true;
        this.text = text;
    }

    public final void setFont(Font font) {
        this.font = font;
    }

    public final void paint(GraphicsWrapper g, boolean selected) {
        int y;

        // The frame starts largePadding.left below the widget's top.
        y = this.y + largePadding.left;

        if (focused) {

            if (selectedBg != -1) {
                g.setColor(selectedBg);
                Ui.fillFrame(g, left, y, width, frameHeight);
            }
            g.setColor(0xF6ADA3);
            Ui.drawFrame(g, left, y, width, frameHeight);
        } else {
            if (unselectedBg != -1) {
                g.setColor(unselectedBg);
                Ui.fillFrame(g, left, y, width, frameHeight);
            }
            g.setColor(0xD8D8D8);
            Ui.drawFrame(g, left, y, width, frameHeight);
        }

        g.setColor(0x000000);
        // The text is centred on the screen, 2 * smallPadding.left below the frame top.
        font.drawStringAligned(g, text, Ui.width / 2, y + (smallPadding.left << 1), Graphics.HCENTER | Graphics.TOP);
    }

    public final boolean onKeyPressed(int key) {
        return false;
    }

    public final void layout() {

        // The frame is 4 * smallPadding.left taller than the font, and the widget adds
        // largePadding.left above and largePadding.right below it.
        frameHeight = (smallPadding.left << 2) + font.getHeight();
        height = frameHeight + largePadding.left + largePadding.right;
        int stringWidth = font.getStringWidth(text) + (smallPadding.bottom << 2);
        // Width only grows, so a width set larger beforehand is kept.
        if (width < stringWidth) {
            width = stringWidth;
        }

        // Computed after the width is final so the frame is centred; a frame wider than the screen
        // gives a negative left.
        left = (Ui.width - width) / 2;

    }

    public final void setSelectedBg(final int selectedBg) {
        this.selectedBg = selectedBg;
    }

    public final void setBg(int unselectedBg) {
        this.unselectedBg = unselectedBg;
    }
}
