package unnamed;

import java.util.Vector;

/**
 * Block of text wrapped to the widget width.
 */
public final class TextView extends Widget {
    private Font font = Ui.getFont();
    private String text = "";
    private Vector lines = new Vector();
    /**
     * 20 is Graphics.TOP | LEFT (16 + 4).
     */
    private int anchor = 20;
    private int color = 0;
    private int spacing;

    public TextView() {
    }

    public TextView(String text) {
        setText(text);
    }

    public final void setFont(Font font) {
        this.font = font;
        // Rewraps the current text with the new font and keeps the spacing.
        setTextSpaced(text, spacing > 0);
    }

    public final void setText(String text) {
        setTextSpaced(text, false);
    }

    /** Sets the text; spaced adds room between the lines. */
    public final void setTextSpaced(String text, boolean spaced) {
        this.text = text == null ? "" : text;
        spacing = spaced ? 3 : 0;
        // Wraps to the width at the time of the call, with titleMargin.bottom kept clear on each
        // side. Changing width later leaves the lines stale until the text or font is set again.
        lines = font.wrapText(this.text, width - (Skin.titleMargin.bottom << 1));
    }

    /** Horizontal anchor of the lines (Graphics.LEFT, HCENTER or RIGHT). */
    public final void setAlignment(int anchor) {
        this.anchor = anchor;
    }

    /** Text colour. */
    public final void setTextColor(int color) {
        // The alpha byte is dropped.
        this.color = color & 0xFFFFFF;
    }

    public final void layout() {
        // For example, 3 lines, font height 12, spacing 3 and itemSpacing 4 give 3 * 15 + 8 = 53.
        height = lines.size() * (font.getHeight() + spacing) + (Skin.itemSpacing << 1);
    }

    public final void paint(GraphicsWrapper g, boolean selected) {
        // Bit 1 is HCENTER and bit 8 is RIGHT; anything else is drawn from the left margin. The
        // mask 9 passes only those horizontal bits on.
        int lx = (anchor & 1) != 0 ? x + width / 2 : (anchor & 8) != 0 ? x + width - Skin.titleMargin.bottom : x + Skin.titleMargin.bottom;
        g.setColor(color);
        for (int i = 0; i < lines.size(); i++) {
            font.drawStringAligned(g, (String) lines.elementAt(i), lx, y + Skin.itemSpacing + i * (font.getHeight() + spacing), anchor & 9);
        }
    }
}
