package unnamed;

import javax.microedition.lcdui.Image;

/**
 * List row: optional thumbnail, the title (scrolls when focused and too long) and a second line.
 */
public final class ImageTextItem extends TextItem {
    public String title;
    public String subtitle;
    public String actionValue;
    private String thumbUrl;
    private String id;
    private int index;
    private boolean showThumb;
    private Image thumb;
    private Font titleFont = Ui.getFont();
    private Font textFont = Ui.getSmallFont();
    private int scrollX;
    private int waitMs;

    public ImageTextItem(String title, String subtitle, String thumbUrl, String id, int index, boolean showThumb) {
        this.title = title;
        this.subtitle = subtitle;
        // A null thumbnail URL is stored as "" so the length checks below work.
        this.thumbUrl = thumbUrl == null ? "" : thumbUrl;
        this.id = id;
        this.index = index;
        this.showThumb = showThumb;
        visible = true;
    }

    public final void layout() {
        height = titleFont.getHeight() + (Skin.itemSpacing << 1);
        if (subtitle != null && subtitle.length() > 0) {
            height += textFont.getHeight();
        }
        if (showThumb && thumbUrl.length() > 0) {
            // 44 px is reserved until the thumbnail arrives. After that the row is the thumbnail
            // height plus 4.
            height = Math.max(height, thumb == null ? 44 : thumb.getHeight() + 4);
        }
    }

    public final void paint(GraphicsWrapper g, boolean selected) {
        int textX = Skin.listMargin.bottom;
        if (selected) {
            paintDivider(g);
        }
        if (thumb != null) {
            g.drawImage(thumb, textX, y + (height - thumb.getHeight()) / 2, 20);
            textX += thumb.getWidth() + Skin.listMargin.top;
        }
        // The clip is saved here and restored after the text, so the text clip doesn't affect
        // later drawing.
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        g.clipRect(textX, y, Ui.width - textX - Skin.listMargin.bottom, height);
        g.setColor(0);
        // Only the selected row shows the scrolled title.
        titleFont.drawStringAligned(g, title, textX + (selected ? scrollX : 0), y + Skin.itemSpacing, 20);
        g.setColor(0x555555);
        textFont.drawStringAligned(g, subtitle, textX, y + Skin.itemSpacing + titleFont.getHeight(), 20);
        g.setClip(clipX, clipY, clipW, clipH);
        g.setColor(0xC0C0C0);
        g.drawLine(0, y + height, Ui.width, y + height);
    }

    // Marquee for a title wider than the row: starts after 500 ms, returns to the start at the end
    public final void onFrameTick(int elapsed) {
        // Text width available, e.g. screen 240, margin 6, thumbnail 40 and gap 4 gives 240 - 12 -
        // 44 = 184.
        int room = Ui.width - 2 * Skin.listMargin.bottom - (thumb == null ? 0 : thumb.getWidth() + Skin.listMargin.top);
        int overflow = titleFont.getStringWidth(title) - room;
        // The delay counts only when the title overflows. Once 500 ms have passed, every tick
        // moves it 2 px.
        if (overflow <= 0 || (waitMs += elapsed) < 500) {
            return;
        }
        scrollX -= 2;
        // Scrolls 20 px past the end before jumping back. Resetting waitMs restarts the 500 ms
        // pause.
        if (-scrollX > overflow + 20) {
            scrollX = 0;
            waitMs = 0;
        }
    }

    public final void unfocus() {
        super.unfocus();
        // Losing focus resets the marquee so the next focus starts at the beginning.
        scrollX = 0;
        waitMs = 0;
    }

    public final String getLabel() {
        return title;
    }

    public final String getItemKey() {
        return id;
    }

    /**
     * The value is the thumbnail URL.
     */
    public final String getValue() {
        return thumbUrl;
    }

    public final int getIndex() {
        return index;
    }

    public final boolean isImageLoaded() {
        // Counts as loaded when thumbnails are off, so nothing needs fetching.
        return thumb != null || !showThumb;
    }

    public final void setData(byte[] data) {
        // Ignored when thumbnails are off. A decode failure leaves thumb null. Height is only
        // updated by the next layout.
        if (data == null || data.length == 0 || !showThumb) {
            return;
        }
        try {
            thumb = Image.createImage(data, 0, data.length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
