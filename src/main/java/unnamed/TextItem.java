package unnamed;

import javax.microedition.lcdui.Image;

public abstract class TextItem extends Widget {

    public abstract String getLabel();

    public String getItemKey() {
        return null;
    }

    /** The orange dot the rows draw beside titles and prices. */
    static final Image mark = createMark(8, 8, 0xFFF69723, true);

    /** A w x h image of one colour (ARGB), as a filled ellipse when round. */
    static Image createMark(int w, int h, int argb, boolean round) {
        int[] rgb = new int[w * h];
        for (int i = 0; i < rgb.length; i++) {
            // Offsets are doubled so that pixel centres stay whole numbers. For example, with w =
            // 8, column 0 gives dx = -7 and column 7 gives dx = 7.
            int dx = 2 * (i % w) + 1 - w, dy = 2 * (i / w) + 1 - h;
            // This is the ellipse test (dx/w)² + (dy/h)² ≤ 1, multiplied through by w²h². Pixels
            // outside it get 0, which stays transparent because alpha is processed.
            rgb[i] = !round || dx * dx * h * h + dy * dy * w * w <= w * w * h * h ? argb : 0;
        }
        return Image.createRGBImage(rgb, w, h, true);
    }
}
