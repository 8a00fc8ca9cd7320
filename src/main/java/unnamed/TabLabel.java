package unnamed;

public final class TabLabel extends Widget {

    private Font font;

    private String label;

    public TabLabel(String title) {
        font = Ui.getLabelFont();

        label = title;
    }

    public final void layout() {
        // The icon is drawn 6 px below the top (see paint), so the 12 leaves 6 px above it and 6
        // px below it.
        this.height = 12 + Skin.imageHeight;
        // Centres the tab image on the screen. For example, a screen 240 wide and an image 40 wide
        // give x = 100.
        this.x = (Ui.screenWidth - Skin.imageWidth) / 2;
    }

    public final void paint(GraphicsWrapper g, boolean drawFocused) {
        int iconTop = y + 6;

        if (drawFocused || this.focused) {
            g.setColor(0xFFAA00);
            Ui.drawFocusRect(g, x - 2, iconTop - 2, Skin.imageWidth + 3, Skin.imageHeight + 3);
        }

        g.drawImage(Skin.tabImage, x, iconTop, 0);
        font.drawString(g, label, x + (Skin.imageWidth / 2), iconTop + Skin.titleMargin.top, 0x11);


    }

}
