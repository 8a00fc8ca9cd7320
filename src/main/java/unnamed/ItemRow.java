/*
 * Draws one list row with a title, an optional decoded thumbnail and a second line: a price line
 * when selected, the caption otherwise. layout() measures the title against the room left beside
 * the icon and mark and sets truncated when it does not fit. onFrameTick then slides scrollOffset
 * back and forth, and paint() adds it to the title's x only while selected. unfocus() puts the
 * marquee back to its start. setPrice, setDiscount and setUnit feed the selected price line.
 * setData swaps in the thumbnail, after which paint shifts the text right of it.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ItemRow extends TextItem {
    private String name;
    private String title;
    private String code;
    private String unit = "0";
    private String price = "0";
    private int discount = 0;
    private boolean truncated = false;
    private boolean scrolling = false;
    private boolean pending = false;
    private int scrollTimer;
    private int scrollOffset = 0;
    private int scrollStep = -1;
    private int textWidth;
    private String caption;
    private String href;
    private int index;
    private boolean imageLoaded = false;
    public String key;
    private int leftOffset = 0;
    private Font priceFont;
    private Font titleFont;
    private Image icon;
    private int lineHeight;
    private boolean iconOnRight;

    /**
     * name and title both start as the label; getLabel returns name, while paint draws title.
     */
    public ItemRow(String rowLabel, String rowCaption, String thumbHref, String itemCode, int rowIndex, boolean thumbEnabled) {
        this.titleFont = Ui.getTitleFont();
        this.priceFont = Ui.getPriceFont();
        this.name = rowLabel;
        this.code = itemCode;
        this.title = rowLabel;
        this.caption = rowCaption;
        this.href = thumbHref;
        if (thumbEnabled) {
            this.icon = null;
        }
        // index is only stored here and handed back by getIndex.
        this.index = rowIndex;
        this.visible = true;
    }

    public final void layout() {
        // Vertical offset of the second text line, e.g. price font 14 high with itemSpacing 3
        // gives 20, so that line is drawn at y + listMargin.left + 15.
        this.lineHeight = this.priceFont.getHeight() + (Skin.itemSpacing << 1);
        // Fixed row height; the 45 also serves as the icon allowance in the width check and as the
        // clip height in paint.
        this.height = 45;
        // Uses the current icon and leftOffset, so a row measured before its thumbnail arrives or
        // before paint sets leftOffset is checked without those widths.
        this.textWidth = this.titleFont.stringWidth(this.title);
        if (this.iconOnRight) {
            // Room left for the title, e.g. width 240, leftOffset 0, an icon, listMargin.top 4 and
            // a 10-wide mark leave 240-45-8-10 = 177, so a 200-wide title marks the row truncated;
            // nothing here sets it back to false.
            if (this.textWidth > Ui.width - this.leftOffset - (this.icon == null ? 0 : 45)
                    - (Skin.listMargin.top << 1) - mark.getWidth()) {
                this.truncated = true;
            }
        } else {
            if (this.textWidth > (Ui.width - this.leftOffset - (this.icon == null ? 0 : 45)
                    - (Skin.listMargin.top << 1))) {
                this.truncated = true;
            }
        }
    }

    public final void paint(GraphicsWrapper g, boolean selected) {
        // Selected rows show the price line and apply the marquee offset; unselected rows show the
        // caption with the title static.
        if (selected) {
            paintDivider(g);
            g.setColor(0);

            if (this.icon == null || AppSettings.thumbMedia == 0) {
                // leftOffset is assigned only in paint, in this branch and in the unselected
                // no-icon branch.
                this.leftOffset = Skin.titleMargin.bottom;
                int textStartX = this.leftOffset;
                if (this.iconOnRight) {
                    this.titleFont.drawString(g, this.title, this.scrollOffset + this.leftOffset,
                            this.y + Skin.listMargin.left, 0);
                    // With iconOnRight and no thumbnail, the mark follows the title's end, so it
                    // scrolls with the title.
                    g.drawImage(mark,
                            this.scrollOffset + this.leftOffset + Skin.listMargin.top
                                    + this.titleFont.stringWidth(this.title) + Skin.listMargin.top,
                            this.y + Skin.listMargin.left + (this.titleFont.getHeight() - mark.getHeight()) / 2,
                            0);
                } else {
                    this.titleFont.drawString(g, this.title, this.scrollOffset + this.leftOffset,
                            this.y + Skin.listMargin.left, 0);
                }

                int priceLineX = textStartX;
                int yPos = this.y + Skin.listMargin.left + this.lineHeight - 5;
                // A positive discount puts a mark and a dash at the start of the price line.
                if (this.discount > 0) {
                    g.drawImage(mark, priceLineX, yPos
                            + (this.priceFont.getHeight() - mark.getHeight()) / 2, 0);
                    priceLineX += mark.getWidth() + Skin.titleMargin.bottom;
                    String dashText = "- ";
                    this.priceFont.drawString(g, dashText, priceLineX, yPos, 0);
                    priceLineX += this.titleFont.stringWidth(dashText);
                }
                // A price of "0" is treated as no price; with no discount either, the "Miễn phí "
                // label is drawn instead.
                if (!this.price.equals("0")) {
                    this.priceFont.drawString(g, "Giá:", priceLineX, yPos, 0);
                    priceLineX += this.priceFont.stringWidth("Giá:") + 1;
                    this.priceFont.drawString(g, this.price + "", priceLineX, yPos, 0);
                    priceLineX += this.priceFont.stringWidth(this.price + "") + 1;
                    g.drawImage(mark,
                            priceLineX, yPos + (this.priceFont.getHeight() - mark.getHeight()) / 2, 0);
                    priceLineX += mark.getWidth() + Skin.titleMargin.bottom;
                    String dashText = "- ";
                    this.priceFont.drawString(g, dashText, priceLineX, yPos, 0);
                    priceLineX += this.titleFont.stringWidth(dashText);
                } else if (this.discount == 0) {
                    this.priceFont.drawString(g, "Miễn phí ", priceLineX, this.y + Skin.listMargin.left + this.lineHeight - 5, 0);
                    priceLineX += this.priceFont.stringWidth("Miễn phí ") + Skin.titleMargin.bottom
                            + Skin.titleMargin.top;
                }
                // The unit text and a trailing mark always end the line, whichever case came
                // before.
                this.priceFont.drawString(g, this.unit + "", priceLineX,
                        this.y + Skin.listMargin.left + this.lineHeight - 5, 0);
                priceLineX += this.priceFont.stringWidth(this.unit + "") + 1;
                g.drawImage(mark,
                        priceLineX, yPos + (this.priceFont.getHeight() - mark.getHeight()) / 2, 0);
            } else {
                // Text starts past the icon plus one listMargin.top gap.
                int iconTextX = this.leftOffset + this.icon.getWidth() + Skin.listMargin.top;

                g.drawImage(this.icon, this.leftOffset,
                        this.y + (this.height - this.icon.getHeight()) / 2, 20);

                // The clip is saved so the scrolled title can be confined to the area right of the
                // icon, then restored in both branches before the price line.
                int savedClipX = g.getClipX();
                int savedClipY = g.getClipY();
                int savedClipWidth = g.getClipWidth();
                int savedClipHeight = g.getClipHeight();
                g.clipRect(iconTextX, this.y, Ui.width, 45);

                if (this.iconOnRight) {
                    this.titleFont.drawString(g, this.title, this.scrollOffset + iconTextX, this.y + Skin.listMargin.left, 0);
                    // In this layout the mark is pinned 5 pixels from the right edge instead of
                    // following the title.
                    g.drawImage(mark,
                            Ui.width - mark.getWidth() - 5,
                            this.y + Skin.listMargin.left + (this.titleFont.getHeight() - mark.getHeight()) / 2,
                            0);
                    g.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
                } else {
                    this.titleFont.drawString(g, this.title, this.scrollOffset + iconTextX, this.y + Skin.listMargin.left,
                            0);
                    g.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
                }

                int priceLineX = iconTextX;
                int priceLineY = this.y + Skin.listMargin.left + this.lineHeight - 5;
                if (this.discount > 0) {
                    g.drawImage(mark, priceLineX, priceLineY
                            + (this.priceFont.getHeight() - mark.getHeight()) / 2, 0);
                    priceLineX += mark.getWidth() + Skin.titleMargin.bottom;
                    String dashText = "- ";
                    this.priceFont.drawString(g, dashText, priceLineX, priceLineY, 0);
                    priceLineX += this.titleFont.stringWidth(dashText);
                }
                if (!this.price.equals("0")) {
                    this.priceFont.drawString(g, "Giá:", priceLineX, priceLineY, 0);
                    priceLineX += this.priceFont.stringWidth("Giá:") + 1;
                    this.priceFont.drawString(g, this.price + "", priceLineX, priceLineY, 0);
                    priceLineX += this.priceFont.stringWidth(this.price + "") + 1;
                    g.drawImage(mark,
                            priceLineX, priceLineY + (this.priceFont.getHeight() - mark.getHeight()) / 2, 0);
                    priceLineX += mark.getWidth() + Skin.titleMargin.bottom;
                    String dashText = "- ";
                    this.priceFont.drawString(g, dashText, priceLineX, priceLineY, 0);
                    priceLineX += this.titleFont.stringWidth(dashText);
                } else {
                    if (this.discount == 0) {
                        this.priceFont.drawString(g, "Miễn phí ", priceLineX,
                                this.y + Skin.listMargin.left + this.lineHeight - 5, 0);
                        priceLineX += this.priceFont.stringWidth("Miễn phí ") + Skin.titleMargin.bottom + Skin.titleMargin.top;
                    }
                }
                this.priceFont.drawString(g, this.unit + "", priceLineX,
                        this.y + Skin.listMargin.left + this.lineHeight - 5, 0);
                priceLineX += this.priceFont.stringWidth(this.unit + "") + 1;
                g.drawImage(mark,
                        priceLineX, priceLineY + (this.priceFont.getHeight() - mark.getHeight()) / 2, 0);
            }
        } else {
            // Unselected rows ignore scrollOffset, so the title always starts at its resting x.
            g.setColor(0);
            if (this.icon != null) {
                g.drawImage(this.icon, this.leftOffset,
                        this.y + (this.height - this.icon.getHeight()) / 2, 20);
                if (this.iconOnRight) {
                    int clipX = g.getClipX();
                    int clipY = g.getClipY();
                    int clipWidth = g.getClipWidth();
                    int clipHeight = g.getClipHeight();
                    // Clip width stops short of the mark and its 5-pixel edge gap, so a long title
                    // is cut off before the mark.
                    g.clipRect(this.leftOffset + this.icon.getWidth() + Skin.listMargin.top,
                            this.y,
                            Ui.width - this.leftOffset - this.icon.getWidth()
                                    - 2 * Skin.listMargin.top - mark.getWidth() - 5,
                            45);
                    this.titleFont.drawString(g, this.title, this.leftOffset + this.icon.getWidth() + Skin.listMargin.top,
                            this.y + Skin.listMargin.left, 0);
                    g.setClip(clipX, clipY, clipWidth, clipHeight);
                    g.drawImage(mark,
                            Ui.width - mark.getWidth() - 5,
                            this.y + Skin.listMargin.left + (this.titleFont.getHeight() - mark.getHeight()) / 2,
                            0);
                } else {
                    this.titleFont.drawString(g, this.title, this.leftOffset + this.icon.getWidth() + Skin.listMargin.top,
                            this.y + Skin.listMargin.left, 0);
                }
                // Caption sits at the same second-line offset as the selected price line.
                this.priceFont.drawString(g, this.caption, this.leftOffset + this.icon.getWidth() + Skin.listMargin.top,
                        this.y + Skin.listMargin.left + this.lineHeight - 5, 0);
            } else {
                this.leftOffset = Skin.titleMargin.bottom;
                if (this.iconOnRight) {
                    int clipX = g.getClipX();
                    int clipY = g.getClipY();
                    int clipWidth = g.getClipWidth();
                    int clipHeight = g.getClipHeight();
                    g.clipRect(this.leftOffset, this.y,
                            Ui.width - this.leftOffset - mark.getWidth() - 5, 45);
                    this.titleFont.drawString(g, this.title, this.leftOffset, this.y + Skin.listMargin.left, 0);
                    g.setClip(clipX, clipY, clipWidth, clipHeight);
                    g.drawImage(mark,
                            Ui.width - mark.getWidth() - 5,
                            this.y + Skin.listMargin.left + (this.titleFont.getHeight() - mark.getHeight()) / 2,
                            0);
                } else {
                    this.titleFont.drawString(g, this.title, this.leftOffset, this.y + Skin.listMargin.left, 0);
                }
                // Here the caption is 2 pixels lower than in the icon branch (lineHeight - 3
                // rather than - 5).
                this.priceFont.drawString(g, this.caption, this.leftOffset, this.y + Skin.listMargin.left + this.lineHeight - 3, 0);
            }
        }
        // Light grey separator along the row's bottom edge, drawn in every state.
        g.setColor(0xC0C0C0);
        g.drawLine(0, this.y + this.height, Ui.width, this.y + this.height);
    }

    public final String getItemKey() {
        // Returns the item code from the constructor, not the public key field.
        return this.code;
    }

    public final String getLabel() {
        return this.name;
    }

    public final void setPrice(String priceVal) {
        this.price = priceVal;
    }

    public final void setDiscount(int discountVal) {
        this.discount = discountVal;
    }

    public final void setUnit(String unitVal) {
        this.unit = unitVal;
    }

    public final void setIconOnRight(boolean onRight) {
        this.iconOnRight = onRight;
    }

    // Marquee for a title that does not fit: starts after a 500 ms pause, stops and reverses at either end
    public final void onFrameTick(int elapsedMillis) {
        // Rows that fit never scroll.
        if (!this.truncated) {
            return;
        }
        if (this.scrolling) {
            // Moves 3 pixels per tick; scrollStep starts at -1, so the title first slides left.
            this.scrollOffset += this.scrollStep * 3;
            // Right edge of the title on screen, adding back the same widths that layout()
            // subtracted.
            int textEnd = this.scrollOffset + this.textWidth
                    + this.leftOffset + (2 * Skin.listMargin.top)
                    + (this.icon == null ? 0 : this.icon.getWidth())
                    + (this.iconOnRight ? mark.getWidth() : 0);
            // Stops once the title's end is inside the screen or the offset passes
            // listMargin.bottom. E.g. width 240, textWidth 300, leftOffset 5, listMargin.top 4, no
            // icon or mark: textEnd = offset + 313, below 240 once offset reaches -75 after 25
            // ticks, then the direction flips.
            if (textEnd < Ui.width || this.scrollOffset > Skin.listMargin.bottom) {
                this.scrollStep = -this.scrollStep;
                this.scrolling = false;
                // Resetting the timer makes every reversal wait another 500 ms before moving.
                this.scrollTimer = 0;
            }
        } else {
            this.scrollTimer += elapsedMillis;
            if (this.scrollTimer > 500) {
                this.scrolling = true;
            }
        }
    }

    public final void focus() {
    }

    public final void unfocus() {
        // Restores the construction-time marquee state, including a leftward step, so the next
        // selection starts from the title's resting place.
        this.scrolling = false;
        this.scrollTimer = 0;
        this.pending = false;
        this.scrollOffset = 0;
        this.scrollStep = -1;
    }

    public final boolean isImageLoaded() {
        return this.imageLoaded;
    }

    public final String getHref() {
        return this.href;
    }

    public final void setData(byte[] imageData) {
        // An empty or undecodable image leaves icon as it was and imageLoaded false; only a
        // successful decode sets the flag.
        if (imageData == null) return;
        try {
            if (imageData != null && imageData.length != 0) {
                this.icon = Image.createImage(imageData, 0, imageData.length);
                this.imageLoaded = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final int getIndex() {
        return this.index;
    }
}
