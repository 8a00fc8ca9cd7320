package unnamed;

import java.util.Vector;

/**
 * Subclasses supply the metrics and drawing. The other overloads only delegate to them.
 */
public abstract class Font {

    public abstract int getHeight();

    public abstract int getStringWidth(String s);

    public abstract void drawStringAligned(GraphicsWrapper g, String s, int x, int y, int anchor);

    public abstract void drawString(GraphicsWrapper g, String s, int x, int y);

    public final void drawString(GraphicsWrapper g, String s, int x, int y, int anchor) {
        drawStringAligned(g, s, x, y, anchor);
    }

    public final void drawText(GraphicsWrapper g, String s, int x, int y, int anchor) {
        drawStringAligned(g, s, x, y, anchor);
    }

    public final void drawText(GraphicsWrapper g, String s, int x, int y) {
        drawString(g, s, x, y);
    }

    // BASELINE (64) is drawn as BOTTOM
    public final void drawTextAnchored(GraphicsWrapper g, String s, int x, int y, int anchor) {
        // For example, 65 (BASELINE | HCENTER) becomes 33 (BOTTOM | HCENTER).
        drawStringAligned(g, s, x, y, (anchor & 64) != 0 ? (anchor & ~64) | 32 : anchor);
    }

    public final int stringWidth(String s) {
        return getStringWidth(s);
    }

    /**
     * Splits text into lines no wider than maxWidth, breaking at spaces and at '\n'.
     */
    public Vector wrapText(String text, int maxWidth) {
        Vector lines = new Vector();
        // Null text gives an empty vector.
        if (text == null) {
            return lines;
        }
        int start = 0;
        // The <= also runs once at the end, so text ending in '\n' gets a trailing empty line. ""
        // gives one empty line.
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = "";
            int i = start;
            while (i < end) {
                int space = text.indexOf(' ', i);
                // A space after the line end belongs to a later line, so the word stops at the
                // '\n'.
                if (space < 0 || space > end) {
                    space = end;
                }
                String word = text.substring(i, space);
                String joined = line.length() == 0 ? word : line + " " + word;
                if (getStringWidth(joined) <= maxWidth) {
                    line = joined;
                    i = space + 1;
                } else if (line.length() > 0) {
                    lines.addElement(line);
                    line = "";
                } else {
                    // A single word wider than maxWidth is cut at the longest prefix that fits. At
                    // least one character is taken so the loop always moves on.
                    int n = word.length();
                    while (n > 1 && getStringWidth(word.substring(0, n)) > maxWidth) {
                        n--;
                    }
                    lines.addElement(word.substring(0, n));
                    i += n;
                }
            }
            // The last line is added even when empty, so blank lines in the text stay.
            lines.addElement(line);
            start = end + 1;
        }
        return lines;
    }

    public final Vector splitLines(String text, int maxWidth) {
        return wrapText(text, maxWidth);
    }

    public final Vector wrap(String text, int maxWidth) {
        return wrapText(text, maxWidth);
    }

    /**
     * Draws the lines one under the other; returns the height they take.
     */
    public int drawLines(GraphicsWrapper g, Vector lines, int x, int y, int lineHeight) {
        for (int i = 0; i < lines.size(); i++) {
            drawString(g, (String) lines.elementAt(i), x, y + i * lineHeight);
        }
        // Height is line count times lineHeight, e.g. 3 lines at 14 gives 42.
        return lines.size() * lineHeight;
    }
}
