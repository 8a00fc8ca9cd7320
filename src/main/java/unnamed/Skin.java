/*
 * Global layout constants and skin images. The static block sets margins and sizes from fixed
 * values and the screen width. loadResources runs once the screen size is known: it reads a packed
 * resource file into memory, cuts images out of it by ResourceIndex offsets, works out positions
 * from image and font sizes, loads localized strings from another slice, then applies the theme.
 * Any failure is printed and the remaining assignments are skipped, so later fields keep null or
 * 0.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Skin {

    public static int pageSize = 20;

    public static final Margin bigMargin;

    public static final Margin smallMargin;

    public static final Margin padding;

    public static Margin selectedMargin;

    private static Margin focusMargin;

    public static Margin titleMargin;

    public static Margin listMargin;

    public static int itemSpacing;

    public static int gap;

    public static String separator;

    public static int rowHeight;

    public static int contentWidth;

    public static int iconY;

    public static int titleY;

    public static int infoX;

    public static int bottomHeight;

    public static int smallGap;

    public static int totalHeight;

    public static int rowOffset;

    public static int colOffset;

    public static Image bannerImage;

    public static Image cornerImage;

    public static Image barImage;

    public static int centerX;

    public static int offsetX;

    public static int centerY;

    public static Image frameImage;

    public static Image selectedBarImage;

    public static Image selectedCornerImage;

    public static int imageHeight;

    public static int imageWidth;

    public static Image boxImage;

    public static Image bubbleImage;

    public static Image arrowImage;

    public static Image tabImage;

    static {
        bigMargin = new Margin(6, 4, 8, 4);
        smallMargin = new Margin(3, 3, 3, 3);
        // padding is the same object as smallMargin, so changing a field of one changes the other.
        padding = smallMargin;
        selectedMargin = new Margin(1, 5, 1, 5);
        focusMargin = new Margin(0, 5, 0, 5);
        titleMargin = new Margin(3, 5, 3, 5);
        listMargin = new Margin(3, 7, 3, 5);
        itemSpacing = 4;
        gap = 20;
        separator = " ";
        rowHeight = 20;
        // Example: width 240 gives 240 - (5 + 5 + 5 + 5) = 220.
        contentWidth = Ui.screenWidth - (selectedMargin.right + selectedMargin.left + titleMargin.left + titleMargin.right);
        iconY = 0;
        titleY = 0;
        infoX = 0;
        bottomHeight = 20;
        smallGap = 10;
        // 20 + 20 = 40 with these defaults.
        totalHeight = gap + bottomHeight;
        imageHeight = 0;
        imageWidth = 0;
    }

    public static void loadResources() {
        try {
            int length = 15937;
            byte[] data = new byte[length];
            InputStream is = Skin.class.getResourceAsStream("/rexo.clasz");
            int offset = 0;
            // read can return fewer bytes than asked, so the loop repeats until the buffer is full
            // or the stream ends. A short stream leaves the tail as zeros.
            while (offset < length) {
                int bytesRead = is.read(data, offset, length - offset);
                if (bytesRead == -1) {
                    break;
                }
                offset += bytesRead;
            }
            is.close();
            Image bannerSource = extractImage(3, data);
            tabImage = extractImage(1, data);
            imageWidth = tabImage.getWidth();
            imageHeight = Skin.tabImage.getHeight();
            boxImage = extractImage(6, data);
            arrowImage = extractImage(8, data);
            // Resource 0 is drawn every 10 pixels across the screen width into an 11-pixel-high
            // strip.
            bubbleImage = tileImage(extractImage(0, data), 10, Ui.screenWidth, 11);
            frameImage = extractImage(5, data);
            // For a 240-wide screen, centerX = 208 / 2 = 104. On the first call offsetX goes from
            // 0 to 104 + 14 + 4 = 122.
            centerX = (Ui.screenWidth - 32) / 2;
            offsetX += (centerX + 14) + 4;
            // With bottomHeight 20 on a 320-high screen: 320 - 4 - 12 = 304.
            centerY = Ui.screenHeight - ((bottomHeight - 12) / 2) - 12;
            bannerImage = tileImage(bannerSource, 23, Ui.screenWidth, 22);
            Skin.barImage = Skin.extractImage(2, data);
            Skin.cornerImage = Skin.extractImage(4, data);
            Skin.selectedBarImage = Skin.barImage;
            Skin.selectedCornerImage = Skin.cornerImage;
            AppConfig.instance.setPrefix(new StringBuffer().append("&w=").append(Ui.screenWidth).append("&h=").append(Ui.screenHeight).append("&sex=").append("XALO2011").toString());

            // Centres the bar image against one content-font line plus the title's bottom margin.
            Skin.iconY = ((Ui.getContentFont().getHeight() + Skin.titleMargin.bottom) - barImage.getHeight()) / 2;
            Skin.titleY = Skin.titleMargin.left + focusMargin.left;
            Skin.infoX = (Ui.screenWidth - Skin.titleMargin.right) - focusMargin.right - cornerImage.getWidth();
            // The strings slice runs from offset 9 to offset 10 of the resource table.
            byte[] localization = new byte[ResourceIndex.resourceOffsets[10] - ResourceIndex.resourceOffsets[9]];
            System.arraycopy(data, ResourceIndex.resourceOffsets[9], localization, 0, localization.length);
            Strings.load(localization);
            AppConfig.applyTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies are drawn at x = 0, step, 2·step and so on while x < width. Example: step 23 and
     * width 240 give 11 copies, the last at 230.
     */
    public static Image tileImage(Image source, int step, int width, int height) {
        Image result = Image.createImage(width, height);
        Graphics g = result.getGraphics();
        for (int i = 0; i < width; i += step) {
            g.drawImage(source, i, 0, 0);
        }
        return result;
    }

    /**
     * Image i is the bytes from offsets[i] up to offsets[i + 1], so the table needs an entry after
     * the last index used.
     */
    private static Image extractImage(int index, byte[] data) {
        byte src[];
        src = new byte[ResourceIndex.resourceOffsets[index + 1] - ResourceIndex.resourceOffsets[index]];
        System.arraycopy(data, ResourceIndex.resourceOffsets[index], src, 0, src.length);
        return  Image.createImage(src, 0, src.length);
    }

}
