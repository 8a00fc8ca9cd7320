package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * <b>Bitmap font</b>
 * <p>
 * Renders text from a font resource that holds the charset, the width of
 * each char and the glyph image.
 */
public final class BitmapFont extends Font {

	/** All chars in the bitmap-font */
	private String charset;

	/** Index of the char that is clipped one pixel wider when drawn */
	private int defaultCharIndex;

	/** Height of the glyph */
	private int glyphHeight;

	/** Character width values */
	private byte[] charWidths;

	/** Character offset values */
	private short[] charOffsets;

	/** The glyph image */
	private Image glyphImage;

	/** Appended to the end of the charset */
	private static char SEPARATOR = '\u0001';

	/** Path to font-resource */
	private String resourcePath;

	/** Glyph images in other colours than black, by colour */
	private Hashtable tints = new Hashtable();

	/**
	 * Create a new bitmapfont
	 * 
	 * @param fontPath  Path to font-resource
	 */
	public BitmapFont(String fontPath) {
		this.resourcePath = fontPath;
		this.load();
	}

	public final void drawString(GraphicsWrapper g, String s, int x, int y) {
		drawStringAligned(g, s, x, y, 20);
	}

	public final void drawStringAligned(GraphicsWrapper targetGraphics, String drawnText, int penX, int penY, int anchorFlags) {
		if (drawnText == null || getHeight() < 0) {
			return;
		}
		Image glyphs = getGlyphs(targetGraphics.getGraphics().getColor());
		// Save current clip Information
		int clipX, clipY, clipWidth, clipHeight, clipRight, charWidth, charOffset, charIndex, xOffset;
		clipX = targetGraphics.getClipX();
		clipY = targetGraphics.getClipY();
		clipWidth = targetGraphics.getClipWidth();
		clipHeight = targetGraphics.getClipHeight();
		clipRight = clipX + clipWidth;

		boolean rightAlign = (anchorFlags & 8) > 0, centerAlign = (anchorFlags & 1) > 0;

		// Horizontal adjustment
		if (centerAlign) {
			penX -= this.getStringWidth(drawnText) / 2;
		} else if (rightAlign) {
			penX -= this.getStringWidth(drawnText);
		}
		// Vertical adjustment
		if ((anchorFlags & 0x20) > 0) {
			penY -= this.getHeight();
		} else if ((anchorFlags & 2) > 0) {
			penY -= this.getHeight() / 2;
		}

		// Scroll trough all chars of the string
		for (int index = 0; index < drawnText.length(); index++) {
			charIndex = charset.indexOf(drawnText.charAt(index));

			// Char not in the charset -> go to next
			if (charIndex == -1) {
				continue;
			}

			charWidth = charWidths[charIndex];

			// Char length is 0 -> go to Next
			if (charWidth == 0 || charWidth < 0) {
				continue;
			}
			// No space left -> Abort
			if (!(penX < clipRight)) {
				break;
			}
			charOffset = charOffsets[charIndex];

			xOffset = 1;
			if (charIndex == defaultCharIndex) {
				xOffset = 2;
			}
			// Clip to the char
			targetGraphics.clipRect(penX - 1, penY, charWidth + xOffset, glyphHeight);

			// Draw the glyph image so that the char falls into the clip
			targetGraphics.drawImage(glyphs,
					penX - charOffset,
					penY, 20);
			// Next Char Position
			penX += charWidth;
			// Restore the clip
			targetGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
		}

	}

	/**
	 * Load the Bitmap-Font: the charset, the char widths and the glyph image.
	 */
	private void load() {
		InputStream is = null;
		try {
			is = getClass().getResourceAsStream(this.resourcePath);
			DataInputStream dis = new DataInputStream(is);

			// Read the properties
			dis.readBoolean(); // ignore
			String charList = dis.readUTF();

			// Save char set
			charset = charList + SEPARATOR;

			defaultCharIndex = charList.indexOf((char) 0x0129);

			// Init charwidth data structures
			int l = charList.length();
			charWidths = new byte[l + 1];
			// Offsets
			charOffsets = new short[l + 1];
			short nextGlyphOffset = 0;

			// Read the Char Width-Values 
			for (int i = 0; i < l; i++) {
				byte charWidth = dis.readByte();
				charWidths[i] = charWidth;
				charWidths[i] -= 1;

				charOffsets[i] = nextGlyphOffset;
				nextGlyphOffset += charWidth;
			}

			// Offset of the separator char
			charOffsets[l] = nextGlyphOffset;

			// Read out the Image
			glyphImage = Image.createImage(is);
			glyphHeight = glyphImage.getHeight();
			resourcePath = null;
		} catch (IOException e) {
			// Ignoring
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					System.out.println("Unable to close bitmap-font stream" + e);
				}
			}
		}
	}

	public final int getHeight() {
		if (glyphImage == null) {
			load();
			// No can load the font
			if (glyphImage == null) {
				return -1;
			}
		}
		return glyphHeight;
	}

	public final int getStringWidth(String str) {
		if (str == null) {
			return 0;
		}
		if (glyphImage == null) {
			load();
			// No can load the font
			if (glyphImage == null) {
				return -1;
			}
		}
		int charIndex,
		strWidth = 0;

		// Scroll trough the string for width Calculation
		for (int index = 0; index < str.length(); index++) {
			charIndex = charset.indexOf(str.charAt(index));

			if (charIndex != -1) {
				// Add Char width
				strWidth += charWidths[charIndex];
			}
		}

		// Return the Length of the String
		return strWidth;
	}

	/**
	 * The glyph image drawn in the given colour (the resource holds black glyphs).
	 */
	private Image getGlyphs(int color) {
		color &= 0xFFFFFF;
		if (color == 0 || glyphImage == null) {
			return glyphImage;
		}
		Image img = (Image) tints.get(new Integer(color));
		if (img == null) {
			int w = glyphImage.getWidth();
			int[] rgb = new int[w * glyphHeight];
			glyphImage.getRGB(rgb, 0, w, 0, 0, w, glyphHeight);
			for (int i = 0; i < rgb.length; i++) {
				rgb[i] = (rgb[i] & 0xFF000000) | color;
			}
			img = Image.createRGBImage(rgb, w, glyphHeight, true);
			tints.put(new Integer(color), img);
		}
		return img;
	}
}
