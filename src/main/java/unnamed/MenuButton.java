package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuButton
{
	public Image icon;
	public String label;

	private String iconPath;

	private int id; 
	
	public static int buttonHeight = 50;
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
        icon = MenuItem2.loadImage(iconPath, true);
	}
	
	public final void measureText()
	{
		textWidth = font.getStringWidth(label);
        if (textWidth > buttonHeight + 2 * GameConfig.padding.left + GameConfig.padding.right - 4)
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
		
		g.clipRect(x - GameConfig.padding.left, y + buttonHeight, buttonHeight + GameConfig.padding.left + GameConfig.padding.right, font.getHeight() + GameConfig.padding.top + GameConfig.padding.bottom);
	
		if (scrolling)
			font.drawStringAligned(g, label, scrollOffset + x - GameConfig.padding.left, y + buttonHeight + borderWidth, Graphics.TOP|Graphics.LEFT);	
        else
			font.drawStringAligned(g, label, x + (buttonHeight - textWidth) / 2, y + buttonHeight + borderWidth, Graphics.TOP|Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
		
		if (isSelected) 
		{
			g.setColor(0xFFA001);
			Ui.drawBorder(g, x - 2*(GameConfig.padding.left), y - (GameConfig.padding.top)-2, buttonHeight + (2*(GameConfig.padding.left)) + 2*(GameConfig.padding.right), buttonHeight + font.getHeight() + 2*(GameConfig.padding.top) + (GameConfig.padding.bottom)+2);
			g.drawRect(x - 2*(GameConfig.padding.left) + 1, y - GameConfig.padding.top + 1 - 2, buttonHeight + (2*(GameConfig.padding.left))+ 2*(GameConfig.padding.right) - 2, buttonHeight + font.getHeight() + 2*(GameConfig.padding.top) + (GameConfig.padding.bottom) - 2+2);
			
		
		}

	}
	
	public final void updateBlink(int elapsedMillis)
	{
		if (!scrolling)
			return;
		
		if (marqueeRunning)
		{
			scrollOffset += 2*scrollDirection; 
			int labelEnd = textWidth + GameConfig.padding.left + scrollOffset;
			if (labelEnd < (buttonHeight + GameConfig.padding.right) || scrollOffset > GameConfig.padding.right)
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
