package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A static search field look: onKey consumes no keys, and icon stays null here, so no icon is
 * drawn.
 */
public final class SearchBar extends SelectableItem
{

    public SearchBar(int y)
    {
        barFont = Ui.mediumFont();
        top = 0;
        scroll = 0;
        text = "T\u00ecm ki\u1ebfm";
        // Drawn 3 px below the given y; getHeight adds 6 for the space around the box.
        top = y + 3;
        barHeight = barFont.getHeight() + 4;
        icon = null;
    }

    public final void setText(String s)
    {
        text = s;
    }

    public final boolean onKey(int key)
    {
        return false;
    }

    public final void paint(GraphicsWrapper graphics)
    {
        int width = Ui.screenWidth;
        int boxWidth = width - 3;
        int top = this.top;
        graphics.setColor(0xffffff);
        graphics.fillRect(1, top, boxWidth, barHeight);
        graphics.setColor(isSelected() ? 0xf69723 : 0xbbbbbb);
        Ui.drawBox(graphics, 1, top, boxWidth, barHeight);
        if (icon != null)
            graphics.drawImage(icon, (boxWidth - 16) - 2, top + 2, 0);
        // Keeps text inside the border. Afterwards the clip is reset to the full screen, not to
        // the previous clip.
        graphics.setClip(4, this.top + 2, boxWidth - 4, barHeight - 4);
        barFont.drawString(graphics, text, 6, top + Skin.titleMargin.left);
        graphics.setClip(0, 0, Ui.screenWidth, Ui.screenHeight);
    }

    public final int getHeight()
    {
        return barHeight + 6;
    }

    private Font barFont;
    private int top;
    private int barHeight;
    private int scroll;
    private Image icon;
    private String text;
}
