/*
 * List row that draws a title, a description and a detail line, then either a price or a free
 * label, then a quantity with a like label, all within a fixed 100-pixel height. layout measures
 * the title and marks it truncated when it cannot fit beside the optional thumbnail. onFrameTick
 * then scrolls it back and forth by changing scrollOffset, which paint adds to the title's x. The
 * thumbnail is created only by setData and is drawn only when AppSettings.thumbMedia is 1;
 * otherwise text starts at the left margin.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListItemRow extends TextItem {

    private String label;
    public String code;
    public String title;
    public String detail;
    private String extra;
    /**
     * quantity and price are kept as text, and a price of "0" selects the free-label branch in
     * paint.
     */
    private String quantity = "0";
    private String description;
    private String price = "0";
    private int priceFlag = 0;
    private int rowHeight;
    private int textWidth;
    private int animTick;
    private boolean truncated = false;
    private int scrollOffset = 0;
    /**
     * Direction of the marquee: -1 moves the title left and +1 moves it back right. It is flipped
     * at each end.
     */
    private int scrollStep = -1;
    private boolean scrolling = false;
    private boolean pressed = false;
    private Font font = Ui.getFont();
    private Font smallFont = Ui.getSmallFont();
    private Image image;
    private boolean selectedFlag;

    /**
     * The label also becomes the title. price is stored as text, so a price of 0 shows the free
     * label only while the free flag is 0.
     */
    public ListItemRow(String label, String desc, String description,
            String code, int price) {
        this.label = label;
        this.code = code;
        this.title = label;
        this.detail = desc;
        this.description = description;
        this.price = String.valueOf(price);
        this.extra = null;
        if (extra != null) {
            image = null;
        }
    }

    /**
     * rowHeight is one small-font line plus twice the item spacing, and it sets where the
     * description line starts. The row height itself is fixed at 100 whatever the text. truncated
     * is set when the title is wider than the screen minus the side margins and thumbnail width.
     * It is never cleared here, only by reset.
     */
    public final void layout() {
        rowHeight = smallFont.getHeight() + (Skin.itemSpacing << 1);

        height = 100;

        textWidth = font.getStringWidth(title);
        int imgWidth = image != null ? image.getWidth()
                + Skin.listMargin.top : 0;
        if (textWidth > Ui.width - Skin.listMargin.bottom - imgWidth
                - Skin.listMargin.top) {
            truncated = true;
        }
    }

    /**
     * Draws in a fixed order down the row: title, description, detail, price or free label, then
     * quantity and like label. detailY steps one small-font line plus titleMargin.right each time.
     * contentX starts at the text column and moves right only in the free branch and along the
     * last line.
     */
    public final void paint(GraphicsWrapper g, boolean isSelected) {
        g.setColor(0x000000);
        int contentX;
        int contentY = y + Skin.listMargin.left;
        int detailY = y + Skin.listMargin.left + rowHeight - 5;
        if (image != null && AppSettings.thumbMedia == 1) {
            contentX = Skin.listMargin.bottom + image.getWidth()
                    + Skin.listMargin.top;
            g.drawImage(image, Skin.listMargin.bottom, y
                    + (height - image.getHeight()) / 2, Graphics.LEFT
                    | Graphics.TOP);

            // The title may scroll past its column, so the clip is narrowed to start after the
            // thumbnail and be 45 pixels high. It is restored after drawing so later text is not
            // cut.
            int lastClipX = g.getClipX();
            int lastClipY = g.getClipY();
            int lastClipWidth = g.getClipWidth();
            int lastClipHeight = g.getClipHeight();
            g.clipRect(
                    Skin.listMargin.bottom
                            + image.getWidth()
                            + Skin.listMargin.top,
                    y, Ui.width, 45);

            // A selected row draws the mark image just after the end of the title, so it moves
            // with the scroll offset; it is centred on the title line.
            if (selectedFlag) {
                font.drawStringAligned(g, title, scrollOffset
                        + Skin.listMargin.bottom + image.getWidth()
                        + Skin.listMargin.top, contentY, 0);

                int markY = y
                        + Skin.listMargin.left
                        + (font.getHeight() - mark
                                .getHeight()) / 2;
                g.drawImage(
                        mark,
                        scrollOffset
                                + Skin.listMargin.bottom
                                + image.getWidth()
                                + Skin.listMargin.top
                                + font.getStringWidth(this.title)
                                + Skin.listMargin.top, markY,
                        0);

                g.setClip(lastClipX, lastClipY, lastClipWidth, lastClipHeight);
            } else {
                font.drawStringAligned(g, title, scrollOffset
                        + Skin.listMargin.bottom + image.getWidth()
                        + Skin.listMargin.top, contentY, 0);
                g.setClip(lastClipX, lastClipY, lastClipWidth, lastClipHeight);
            }

        } else {
            // Without a drawn thumbnail, the text column starts at the left margin.
            contentX = Skin.listMargin.bottom;

            if (selectedFlag) {
                font.drawStringAligned(g, title, scrollOffset
                        + Skin.listMargin.bottom, contentY, 0);
                int markY = y
                        + Skin.listMargin.left
                        + (font.getHeight() - mark
                                .getHeight()) / 2;
                g.drawImage(mark, scrollOffset
                        + Skin.listMargin.bottom
                        + font.getStringWidth(title)
                        + Skin.listMargin.top, markY, 0);
            } else {
                font.drawStringAligned(g, title, scrollOffset
                        + Skin.listMargin.bottom, contentY, 0);
            }
        }
        if (image != null && AppSettings.thumbMedia == 1) {
            smallFont.drawStringAligned(g, description,
                    Skin.listMargin.bottom + image.getWidth()
                    + Skin.listMargin.top, detailY, 0);
        } else {
            // Without a thumbnail, the description sits 2 pixels lower than with one: rowHeight -
            // 3 instead of - 5.
            smallFont.drawStringAligned(g, description,
                    Skin.listMargin.bottom, y
                    + Skin.listMargin.left + rowHeight - 3,
                    0);
        }

        detailY += smallFont.getHeight() + Skin.titleMargin.right;
        if (image != null && AppSettings.thumbMedia == 1) {
            smallFont
                    .drawStringAligned(
                            g,
                            detail,
                            Skin.listMargin.bottom + image.getWidth()
                                    + Skin.listMargin.top, detailY,
                            0);
        } else {
            smallFont.drawStringAligned(g, detail,
                    Skin.listMargin.bottom, detailY + 2,
                    0);
        }

        detailY += smallFont.getHeight() + Skin.titleMargin.right;

        // A non-zero price draws a label, the value and the mark image after it. Otherwise the
        // free label is drawn only while priceFlag is 0, and it shifts contentX so the quantity
        // line starts further right.
        if (!price.equals("0")) {
            String priceText = "Giá:";
            smallFont.drawStringAligned(g, priceText, contentX, detailY,
                    0);
            int valueX = contentX
                    + smallFont.getStringWidth(priceText)
                    + Skin.titleMargin.bottom;
            smallFont
                    .drawStringAligned(g, new StringBuffer().append(price)
                            .toString(), valueX, detailY, 0);
            int markX = valueX
                    + (smallFont.getStringWidth(new StringBuffer().append(price)
                            .toString())
                            + Skin.titleMargin.bottom);
            int markY = detailY
                    + (smallFont.getHeight() - mark.getHeight()) / 2;
            g.drawImage(mark, markX, markY, 0);
        } else if (priceFlag == 0) {
            String freeText = "Miễn phí ";
            smallFont.drawStringAligned(g, freeText, contentX, detailY, 0);
            contentX += smallFont.getStringWidth(freeText)
                    + Skin.titleMargin.bottom
                    + Skin.titleMargin.top;
        }

        detailY += smallFont.getHeight() + Skin.titleMargin.right;
        smallFont.drawStringAligned(g, new StringBuffer().append(quantity)
                .toString(), contentX, detailY, 0);
        contentX += smallFont.getStringWidth(new StringBuffer().append(quantity)
                .toString())
                + Skin.titleMargin.top;
        int markY = detailY
                + (smallFont.getHeight() - mark.getHeight()) / 2;
        g.drawImage(mark, contentX, markY, 0);
        contentX += mark.getWidth()
                + Skin.titleMargin.bottom
                + Skin.titleMargin.top;
        smallFont.drawStringAligned(g, "Thích", contentX, detailY, 0);
        // Unfocused rows underline the like label in grey. A focused row boxes it in orange
        // instead, 40 pixels wide, starting just before the label.
        if (!isFocused()) {
            g.setColor(0xC0C0C0);
            g.drawLine(
                    contentX,
                    detailY + smallFont.getHeight() - 2,
                    contentX
                            + smallFont.getStringWidth("Thích"),
                    detailY + smallFont.getHeight() - 2);
        } else {
            g.setColor(0xFFA001);
            g.drawRect(contentX - Skin.titleMargin.bottom,
                    detailY, 40, smallFont.getHeight());
        }
        g.setColor(0xC0C0C0);
        // Separator across the full width at the row's bottom edge.
        g.drawLine(0, y + height, Ui.width, y + height);
    }

    public final String getItemKey() {
        return code;
    }

    public final String getLabel() {
        return label;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final void setFree(int freeFlag) {
        this.priceFlag = freeFlag;
    }

    public final void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public final void setSelected(boolean selected) {
        this.selectedFlag = selected;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * The marquee runs only for truncated titles. After 500 ms of idle ticks it moves 3 pixels per
     * tick in scrollStep's direction. It stops, reverses and restarts the wait once the title's
     * right end is inside the screen or its start has moved past the left margin.
     */
    public final void onFrameTick(int delta) {
        if (!truncated) {
            return;
        }
        if (scrolling) {
            scrollOffset += scrollStep * 3;
            int imgWidth = image != null ? image.getWidth()
                    + Skin.listMargin.top : 0;
            if (scrollOffset + textWidth + Skin.listMargin.bottom
                    + Skin.listMargin.top + imgWidth < Ui.width
                    || scrollOffset > Skin.listMargin.bottom) {
                scrollStep = -scrollStep;
                scrolling = false;
                animTick = 0;
            }
        } else {
            animTick += delta;
            if (animTick > 500) {
                scrolling = true;
            }
        }
    }

    /**
     * Returns the marquee to its start: offset 0, leftward direction, idle, and not truncated
     * until the next layout.
     */
    public final void reset() {
        scrolling = false;
        animTick = 0;
        pressed = false;
        scrollOffset = 0;
        scrollStep = -1;
        scrolling = false;
        truncated = false;
    }

    /**
     * Null or empty data leaves the image as it is. Bytes that fail to decode print a stack trace
     * and also keep the previous image.
     */
    public final void setData(byte[] data) {
        if (data == null) {
            return;
        }
        if (data == null || data.length == 0) {

        } else {
            try {
                image = Image.createImage(data, 0, data.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
