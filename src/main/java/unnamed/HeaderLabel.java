package unnamed;

/**
 * Section header row of a list.
 */
public final class HeaderLabel extends Widget {
    private String text;
    private Font font = Ui.getBoldFont();

    public HeaderLabel(String text) {
        this.text = text;
    }

    public final void layout() {
        // Bold font height with itemSpacing above and below.
        height = font.getHeight() + (Skin.itemSpacing << 1);
    }

    public final void paint(GraphicsWrapper g, boolean selected) {
        g.setColor(0xE6E6E6);
        g.fillRect(0, y, Ui.width, height);
        g.setColor(0x333333);
        // Anchor 20 is TOP | LEFT.
        font.drawStringAligned(g, text, Skin.titleMargin.bottom, y + Skin.itemSpacing, 20);
        g.setColor(0xC0C0C0);
        // The separator is drawn at y + height, just below the row.
        g.drawLine(0, y + height, Ui.width, y + height);
    }
}
