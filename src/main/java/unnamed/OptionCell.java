package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Form field: a label over a value box. Mode 0 wraps the value over several lines, mode 1 shows one line.
 */
public final class OptionCell extends Widget {
    public FormItem formField;
    public String hint;
    public Image icon = TextItem.createMark(6, 6, 0xFF9C9C9C, true);
    private String label;
    private String value;
    private int mode;
    private boolean arrows;
    private Vector lines = new Vector();
    private Font labelFont = Ui.getSmallFont();
    private Font font = Ui.getFont();

    public OptionCell(String label, String value, int mode) {
        this.label = label;
        this.mode = mode;
        setValue(value);
        visible = true;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value == null ? "" : value;
        // Text is rewrapped only here. A later width change has no effect until the next setValue.
        lines = font.wrapText(this.value, width - 4 * Skin.titleMargin.bottom);
        // Any mode other than 0 keeps just the first wrapped line.
        if (mode != 0 && lines.size() > 1) {
            lines.setSize(1);
        }
    }

    /** 1: the value is chosen with LEFT/RIGHT (arrows are shown). */
    public final void setArrowMode(int arrowMode) {
        arrows = arrowMode != 0;
    }

    public final void layout() {
        // Room is kept for one value line even when the value is empty. For example, label 12,
        // font 16, two lines and spacing 4 give 12 + 32 + 6 + 12 = 62.
        height = labelFont.getHeight() + Math.max(1, lines.size()) * font.getHeight() + 6 + 3 * Skin.itemSpacing;
    }

    public final void paint(GraphicsWrapper g, boolean selected) {
        int left = Skin.titleMargin.bottom;
        int boxY = y + Skin.itemSpacing + labelFont.getHeight() + 2;
        int boxW = Ui.width - (left << 1);
        // The box runs from 2 px below the label to itemSpacing + 2 above the cell bottom.
        int boxH = height - (boxY - y) - Skin.itemSpacing - 2;
        g.setColor(0);
        labelFont.drawStringAligned(g, label, left, y + Skin.itemSpacing, 20);
        g.setColor(0xFFFFFF);
        g.fillRect(left, boxY, boxW, boxH);
        g.setColor(selected ? 0xF69723 : 0xBBBBBB);
        g.drawRect(left, boxY, boxW - 1, boxH - 1);
        if (selected) {
            g.drawRect(left + 1, boxY + 1, boxW - 3, boxH - 3);
        }
        // The caller's clip is saved and restored so value text cannot spill out of the box.
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        g.clipRect(left + 2, boxY, boxW - 4, boxH);
        g.setColor(0);
        int textX = left + (arrows ? 12 : 4);
        for (int i = 0; i < lines.size(); i++) {
            // With arrows each line is centered on the screen (17 is HCENTER|TOP). Without them it
            // is left aligned (20 is TOP|LEFT).
            font.drawStringAligned(g, (String) lines.elementAt(i), arrows ? Ui.width / 2 : textX, boxY + 3 + i * font.getHeight(), arrows ? 17 : 20);
        }
        if (arrows) {
            font.drawStringAligned(g, "<", left + 4, boxY + 3, 20);
            // 24 is TOP|RIGHT, so ">" ends 4 px inside the right border.
            font.drawStringAligned(g, ">", left + boxW - 4, boxY + 3, 24);
        } else if (icon != null) {
            // 10 is VCENTER|RIGHT.
            g.drawImage(icon, left + boxW - 4, boxY + boxH / 2, 10);
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
