/*
 * A selectable list row that shows a one-line title, any wrapped description lines under it, an
 * optional icon on the left and an optional badge on the right. layout() must run before paint(),
 * because it fixes the row height and decides whether the title is too wide. For a wide title,
 * onFrameTick() moves a scroll offset back and forth with pauses between sweeps, and paint() uses
 * that offset only on a focused row. unfocus() puts the title back at rest, and setImageData()
 * turns downloaded bytes into the icon.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ActionItem extends TextItem {
    private String label;
    private String title;
    private Font titleFont = Ui.getFont();
    private Font textFont = Ui.getSmallFont();
    private boolean highlighted;
    private String action;
    private int leftPad = 0;
    private int itemHeight;
    private boolean overflows = false;
    private int scrollOffset = 0;
    /**
     * Starts at -1, so the first sweep moves the title left; onFrameTick flips its sign at each
     * end of a sweep.
     */
    private int scrollStep = -1;
    private int textWidth;
    private boolean scrolling = false;
    private Vector wrappedLines;
    public Image icon;
    public int bgColor = 16777215;
    private boolean wrapped = false;
    /**
     * Milliseconds counted while paused between sweeps; the next sweep starts once this passes
     * 500.
     */
    private int scrollWaitMs;
    private boolean pressed = false;
    private String info;
    public String actionValue;
    public boolean navigable = true;
    public Image badge;
    private boolean hasImage = false;

    /**
     * The description is wrapped once, here, to the screen width less twice the title margin; an
     * empty string leaves wrappedLines null, so no extra lines are measured or drawn.
     */
    public ActionItem(String label, String descriptionText, String info, String actionId, int width) {
        this.label = label;
        this.action = actionId;
        this.title = label;
        if(!"".equals(descriptionText)) {
            this.wrappedLines = Ui.getSmallFont().wrapText(descriptionText, Ui.screenWidth - (Skin.titleMargin.bottom << 1));
        }
        this.info = info;
        this.visible = true;
    }

    /**
     * Passes an empty description and a null info, so getAvatarUrl() returns null for rows built
     * this way.
     */
    public ActionItem(String label, String actionId) {
        this(label, "", null, actionId, 0);
    }

    public final void layout() {
        // The base height is one small-font line plus three spacing units; description lines are
        // added below it.
        this.itemHeight = this.textFont.getHeight() + Skin.itemSpacing * 3;
        this.height = this.itemHeight;
        this.textWidth = this.titleFont.stringWidth(this.title);
        // The title overflows when it is wider than the screen less the list margins and 18 more
        // pixels; this only ever sets the flag, never clears it.
        if(this.textWidth > Ui.screenWidth - Skin.listMargin.bottom - 18 - (Skin.listMargin.top << 1)) {
            this.overflows = true;
        }

        if(this.wrappedLines != null) {
            this.height += this.wrappedLines.size() * Ui.getSmallFont().getHeight();
        }

        // A row is never shorter than 28 pixels, even with a short font and no description.
        this.height = Math.max(this.height, 28);
    }

    public final void paint(GraphicsWrapper g, boolean focused) {
        if(this.highlighted) {
            g.setColor(14345967);
            g.fillRect(0, this.y, Ui.screenWidth, this.height);
        }

        // Only the focused row applies scrollOffset, so an unfocused row always shows the start of
        // its title.
        if(focused) {
            this.paintDivider(g);
            g.setColor(0);
            if(this.icon != null) {
                g.drawImage(this.icon, Skin.listMargin.bottom, this.y + (this.height - this.icon.getHeight()) / 2, 20);
                // The current clip is saved so it can be restored after the narrower title clip
                // below.
                int clipX = g.getClipX();
                int clipY = g.getClipY();
                int clipWidth = g.getClipWidth();
                int clipHeight = g.getClipHeight();
                // keep the scrolling title out of the icon area
                g.clipRect(Skin.listMargin.bottom + this.icon.getWidth() + Skin.listMargin.top, this.y, Ui.screenWidth, 45);
                this.titleFont.drawText(g, this.title, this.scrollOffset + Skin.listMargin.bottom + this.icon.getWidth() + Skin.listMargin.top, this.y + Skin.listMargin.left, 0);
                // Restoring the clip lets the description and badge drawn next use the whole row.
                g.setClip(clipX, clipY, clipWidth, clipHeight);
            } else {
                this.titleFont.drawText(g, this.title, this.scrollOffset + Skin.listMargin.bottom, this.y + Skin.listMargin.left, 0);
            }
        } else {
            if(this.bgColor != 16777215) {
                g.setColor(this.bgColor);
                g.fillRect(0, this.y, Ui.screenWidth, this.height);
            }

            g.setColor(0);
            if(this.icon != null) {
                g.drawImage(this.icon, Skin.listMargin.bottom, this.y + (this.height - this.icon.getHeight()) / 2, 20);
                this.titleFont.drawText(g, this.title, Skin.listMargin.bottom + this.icon.getWidth() + Skin.listMargin.top, this.y + Skin.listMargin.left, 0);
            } else {
                this.titleFont.drawText(g, this.title, Skin.listMargin.bottom, this.y + Skin.listMargin.left, 0);
            }
        }

        // Description lines are drawn in both focus states, starting one title-font line below the
        // title.
        if(this.wrappedLines != null) {
            Ui.getSmallFont().drawLines(g, this.wrappedLines, Skin.titleMargin.bottom, this.y + Skin.listMargin.left + this.titleFont.getHeight(), Ui.getSmallFont().getHeight());
        }

        // The badge is hidden during a sweep so the moving title is not drawn under it.
        if(this.badge != null && !this.scrolling) {
            g.drawImage(this.badge, Ui.screenWidth - Skin.listMargin.top, this.y + (this.height - this.badge.getHeight()) / 2, 24);
        }

    }

    public final String getItemKey() {
        return this.action;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void onFrameTick(int elapsedMillis) {
        if(this.overflows) {
            if(this.scrolling) {
                // Moves 3 pixels per tick whatever elapsedMillis is, so sweep speed follows the
                // frame rate.
                this.scrollOffset += this.scrollStep * 3;
                // A left sweep ends when the title's right end, plus margins and icon width, comes
                // inside the screen; a right sweep ends once the offset passes the left margin.
                // With step -1 the offset runs 0, -3, -6, … until the first test holds, then the
                // step becomes +1 and the title slides back.
                int rightEdge;
                // reverse direction once the title has scrolled to either end
                if((rightEdge = this.scrollOffset + this.textWidth + Skin.listMargin.bottom + (Skin.listMargin.top << 1) + (this.icon == null?0:this.icon.getWidth())) < Ui.screenWidth || this.scrollOffset > Skin.listMargin.bottom) {
                    this.scrollStep = -this.scrollStep;
                    // Stopping here makes the row wait another 500 ms before the next sweep.
                    this.scrolling = false;
                    this.scrollWaitMs = 0;
                }
            } else {
                if((this.scrollWaitMs += elapsedMillis) > 500) {
                    this.scrolling = true;
                }

            }
        }
    }

    public final void focus() {
    }

    public final void unfocus() {
        // Returns the title to rest; scrollStep keeps its last sign, so the next sweep may start
        // in either direction.
        this.scrolling = false;
        this.scrollWaitMs = 0;
        this.pressed = false;
        this.scrollOffset = 0;
    }

    public final boolean isImageLoaded() {
        return this.hasImage;
    }

    public final String getAvatarUrl() {
        return this.info;
    }

    public final void setImageData(byte[] data) {
        // Null or empty data leaves the current icon in place; a decode failure is printed and
        // leaves icon and hasImage unchanged.
        if(data == null) {
            return;
        } else {
            if(data != null && data.length != 0) {
                try {
                    this.icon = Image.createImage(data, 0, data.length);
                    this.hasImage = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public final void setHighlight(boolean highlight) {
        this.highlighted = highlight;
    }
}
