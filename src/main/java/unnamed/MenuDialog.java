/*
 * Popup that shows a message and a scrollable list of menu entries over a tiled shadow. Each entry
 * carries an ItemAction parsed from the JSON menu array. loadContent must run before paint,
 * because it creates the list. The left soft key closes the parent screen and executes the
 * selected entry's action, the right key closes it and reports clMenuPop, and other keys go to the
 * list.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class MenuDialog extends PopupDialog
{
	private ScrollList content;
	private Image shadowImage;
	
	public MenuDialog(String message, BaseScreen parent, String leftLabel, String leftAction, 
					Object[] leftArgs, String rightLabel, String rightAction, 
					Object[] rightArgs) 
	{
		super(message, parent, leftLabel, leftAction, null, rightLabel, rightAction, null);
		try {
			// If /shadow.png cannot be loaded, the error is printed and shadowImage stays null.
			shadowImage = Image.createImage("/shadow.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	public void paintExtra(GraphicsWrapper g)
	{

		// The shadow is tiled in rows 6 pixels tall and columns 320 wide. A 320-high screen gives
		// 53 full rows plus one row for the remaining 2 pixels. An 800-wide screen gives midCount
		// 2 and widthLeft 160, so tiles are drawn at x 0, 320 and 640.
		int numRow = Ui.height / 6;
		int lastRow = Ui.height % 6;
		int yPos = 0;
		int shadowHeight = 6;
		boolean haveMid = Ui.width > 320;
		int widthLeft = 0;
		int midCount = Ui.width / 320;
		widthLeft = Ui.width - (midCount * 320);
		for (int i = 0; i < numRow; i++) {
			// 0x14 is the TOP | LEFT anchor of MIDP Graphics.
			g.drawImage(shadowImage, 0, yPos, 0x14);
			if (haveMid) {
				for (int j = 1; j < midCount; j++) {
					g.drawImage(shadowImage, j * 320, yPos, 0x14);
				}
				if (widthLeft > 0) {
					g.drawImage(shadowImage, midCount * 320, yPos, 0x14);
				}
			}
	
			yPos += shadowHeight;
		}
		if (lastRow > 0) {
			g.drawImage(shadowImage, 0, yPos, 0x14);
			if (haveMid) {
				for (int j = 1; j < midCount; j++) {
					g.drawImage(shadowImage, j * 320, yPos, 0x14);
				}
				if (widthLeft > 0) {
					g.drawImage(shadowImage, midCount * 320, yPos, 0x14);
				}
			}
		}
	}
	
	/**
	 * Returns the action of the last menu entry whose URL is a key in AppConfig.instance.cache, or
	 * null when there is no menu or no cached match. A parse error stops the scan but keeps any
	 * action already found.
	 */
	public static ItemAction findMenuAction(ActionInfo info, BaseScreen ownerScreen)
	{
		JsonObject json = info.json;
		JsonArray menuArray;
		JsonObject itemObject;
		JsonObject actionObject;
		String url;
		ItemAction action = null;
		
		if (json.has("menu")) {
			try {
				menuArray = json.getArray("menu");
				int size = menuArray.size();
				
				for (int i = 0; i < size; i++) {
					itemObject = menuArray.getObject(i);
					actionObject = itemObject.getObject("action");
					url = actionObject.getString("url");
				
					if (AppConfig.instance.cache.containsKey(url)) {
						String type = actionObject.getString("type");
						String query = null;
						if (actionObject.has("exUrl")) {
							query = actionObject.getString("exUrl");
						}
						action = new ItemAction(type, url, ownerScreen, query);
					}
				}
			} catch (AppException ex) {
				ex.printStackTrace();
			}
		}
		return action;
	}
	
	public void loadContent(ActionInfo info)
	{		
		JsonObject json = info.json;
		int height = Ui.height - Skin.totalHeight;
		content = new ScrollList(Skin.gap, height, parentScreen);
		content.setWrapAround(true);
		
		JsonArray menuArray;
		JsonObject itemObject;
		JsonObject actionObject;
		String url;
		TextView textView;
		
		FramedLabel item;
		int count;
		String title;
		String type;
		
		try {
			String message = json.getString("message");
			textView = new TextView(message);
			textView.setFont(Ui.getFont());
			textView.setTextColor(0xFFFFFFFF);
			textView.setAlignment(17);
			content.addItem(textView);

			if (json.has("menu")) {
				menuArray = json.getArray("menu");
				count = menuArray.size();
				
               			// Each entry needs title, action.url and action.type. A missing key stops
               			// adding entries at that point and keeps those already added.
               			for (int i = 0; i < count; i++) {
                    			itemObject = menuArray.getObject(i);
                    			title = itemObject.getString("title");
					
                    			actionObject = itemObject.getObject("action");
                    			url = actionObject.getString("url");
                    			type = actionObject.getString("type");
					
					String query = null;
					if (actionObject.has("exUrl")) {
						query = actionObject.getString("exUrl");
					}
					
					item = new FramedLabel(title);
                    			item.setFont(Ui.getSmallFont());
                    			item.setWidth(100);
                    			item.setSelectedBg(0x00F69723);
                    			item.setBg(0x00FFFFFF);
                    			item.setData(new ItemAction(type, url, parentScreen, query));
                    			content.addItem(item);
                		}
			}
		} catch (AppException ex) {
			ex.printStackTrace();
		}
		
		content.focusFirst();
		content.layout();
		int contentHeight = content.getContentHeight();
		// When the items fit, half the free height is passed to setAreaHeight; an area of 280 and
		// content of 200 give 40.
		if (contentHeight < height) {
			int pos = (height - contentHeight) / 2;
			content.setAreaHeight(pos);
		}
	}
	
	public void paint(GraphicsWrapper g)
	{
		if (!shown) {
			shown = true;
		}

		paintExtra(g);
		content.paint(g);
		paintSoftKeys(g);
	}
	
	public void handleSoftKey(int key)
	{
		if ((key == -32 ||
			key == -16) && leftAction != null) {
			parentScreen.close();
			// The selected widget's data is the ItemAction set in loadContent. The message
			// TextView is not a FramedLabel, so selecting it runs nothing.
			Widget selectedWidget = content.getSelected();
			if (selectedWidget instanceof FramedLabel) {
				ItemAction action = (ItemAction)selectedWidget.getData();
				action.execute();
			}
			return;
		}
		
		if (key == -64 && rightAction != null) {
			parentScreen.close();
			parentScreen.onMessage("clMenuPop", null);
			return;
		}
		
		
		if (content.onKey(key)) {
			return;
		}
	}
	
	public void tick(int offset)
	{
		content.advanceScroll(offset);
	}
}
