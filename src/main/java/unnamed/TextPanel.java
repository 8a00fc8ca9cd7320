/*
 * Widget that shows a wrapped title in the content font and a one-line message in the caption
 * font, with a grey rule at its bottom. The fonts are fixed once in the static block. The title is
 * wrapped once, in the constructor, to the width between the title margins.
 */
package unnamed;

import java.util.Vector;

public final class TextPanel extends Widget {

    private String text;

    private Vector lines;

    private static Font headingFont;

    private static Font messageFont;

    
    public TextPanel(String title, String message) {
        this.text = message;
        lines = headingFont.wrapText(title, Ui.screenWidth - (Skin.titleMargin.right + Skin.titleMargin.left));
    }

    public final void layout() {
        // Room is kept for the title lines plus one more line. Example: 2 lines at font height 15
        // give 9 + 3·15 = 54, then +6 for the margins and +10, so 70.
        height = 9 + (lines.size() + 1) * headingFont.getHeight();
        height += Skin.titleMargin.top + Skin.titleMargin.bottom;
        height += 10;
    }

    public final boolean onKeyPressed(int key) {
        // Consumes every key.
        return true;
    }

    public final void paint(GraphicsWrapper g, boolean focused) {
        int titleY = y + 4;
        // The message starts below the title, offset by the value drawLines returns plus the top
        // margin.
        int textTop = titleY + headingFont.drawLines(g, lines, Skin.titleMargin.left, titleY + Skin.titleMargin.top, headingFont.getHeight()) + Skin.titleMargin.top;
        messageFont.drawString(g, text, Skin.titleMargin.left, textTop);
        g.setColor(0xC0C0C0);
        // The rule sits 10 pixels above the bottom, inside the 10 pixels added in layout.
        g.drawLine(0, y + height - 10, Ui.screenWidth, y + height - 10);
    }

    static {
        headingFont = Ui.getContentFont();
        messageFont = Ui.getCaptionFont();
    }
}
