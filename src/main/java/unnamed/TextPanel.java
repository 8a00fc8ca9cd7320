package unnamed;

import java.util.Vector;

public final class TextPanel extends Widget {

    private String text;

    private Vector lines;

    private static Font textLayout;

    private static Font textRenderer;

    
    public TextPanel(String title, String message) {
        this.text = message;
        lines = textLayout.wrapText(title, Ui.screenWidth - (GameConfig.titleMargin.right + GameConfig.titleMargin.left));
    }

    public final void layout() {
        height = 9 + (lines.size() + 1) * textLayout.getHeight();
        height += GameConfig.titleMargin.top + GameConfig.titleMargin.bottom;
        height += 10;
    }

    public final boolean onKeyPressed(int key) {
        return true;
    }

    public final void paint(GraphicsWrapper g, boolean focused) {
        int titleY = y + 4;
        int textTop = titleY + textLayout.drawLines(g, lines, GameConfig.titleMargin.left, titleY + GameConfig.titleMargin.top, textLayout.getHeight()) + GameConfig.titleMargin.top;
        textRenderer.drawString(g, text, GameConfig.titleMargin.left, textTop);
        g.setColor(0xC0C0C0);
        g.drawLine(0, y + height - 10, Ui.screenWidth, y + height - 10);
    }

    static {
        new Margin(1, 3, 1, 3);
        textLayout = Ui.getContentFont();
        textRenderer = Ui.getCaptionFont();
    }
}
