/*
 * Image item that decodes its picture from raw bytes and draws it at its stored position.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageBitmap extends ImageItem
{
    public final void setImage(final byte[] array) {
        if (array != null && array.length > 0) {
            try {
                super.image = Image.createImage(array, 0, array.length);
                this.imageHeight = super.image.getHeight();
                super.itemHeight = super.imageHeight;
                return;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                super.image = null;
                super.itemHeight = 0;
                return;
            }
        }
        // Null or empty input, like a decode failure above, leaves no image and a zero item
        // height.
        super.image = null;
        super.itemHeight = 0;
    }
    
    public final void paint(final GraphicsWrapper graphicsWrapper, final boolean selected) {
        if (super.image == null) {
            return;
        }
        // Anchor 17 is Graphics.TOP | HCENTER, so imageX is the horizontal centre.
        graphicsWrapper.drawImage(super.image, super.imageX, super.imageY, 17);
    }
}
