/*
 * Full-screen image viewer that steps through sibling widgets. The current widget's data is a URL;
 * each load requests it, and the downloaded bytes become the image in a one-item list. The left
 * and right keys move to the previous or next visible sibling and reload.
 */
package unnamed;

public final class ContentListScreen extends BaseScreen implements ActionListener
{
	private ItemList list;
	private ImageItem imageBox;
	/**
	 * Must be set before the screen is shown, because onShow reads its data as the URL string.
	 */
	Widget current;

	public ContentListScreen()
	{
		int listTop = Skin.gap << 1;
		int height = Ui.height - listTop - Skin.bottomHeight;
		list = new ItemList(listTop, height, this);
		list.setAcceptSideKeys(false);
		list.setStepSize(30);

		imageBox = new ImageItem();
		list.addItem(imageBox);
		setRightCommand(new MenuItem(0, Strings.get("COMMON_BACK")));
		super.setListener(this);
	}

	public void onAction(CommandEvent evt)
	{
		if (evt.getItem() instanceof MenuItem) {
			switch (((MenuItem)evt.getItem()).getId()) {
				case 0: //Back
					RenderThread.instance.getNavigator().showScreen(previousScreen);
					break;
			}
		}
	}

	public void onShow()
	{
		loadList();
	}

	private void loadList()
	{
		String url = (String)current.getData();
		request(url, "GET", null, false, false, false, "-1");
	}

	public void paint(GraphicsWrapper g, boolean drawFocusRing)
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, Ui.width, Ui.height);
		list.paint(g);
	}

	public void onFrameTick(int value)
	{
		super.onFrameTick(value);
		list.advanceScroll(value);
	}

    public boolean handleKey(int key)
    {
		// The list gets the first chance at each key, so list scrolling takes precedence over
		// paging.
		if (list.onKey(key)) {
			return true;
		}

		if (key == -4) {
			// hasLeftAction and hasRightAction are recomputed after each download, so a step
			// happens only when a visible neighbour exists. The key is consumed either way.
			if (hasLeftAction) {
				current = current.findPrevVisible();
				loadList();
			}
			return true;
		}
		
		if (key == -8) {
			if (hasRightAction) {
				current = current.findNextVisible();
				loadList();
			}
			return true;
		}

        return false;
    }

    public void onMessage(String message, Object[] params)
    {
		System.out.println(message);
		if (message.equals("download_completed")) {
			DownloadScreen ds = (DownloadScreen)overlay;
			
			
			imageBox.setImage(ds.getData());
			// Scrolling returns to the top and layout runs again, so the list is measured for the
			// new image.
			list.resetToFirst();
			list.layout();
			
			close();
			
			hasRightAction = (current.findNextVisible() != null);
			hasLeftAction = (current.findPrevVisible() != null);
			
			return;
		}
		
		if ("cancel".equals(message) || "close".equals(message) ||
			"download_canceled".equals(message)) {
			close();
			return;
		}
	}
}
