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

    public ItemRow(String labelIn, String subtitleIn, String hrefIn, String valueIn, int indexParam, boolean clearFlag) {
        this.titleFont = Ui.getTitleFont();
        this.priceFont = Ui.getPriceFont();
        this.name = labelIn;
        this.code = valueIn;
        this.title = labelIn;
        this.caption = subtitleIn;
        this.href = hrefIn;
        if (clearFlag) {
            this.icon = null;
        }
        this.index = indexParam;
        this.visible = true;
    }

    public final void layout() {
        this.lineHeight = this.priceFont.getHeight() + (GameConfig.itemSpacing << 1);
        this.height = 45;
        this.textWidth = this.titleFont.stringWidth(this.title);
        if (this.iconOnRight) {
            if (this.textWidth > Ui.width - this.leftOffset - (this.icon == null ? 0 : 45)
                    - (GameConfig.listMargin.top << 1) - mark.getWidth()) {
                this.truncated = true;
            }
        } else {
            if (this.textWidth > (Ui.width - this.leftOffset - (this.icon == null ? 0 : 45)
                    - (GameConfig.listMargin.top << 1))) {
                this.truncated = true;
            }
        }
    }

    public final void paint(GraphicsWrapper g, boolean selected) {
        if (selected) {
            paintDivider(g);
            g.setColor(0);

            if (this.icon == null || AppConfig2.thumbMedia == 0) {
                this.leftOffset = GameConfig.titleMargin.bottom;
                int xPos3 = this.leftOffset;
                if (this.iconOnRight) {
                    this.titleFont.drawString(g, this.title, this.scrollOffset + this.leftOffset,
                            this.y + GameConfig.listMargin.left, 0);
                    g.drawImage(mark,
                            this.scrollOffset + this.leftOffset + GameConfig.listMargin.top
                                    + this.titleFont.stringWidth(this.title) + GameConfig.listMargin.top,
                            this.y + GameConfig.listMargin.left + (this.titleFont.getHeight() - mark.getHeight()) / 2,
                            0);
                } else {
                    this.titleFont.drawString(g, this.title, this.scrollOffset + this.leftOffset,
                            this.y + GameConfig.listMargin.left, 0);
                }

                int xPos4 = xPos3;
                int yPos = this.y + GameConfig.listMargin.left + this.lineHeight - 5;
                if (this.discount > 0) {
                    g.drawImage(mark, xPos4, yPos
                            + (this.priceFont.getHeight() - mark.getHeight()) / 2, 0);
                    xPos4 += mark.getWidth() + GameConfig.titleMargin.bottom;
                    String str2 = "- ";
                    this.priceFont.drawString(g, str2, xPos4, yPos, 0);
                    xPos4 += this.titleFont.stringWidth(str2);
                }
                if (!this.price.equals("0")) {
                    this.priceFont.drawString(g, "Giá:", xPos4, yPos, 0);
                    xPos4 += this.priceFont.stringWidth("Giá:") + 1;
                    this.priceFont.drawString(g, this.price + "", xPos4, yPos, 0);
                    xPos4 += this.priceFont.stringWidth(this.price + "") + 1;
                    g.drawImage(mark,
                            xPos4, yPos + (this.priceFont.getHeight() - mark.getHeight()) / 2, 0);
                    xPos4 += mark.getWidth() + GameConfig.titleMargin.bottom;
                    String str2 = "- ";
                    this.priceFont.drawString(g, str2, xPos4, yPos, 0);
                    xPos4 += this.titleFont.stringWidth(str2);
                } else if (this.discount == 0) {
                    this.priceFont.drawString(g, "Miễn phí ", xPos4, this.y + GameConfig.listMargin.left + this.lineHeight - 5, 0);
                    xPos4 += this.priceFont.stringWidth("Miễn phí ") + GameConfig.titleMargin.bottom
                            + GameConfig.titleMargin.top;
                }
                this.priceFont.drawString(g, this.unit + "", xPos4,
                        this.y + GameConfig.listMargin.left + this.lineHeight - 5, 0);
                xPos4 += this.priceFont.stringWidth(this.unit + "") + 1;
                g.drawImage(mark,
                        xPos4, yPos + (this.priceFont.getHeight() - mark.getHeight()) / 2, 0);
            } else {
                int xPos2 = this.leftOffset + this.icon.getWidth() + GameConfig.listMargin.top;

                g.drawImage(this.icon, this.leftOffset,
                        this.y + (this.height - this.icon.getHeight()) / 2, 20);

                int clipX2 = g.getClipX();
                int clipY2 = g.getClipY();
                int clipWidth2 = g.getClipWidth();
                int clipHeight2 = g.getClipHeight();
                g.clipRect(xPos2, this.y, Ui.width, 45);

                if (this.iconOnRight) {
                    this.titleFont.drawString(g, this.title, this.scrollOffset + xPos2, this.y + GameConfig.listMargin.left, 0);
                    g.drawImage(mark,
                            Ui.width - mark.getWidth() - 5,
                            this.y + GameConfig.listMargin.left + (this.titleFont.getHeight() - mark.getHeight()) / 2,
                            0);
                    g.setClip(clipX2, clipY2, clipWidth2, clipHeight2);
                } else {
                    this.titleFont.drawString(g, this.title, this.scrollOffset + xPos2, this.y + GameConfig.listMargin.left,
                            0);
                    g.setClip(clipX2, clipY2, clipWidth2, clipHeight2);
                }

                int xPos5 = xPos2;
                int yPos2 = this.y + GameConfig.listMargin.left + this.lineHeight - 5;
                if (this.discount > 0) {
                    g.drawImage(mark, xPos5, yPos2
                            + (this.priceFont.getHeight() - mark.getHeight()) / 2, 0);
                    xPos5 += mark.getWidth() + GameConfig.titleMargin.bottom;
                    String str2 = "- ";
                    this.priceFont.drawString(g, str2, xPos5, yPos2, 0);
                    xPos5 += this.titleFont.stringWidth(str2);
                }
                if (!this.price.equals("0")) {
                    this.priceFont.drawString(g, "Giá:", xPos5, yPos2, 0);
                    xPos5 += this.priceFont.stringWidth("Giá:") + 1;
                    this.priceFont.drawString(g, this.price + "", xPos5, yPos2, 0);
                    xPos5 += this.priceFont.stringWidth(this.price + "") + 1;
                    g.drawImage(mark,
                            xPos5, yPos2 + (this.priceFont.getHeight() - mark.getHeight()) / 2, 0);
                    xPos5 += mark.getWidth() + GameConfig.titleMargin.bottom;
                    String str2 = "- ";
                    this.priceFont.drawString(g, str2, xPos5, yPos2, 0);
                    xPos5 += this.titleFont.stringWidth(str2);
                } else {
                    if (this.discount == 0) {
                        this.priceFont.drawString(g, "Miễn phí ", xPos5,
                                this.y + GameConfig.listMargin.left + this.lineHeight - 5, 0);
                        xPos5 += this.priceFont.stringWidth("Miễn phí ") + GameConfig.titleMargin.bottom + GameConfig.titleMargin.top;
                    }
                }
                this.priceFont.drawString(g, this.unit + "", xPos5,
                        this.y + GameConfig.listMargin.left + this.lineHeight - 5, 0);
                xPos5 += this.priceFont.stringWidth(this.unit + "") + 1;
                g.drawImage(mark,
                        xPos5, yPos2 + (this.priceFont.getHeight() - mark.getHeight()) / 2, 0);
            }
        } else {
            g.setColor(0);
            if (this.icon != null) {
                g.drawImage(this.icon, this.leftOffset,
                        this.y + (this.height - this.icon.getHeight()) / 2, 20);
                if (this.iconOnRight) {
                    int clipX = g.getClipX();
                    int clipY = g.getClipY();
                    int clipWidth = g.getClipWidth();
                    int clipHeight = g.getClipHeight();
                    g.clipRect(this.leftOffset + this.icon.getWidth() + GameConfig.listMargin.top,
                            this.y,
                            Ui.width - this.leftOffset - this.icon.getWidth()
                                    - 2 * GameConfig.listMargin.top - mark.getWidth() - 5,
                            45);
                    this.titleFont.drawString(g, this.title, this.leftOffset + this.icon.getWidth() + GameConfig.listMargin.top,
                            this.y + GameConfig.listMargin.left, 0);
                    g.setClip(clipX, clipY, clipWidth, clipHeight);
                    g.drawImage(mark,
                            Ui.width - mark.getWidth() - 5,
                            this.y + GameConfig.listMargin.left + (this.titleFont.getHeight() - mark.getHeight()) / 2,
                            0);
                } else {
                    this.titleFont.drawString(g, this.title, this.leftOffset + this.icon.getWidth() + GameConfig.listMargin.top,
                            this.y + GameConfig.listMargin.left, 0);
                }
                this.priceFont.drawString(g, this.caption, this.leftOffset + this.icon.getWidth() + GameConfig.listMargin.top,
                        this.y + GameConfig.listMargin.left + this.lineHeight - 5, 0);
            } else {
                this.leftOffset = GameConfig.titleMargin.bottom;
                if (this.iconOnRight) {
                    int clipX = g.getClipX();
                    int clipY = g.getClipY();
                    int clipWidth = g.getClipWidth();
                    int clipHeight = g.getClipHeight();
                    g.clipRect(this.leftOffset, this.y,
                            Ui.width - this.leftOffset - mark.getWidth() - 5, 45);
                    this.titleFont.drawString(g, this.title, this.leftOffset, this.y + GameConfig.listMargin.left, 0);
                    g.setClip(clipX, clipY, clipWidth, clipHeight);
                    g.drawImage(mark,
                            Ui.width - mark.getWidth() - 5,
                            this.y + GameConfig.listMargin.left + (this.titleFont.getHeight() - mark.getHeight()) / 2,
                            0);
                } else {
                    this.titleFont.drawString(g, this.title, this.leftOffset, this.y + GameConfig.listMargin.left, 0);
                }
                this.priceFont.drawString(g, this.caption, this.leftOffset, this.y + GameConfig.listMargin.left + this.lineHeight - 3, 0);
            }
        }
        g.setColor(0xC0C0C0);
        g.drawLine(0, this.y + this.height, Ui.width, this.y + this.height);
    }

    public final String getSubtitle() {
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

    public final void setIconOnRight(boolean x) {
        this.iconOnRight = x;
    }

    // Marquee for a title that does not fit: starts after a 500 ms pause, stops and reverses at either end
    public final void onScroll(int param) {
        if (!this.truncated) {
            return;
        }
        if (this.scrolling) {
            this.scrollOffset += this.scrollStep * 3;
            int textEnd = this.scrollOffset + this.textWidth
                    + this.leftOffset + (2 * GameConfig.listMargin.top)
                    + (this.icon == null ? 0 : this.icon.getWidth())
                    + (this.iconOnRight ? mark.getWidth() : 0);
            if (textEnd < Ui.width || this.scrollOffset > GameConfig.listMargin.bottom) {
                this.scrollStep = -this.scrollStep;
                this.scrolling = false;
                this.scrollTimer = 0;
            }
        } else {
            this.scrollTimer += param;
            if (this.scrollTimer > 500) {
                this.scrolling = true;
            }
        }
    }

    public final void focus() {
    }

    public final void unfocus() {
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
