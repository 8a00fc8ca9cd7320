package unnamed;

/**
 * One line of body text (not focusable).
 */
public final class LabelItem extends Widget {
    public boolean centered;
    private String text;
    private Font font = Ui.getFont();

    public LabelItem(String text) {
        this.text = text;
    }

    public final void layout() {
        // Leaves one pixel above and below the text, which paint draws at y + 1.
        height = font.getHeight() + 2;
    }

    public final void paint(GraphicsWrapper g, boolean selected) {
        g.setColor(0);
        if (centered) {
            font.drawStringAligned(g, text, Ui.width / 2, y + 1, 17);
        } else {
            font.drawStringAligned(g, text, Skin.titleMargin.bottom, y + 1, 20);
        }
    }
}
