/*
 * Draws one table row: a title on the left and three value columns, where any value starting with
 * "-" is drawn in bold. layout places the columns from a quarter of the screen width, and paint
 * draws an optional background, a divider when focused, the four texts and a grey line along the
 * row's bottom edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class InfoRow extends Widget {

    public String title;
    private String leftText;
    private String centerText;
    private String rightText;
    private int titleX;
    private int leftX;
    private int centerX;
    private int rightX;
    private boolean leftBold;
    private boolean centerBold;
    private boolean rightBold;
    private int bgColor = -1;
    private Font titleFont = Ui.getTitleFont();
    private Font labelFont = Ui.getSmallFont();

    public InfoRow(final String title, final String left, final String center,
            final String right) {

        super();

        // Every argument is trimmed, so a null argument throws NullPointerException here.
        this.title = title.trim();
        rightText = right.trim();
        leftText = left.trim();
        centerText = center.trim();

        // The bold test runs on the trimmed text, so " -3" also counts.
        if (rightText.startsWith("-")) {
            rightBold = true;
        }

        if (leftText.startsWith("-")) {
            leftBold = true;
        }

        if (centerText.startsWith("-")) {
            centerBold = true;
        }
        visible = true;
    }

    public final void layout() {

        // Height is the small font's height plus itemSpacing above and below.
        height = labelFont.getHeight() + (Skin.itemSpacing << 1);

        // For a 240 pixel wide screen the quarter is 60, so the centre column sits at 150, while
        // the left and right columns end at 120 and 240, each less titleMargin.top.
        int quarter = Ui.width / 4;

        titleX = Skin.titleMargin.bottom;

        leftX = (quarter << 1) - Skin.titleMargin.top;

        centerX = (quarter * 3) - quarter / 2;
        rightX = Ui.width - Skin.titleMargin.top;

        titleFont.getHeight();

    }

    public final void paint(final GraphicsWrapper g, final boolean rowSelected) {

        if (bgColor != -1) {
            g.setColor(bgColor);
            g.fillRect(0, y, Ui.width, height);
        }

        if (focused) {
            paintDivider(g);
        }

        g.setColor(0);
        // Anchor 0 is treated by MIDP as TOP | LEFT.
        titleFont.drawStringAligned(g, title, titleX, y + Skin.titleMargin.left, 0);

        Font leftFont = leftBold ? Ui.getBoldFont() : Ui.getFont();

        // The left and right columns are right-aligned at their x so numbers line up on their last
        // digit; the centre column is centred.
        leftFont.drawStringAligned(g, leftText, leftX, y + Skin.titleMargin.left,
                Graphics.RIGHT | Graphics.TOP);

        Font centerFont = centerBold ? Ui.getBoldFont() : Ui.getFont();

        centerFont.drawStringAligned(g, centerText, centerX, y + Skin.titleMargin.left, Graphics.HCENTER | Graphics.TOP);

        Font rightFont = rightBold ? Ui.getBoldFont() : Ui.getFont();

        rightFont.drawStringAligned(g, rightText, rightX, y + Skin.titleMargin.left, Graphics.RIGHT | Graphics.TOP);

        g.setColor(0xC0C0C0);
        // The line is at y + height, which is the top edge of the next row.
        g.drawLine(0, y + height, Ui.width, y + height);

    }

    public final void focus() {
        System.out.println("vo focus");
        focused = true;
    }

    public final void unfocus() {
        System.out.println("mat me focus");
        focused = false;
    }
}
