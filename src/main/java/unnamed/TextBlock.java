package unnamed;

import java.util.Vector;

/**
 * Title in a left column, with wrapped body text to the right of a vertical divider drawn at
 * margin.
 */
public final class TextBlock extends Widget
{

    public TextBlock(String title, String text)
    {
        this(title, text, 40);
    }

    private TextBlock(String title, String text, int leftMargin)
    {
        titleFont = Ui.smallFont();
        bodyFont = Ui.defaultFont();
        scrollX = 0;
        margin = 0;
        this.title = title;
        this.margin = 40;
        // Wrap width is the screen width less both title margins and the 40-pixel column. Lines
        // are fixed at construction.
        lines = bodyFont.wrapText(text, Ui.screenWidth - (Skin.titleMargin.top + Skin.titleMargin.bottom + 40));
        visible = true;
    }

    public final void layout()
    {
        // Height grows with line count: 3 lines of 14 px with itemSpacing 2 gives 42 + 4 = 46.
        height = (lines.size() * bodyFont.getHeight()) + (Skin.itemSpacing << 1);
        textX = margin + Skin.titleMargin.bottom;
    }

    public final void paint(GraphicsWrapper graphics, boolean isSelected)
    {
        // The divider is drawn only for the selected row.
        if(isSelected)
            paintDivider(graphics);
        graphics.setColor(0);
        titleFont.drawStringAligned(graphics, title, Skin.titleMargin.bottom, y + Skin.titleMargin.left, 0);
        bodyFont.drawLines(graphics, lines, textX, y + Skin.titleMargin.left, bodyFont.getHeight());
        int bottom = y + height;
        graphics.setColor(0xc0c0c0);
        graphics.drawLine(0, bottom, Ui.screenWidth, bottom);
        graphics.drawLine(margin, y, margin, bottom);
    }

    private Font titleFont;
    private Font bodyFont;
    private Vector lines;
    private String title;
    private int textX;
    private int scrollX;
    private int margin;
}
