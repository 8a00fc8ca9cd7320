package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Shows one decoded image, either centred or at the left margin, shifted down by offsetY.
 */
public class ImageItem extends Widget {
    protected Image image;
    protected int imageHeight;
    protected int itemHeight;
    /**
     * Starts centred, matching centered = true.
     */
    protected int imageX = Ui.width / 2;
    protected int imageY;
    public int offsetY;
    private String key;
    private String url;
    private boolean centered = true;

    public ImageItem() {
    }

    public ImageItem(String key, String url) {
        this.key = key;
        this.url = url;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        imageX = centered ? Ui.width / 2 : Skin.titleMargin.left;
    }

    public void setImageUrl(String url) {
        this.url = url;
    }

    public String getItemKey() {
        return key;
    }

    public String getImageUrl() {
        return url;
    }

    public void setImage(byte[] data) {
        // Cleared first, so empty or undecodable data leaves no image and a zero itemHeight.
        image = null;
        itemHeight = 0;
        if (data != null && data.length > 0) {
            try {
                image = Image.createImage(data, 0, data.length);
                imageHeight = image.getHeight();
                itemHeight = imageHeight;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void layout() {
        // With no image the height keeps its earlier value.
        if (itemHeight > 0) {
            height = itemHeight + offsetY;
        }
        imageY = y + offsetY;
    }

    public void paint(GraphicsWrapper g, boolean selected) {
        if (image != null) {
            // 17 is HCENTER | TOP and 20 is LEFT | TOP.
            g.drawImage(image, imageX, y + offsetY, centered ? 17 : 20);
        }
    }
}
