/*
 * Non-interactive header strip: a cyan bar carrying four texts (title, subtitle, action, hint) at
 * fixed fractions of the screen width, with a grey line under it. Positions and height are
 * computed once in the constructor, so later changes to Ui.width are not picked up.
 */
package unnamed;

public final class ColumnHeader extends SelectableItem
{
	public Font font = Ui.getFont();
	private Font measureFont = Ui.getFont();
	private int height;
	private String title;
	private String action;
	private int subtitleY;
	private String hint;
	private int hintY;
	private String subtitle;
	private int actionY;
	private int titleY;
	private int top;
	
	public ColumnHeader(String title, String sub, String action, String hint, int top)
	{
		this.top = top;
		// All four strings must be non-null, since each one is trimmed.
		this.title = title.trim();
		this.hint = hint.trim();
		this.subtitle = sub.trim();
		this.action = action.trim();
		
		// Height is twice Skin.itemSpacing plus one line of the font; for example, spacing 4 and a
		// font height of 16 give 24.
		height = Skin.itemSpacing << 1;
		height += measureFont.getHeight();
		
		// The *Y positions are derived from the width: with a width of 240, quarterWidth is 60,
		// actionY is 150, and subtitleY is 120 minus the top margin.
		int quarterWidth = Ui.width / 4;
		
		titleY = Skin.titleMargin.bottom;
		subtitleY = (quarterWidth << 1) - Skin.titleMargin.top;
		actionY = (quarterWidth * 3) - (quarterWidth / 2);
		hintY = Ui.width - Skin.titleMargin.top;
		
		font.getHeight();
	}
	
	public void paint(GraphicsWrapper g) 
	{
		int CYAN = 0x009CD4;
		g.setColor(CYAN);
		g.fillRect(0, top, Ui.width, height);
		g.setColor(0xFFFFFF);
		
		font.drawStringAligned(g, title, titleY, top + Skin.titleMargin.left, 0);
		font.drawStringAligned(g, subtitle, subtitleY, top + Skin.titleMargin.left, 24);
		font.drawStringAligned(g, action, actionY, top + Skin.titleMargin.left, 17);
		font.drawStringAligned(g, hint, hintY, top + Skin.titleMargin.left, 24);
		
		g.setColor(0xC0C0C0);
		g.drawLine(0, top + height, Ui.width, top + height);
	}
	
	public boolean onKey(int key) 
	{
		return false;
	}

	public int getHeight() 
	{
		return height;
	}
}
