package unnamed;

public final class LabelItem2 extends Widget {

    private BitmapFont font;

    private String label;

    public LabelItem2(String title) {
        font = ScreenInfo.getLabelFont();

        label = title;
    }

    public final void layout() {
        this.height = 12 + GameConfig.imageHeight;
        this.x = (ScreenInfo.screenWidth - GameConfig.imageWidth) / 2;
    }

    public final void paint(GraphicsWrapper g, boolean forceDraw) {
        int iconTop = y + 6;

        if (forceDraw || this.focused) {
            g.setColor(0xFFAA00);
            ScreenInfo.drawFocusRect(g, x - 2, iconTop - 2, GameConfig.imageWidth + 3, GameConfig.imageHeight + 3);
        }

        g.drawImage(GameConfig.tabImage, x, iconTop, 0);
        font.drawString(g, label, x + (GameConfig.imageWidth / 2), iconTop + GameConfig.titleMargin.top, 0x11);


    }

    static {
        new Margin(1, 5, 1, 5);
    }

}
