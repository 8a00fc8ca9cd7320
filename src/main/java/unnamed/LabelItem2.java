package unnamed;

public final class LabelItem2 extends Widget {

    private Font font;

    private String label;

    public LabelItem2(String title) {
        font = Ui.getLabelFont();

        label = title;
    }

    public final void layout() {
        this.height = 12 + GameConfig.imageHeight;
        this.x = (Ui.screenWidth - GameConfig.imageWidth) / 2;
    }

    public final void paint(GraphicsWrapper g, boolean drawFocused) {
        int iconTop = y + 6;

        if (drawFocused || this.focused) {
            g.setColor(0xFFAA00);
            Ui.drawFocusRect(g, x - 2, iconTop - 2, GameConfig.imageWidth + 3, GameConfig.imageHeight + 3);
        }

        g.drawImage(GameConfig.tabImage, x, iconTop, 0);
        font.drawString(g, label, x + (GameConfig.imageWidth / 2), iconTop + GameConfig.titleMargin.top, 0x11);


    }

}
