package unnamed;

/**
 * One-line banner that slides back and forth while its row is selected, when the text is wider
 * than the row.
 */
public final class ScrollingText extends TextItem
{

    public ScrollingText(String bannerText, String linkId)
    {
        measure = Ui.smallFont();
        displayMeasure = Ui.smallFont();
        spacing = 0;
        scrollable = false;
        scrollX = 0;
        direction = -1;
        moving = false;
        started = false;
        active = false;
        this.linkId = linkId;
        text = bannerText;
        visible = true;
    }

    public final void layout()
    {
        // Row height is the font height plus itemSpacing above and below.
        height = displayMeasure.getHeight() + (Skin.itemSpacing << 1);
        textWidth = displayMeasure.getStringWidth(text);
        // Scrolls when the text exceeds the screen width less both side margins and the 15-pixel
        // mark area. Once set, later layouts never clear it.
        if(textWidth > (Ui.screenWidth - (Skin.titleMargin.bottom << 1)) - 15)
            scrollable = true;
    }

    public final void paint(GraphicsWrapper graphics, boolean selectedRow)
    {
        // Tiles the one-pixel-wide strip image across the full width as the background.
        for(int col = 0; col < Ui.screenWidth; col++)
            graphics.drawImage(strip, col, y + 2, 0);

        graphics.drawImage(mark, Ui.screenWidth - 13, y + 5, 0);
        int clipLeft = graphics.getClipX();
        int clipTop = graphics.getClipY();
        int clipW = graphics.getClipWidth();
        int clipH = graphics.getClipHeight();
        {
            if(selectedRow)
            {
                graphics.setColor(0xffa001);
                graphics.drawRect(x, y, Ui.screenWidth - 1, height - 1);
                graphics.setColor(0);
                // The clip stops 15 px short of the right edge so text does not run under the mark
                // drawn at screenWidth-13.
                graphics.clipRect(0, y + 1, Ui.screenWidth - 15, 21);
                measure.drawStringAligned(graphics, text, scrollX + Skin.titleMargin.bottom, y + Skin.titleMargin.left, 0);
            } else
            {
                graphics.clipRect(0, y + 1, Ui.screenWidth - 15, 21);
                // Unselected rows draw at the rest position whatever scrollX holds.
                measure.drawStringAligned(graphics, text, Skin.titleMargin.bottom, y + Skin.titleMargin.left, 0);
            }
            graphics.setClip(clipLeft, clipTop, clipW, clipH);
            graphics.setColor(0xc0c0c0);
            graphics.drawLine(0, y + height, Ui.screenWidth, y + height);
            return;
        }
    }

    public final String getItemKey()
    {
        return linkId;
    }

    public final String getLabel()
    {
        return text;
    }

    /**
     * Moves 3 px per tick regardless of elapsedMillis, and waits over 500 ms at each end before
     * moving again.
     */
    public final void onFrameTick(int elapsedMillis)
    {
        if(scrollable)
        {
            if(moving)
            {
                scrollX += direction * 3;
                int right = (scrollX + textWidth + (Skin.titleMargin.bottom << 1)) + 15;
                // Reverses once the text's right end, plus margins and mark, is inside the screen,
                // or once it has slid back past its start.
                if(right < (Ui.screenWidth) || scrollX > Skin.titleMargin.bottom)
                {
                    direction = -direction;
                    moving = false;
                    waitMs = 0;
                }
            } else
            {
                waitMs += elapsedMillis;
                if(waitMs > 500)
                    moving = true;
            }
            return;
        } else
        {

            return;
        }
    }

    /**
     * Any focus change restarts at the start position with the next move to the left.
     */
    private void reset()
    {
        moving = false;
        waitMs = 0;
        active = false;
        scrollX = 0;
        direction = -1;
    }

    public final void focus()
    {
        reset();
    }

    public final void unfocus()
    {
        reset();
    }

    private String text;
    private Font measure;
    private Font displayMeasure;
    private String linkId;
    private int spacing;
    private boolean scrollable;
    private int scrollX;
    private int direction;
    private int textWidth;
    private boolean moving;
    private boolean started;
    private boolean active;
    private int waitMs;
    private static javax.microedition.lcdui.Image strip = createMark(1, 20, 0xFFF4F4F4, false);
}
