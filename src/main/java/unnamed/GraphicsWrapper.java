package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsWrapper {

    public GraphicsWrapper() {
    }

    public final void clipRect(int i, int j, int k, int l) {
        graphics.clipRect(i, j, k, l);
    }

    public final void drawImage(Image image, int i, int j, int k) {
        graphics.drawImage(image, i, j, k);
    }

    public final void drawLine(int i, int j, int k, int l) {
        graphics.drawLine(i, j, k, l);
    }

    public final void drawRect(int i, int j, int k, int l) {
        graphics.drawRect(i, j, k, l);
    }

    public final void drawRoundRect(int i, int j, int k, int l, int i1, int j1) {
        graphics.drawRoundRect(i, j, k, l, i1, j1);
    }

    public final void fillRect(int i, int j, int k, int l) {
        graphics.fillRect(i, j, k, l);
    }

    public final void fillRoundRect(int i, int j, int k, int l, int i1, int j1) {
        graphics.fillRoundRect(i, j, k, l, i1, j1);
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

    public final void setClip(int i, int j, int k, int l) {
        graphics.setClip(i, j, k, l);
    }

    public final void setColor(int i) {
        graphics.setColor(i);
    }

    public final void translate(int i, int j) {
        graphics.translate(i, j);
    }

    public final Graphics getGraphics() {
        return graphics;
    }

    public final void setGraphics(Graphics g) {
        graphics = g;
    }

    private Graphics graphics;
}
