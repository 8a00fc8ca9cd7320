package unnamed;

import java.util.Calendar;
import java.util.Vector;

/**
 * Loading indicator (a ring of dots turning, centred at y) and the string/date helpers of the forms.
 */
public final class LoadingSpinner {
    /**
     * Eight points on a ring of radius 12. y uses DX shifted two places on, so dot 0 sits on top
     * and dot 2 on the right.
     */
    private static final int[] DX = { 0, 8, 12, 8, 0, -8, -12, -8 };
    private int y;
    private String caption;
    private int elapsed;

    public LoadingSpinner(int y, String caption) {
        this.y = y;
        this.caption = caption;
    }

    public final void tick(int ms) {
        elapsed += ms;
    }

    public final void draw(GraphicsWrapper g) {
        int cx = Ui.width / 2, cy = y + 20, head = (elapsed / 100) % 8;
        for (int i = 0; i < 8; i++) {
            // The head moves one dot every 100 ms. The two dots behind it take the second colour,
            // and the rest the third.
            int age = (head - i + 8) % 8;
            g.setColor(age == 0 ? 0xF69723 : age < 3 ? 0xA86818 : 0x555555);
            // Draws a 7-pixel circle centred on the point.
            g.getGraphics().fillArc(cx + DX[i] - 3, cy - DX[(i + 2) % 8] - 3, 7, 7, 0, 360);
        }
        if (caption != null && caption.length() > 0) {
            g.setColor(0xFFFFFF);
            Ui.getSmallFont().drawStringAligned(g, caption, cx, cy + 18, 17);
        }
    }

    public static String replaceAll(String src, String find, String repl) {
        if (src == null || find == null || find.length() == 0) {
            return src;
        }
        StringBuffer sb = new StringBuffer();
        int from = 0, at;
        // Matches are replaced left to right without overlap: "aaa" with "aa" gets one
        // replacement.
        while ((at = src.indexOf(find, from)) >= 0) {
            sb.append(src.substring(from, at)).append(repl);
            from = at + find.length();
        }
        return sb.append(src.substring(from)).toString();
    }

    /** Splits s at delim; trim: strip the spaces around each part. */
    public static String[] split(String s, char delim, boolean trim) {
        // Empty parts are kept: "a,,b" gives three parts and "" gives one.
        Vector parts = new Vector();
        int from = 0, at;
        do {
            at = s.indexOf(delim, from);
            String part = s.substring(from, at < 0 ? s.length() : at);
            parts.addElement(trim ? part.trim() : part);
            from = at + 1;
        } while (at >= 0);
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** "dd-MM-yyyy" (or "yyyy-MM-dd", '/' also accepted) to epoch ms; now when it cannot be read. */
    public static long parseDate(String date) {
        // The time of day stays the current one. On an unreadable date no field is set.
        Calendar c = Calendar.getInstance();
        try {
            String[] p = split(replaceAll(date, "/", "-"), '-', true);
            int d = Integer.parseInt(p[0]), m = Integer.parseInt(p[1]), yr = Integer.parseInt(p[2]);
            // A four-digit first part is taken as the year, and the third part as the day.
            if (p[0].length() == 4) {
                yr = d;
                d = Integer.parseInt(p[2]);
            }
            c.set(Calendar.YEAR, yr);
            // Calendar months count from 0.
            c.set(Calendar.MONTH, m - 1);
            c.set(Calendar.DAY_OF_MONTH, d);
        } catch (Exception e) {
            System.out.println("bad date " + date);
        }
        return c.getTime().getTime();
    }
}
