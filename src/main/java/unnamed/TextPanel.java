package unnamed;

import java.util.Vector;

public final class TextPanel extends Widget {

    private String text;

    private Vector lines;

    private static Font headingFont;

    private static Font messageFont;

    
    public TextPanel(String title, String message) {
        this.text = message;
        lines = headingFont.wrapText(title, Ui.screenWidth - (GameConfig.titleMargin.right + GameConfig.titleMargin.left));
    }

    public final void layout() {
        height = 9 + (lines.size() + 1) * headingFont.getHeight();
        height += GameConfig.titleMargin.top + GameConfig.titleMargin.bottom;
        height += 10;
    }

    public final boolean onKeyPressed(int key) {
        return true;
    }

    public final void paint(GraphicsWrapper g, boolean focused) {
        int titleY = y + 4;
        int textTop = titleY + headingFont.drawLines(g, lines, GameConfig.titleMargin.left, titleY + GameConfig.titleMargin.top, headingFont.getHeight()) + GameConfig.titleMargin.top;
        messageFont.drawString(g, text, GameConfig.titleMargin.left, textTop);
        g.setColor(0xC0C0C0);
        g.drawLine(0, y + height - 10, Ui.screenWidth, y + height - 10);
    }

    static {
        headingFont = Ui.getContentFont();
        messageFont = Ui.getCaptionFont();
    }
}
