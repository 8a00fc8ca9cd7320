package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Thin delegate over a MIDP Graphics, so drawing code keeps one object while the target is swapped
 * with setGraphics. Every call fails until setGraphics has supplied a context.
 */
public final class GraphicsWrapper {

    public GraphicsWrapper() {
    }

    /**
     * clipRect intersects with the current clip, while setClip replaces it; callers read the
     * getClip values first to restore them.
     */
    public final void clipRect(int x, int y, int width, int height) {
        graphics.clipRect(x, y, width, height);
    }

    public final void drawImage(Image image, int x, int y, int anchor) {
        graphics.drawImage(image, x, y, anchor);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public final void drawRect(int x, int y, int width, int height) {
        graphics.drawRect(x, y, width, height);
    }

    public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public final void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public final int getClipHeight() {
        return graphics.getClipHeight();
    }

    public final int getClipWidth() {
        return graphics.getClipWidth();
    }

    public final int getClipX() {
        return graphics.getClipX();
    }

    public final int getClipY() {
        return graphics.getClipY();
    }

    public final void setClip(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }

    public final void setColor(int rgb) {
        graphics.setColor(rgb);
    }

    public final void translate(int x, int y) {
        graphics.translate(x, y);
    }

    public final Graphics getGraphics() {
        return graphics;
    }

    public final void setGraphics(Graphics g) {
        graphics = g;
    }

    private Graphics graphics;
}
