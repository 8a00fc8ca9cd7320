/*
 * A grid menu entry: an icon with a text label underneath. When the label is too wide, it slides
 * back and forth as a marquee. measureText must run before draw and updateMarquee, because it sets
 * the label width and whether the label scrolls. updateMarquee advances the slide each frame, and
 * both focus callbacks reset it to its starting state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuButton
{
	public Image icon;
	public String label;

	private String iconPath;

	private int id; 
	
	public static int buttonSize = 50;
	public static int borderWidth = 4;
	
	private static Font font = Ui.getFont();
	public static int textHeight = font.getHeight();
	private int textWidth;
	private boolean scrolling = false;
	private boolean focused = false;
	private int marqueeWaitMs;
	private boolean marqueeRunning = false;
	private int scrollOffset = 0;
	private int scrollDirection = -1;
	
	public MenuButton(String icon, String title, int buttonId)
	{
		label = title;
		iconPath = icon;
		id = buttonId;
	}
	
	public final void clearIcon()
	{
		icon = null;
	}

	public final void loadIcon()
	{
        icon = ServiceItem.loadImage(iconPath, true);
	}
	
	/**
	 * A label wider than the button plus padding, less 4 pixels, switches to scrolling mode;
	 * shorter labels are centred under the icon in draw.
	 */
	public final void measureText()
	{
		textWidth = font.getStringWidth(label);
        if (textWidth > buttonSize + 2 * Skin.padding.left + Skin.padding.right - 4)
        	scrolling = true;
	}
	
	public final void draw(GraphicsWrapper g, int x, int y, boolean isSelected)
	{		
		if ( icon != null )
			g.drawImage(icon, x, y, 0);
		
		//draw label
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		
		// Drawing is restricted to the label strip below the icon, so a scrolling label is cut off
		// at the button's padded edges; the previous clip is saved above and restored after.
		g.clipRect(x - Skin.padding.left, y + buttonSize, buttonSize + Skin.padding.left + Skin.padding.right, font.getHeight() + Skin.padding.top + Skin.padding.bottom);
	
		if (scrolling)
			font.drawStringAligned(g, label, scrollOffset + x - Skin.padding.left, y + buttonSize + borderWidth, Graphics.TOP|Graphics.LEFT);	
        else
			font.drawStringAligned(g, label, x + (buttonSize - textWidth) / 2, y + buttonSize + borderWidth, Graphics.TOP|Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
		
		if (isSelected) 
		{
			g.setColor(0xFFA001);
			// The selection frame is the drawBorder outline plus a rectangle one pixel inside it,
			// drawn in the colour set above.
			Ui.drawBorder(g, x - 2*(Skin.padding.left), y - (Skin.padding.top)-2, buttonSize + (2*(Skin.padding.left)) + 2*(Skin.padding.right), buttonSize + font.getHeight() + 2*(Skin.padding.top) + (Skin.padding.bottom)+2);
			g.drawRect(x - 2*(Skin.padding.left) + 1, y - Skin.padding.top + 1 - 2, buttonSize + (2*(Skin.padding.left))+ 2*(Skin.padding.right) - 2, buttonSize + font.getHeight() + 2*(Skin.padding.top) + (Skin.padding.bottom) - 2+2);
			
		
		}

	}
	
	/**
	 * Each call while running moves the label 2 pixels. Between runs the elapsed time is summed,
	 * and the slide resumes after more than 500 ms. Example with textWidth 80, left and right
	 * padding 4 and buttonSize 50: moving left, the end at 84 + scrollOffset drops below 54 at
	 * offset -32, so the label pauses and reverses. It turns again once the offset passes 4.
	 */
	public final void updateMarquee(int elapsedMillis)
	{
		if (!scrolling)
			return;
		
		if (marqueeRunning)
		{
			scrollOffset += 2*scrollDirection; 
			int labelEnd = textWidth + Skin.padding.left + scrollOffset;
			if (labelEnd < (buttonSize + Skin.padding.right) || scrollOffset > Skin.padding.right)
			{
				scrollDirection = -scrollDirection;
				marqueeRunning = false;
				marqueeWaitMs = 0;
			}
		}
		else
		{
			marqueeWaitMs += elapsedMillis;
			if (marqueeWaitMs > 500)
				marqueeRunning = true;
		}
	}
	
	/**
	 * Both focus changes restart the marquee from offset 0, moving left, after a fresh 500 ms
	 * wait.
	 */
	private void resetFocusState()
	{
		marqueeRunning = false;
		marqueeWaitMs = 0;
		focused = false;
		scrollOffset = 0;
		scrollDirection = -1;
	}

	public final void onFocusGained()
	{
		System.out.println("Focus button "+label);
		resetFocusState();
	}
	
	public final void onFocusLost()
	{
		System.out.println("lost focus "+label);
		resetFocusState();
	}

	public final int getId()
	{
		return id;
	}
}
