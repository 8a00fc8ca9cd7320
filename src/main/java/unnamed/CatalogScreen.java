/*
 * Screen that shows a catalog list loaded once from the URL of the current configured item. onShow
 * issues the first request, tagged load_catalog. The download overlay later reports
 * download_completed to onMessage, which reads the overlay's response, closes it and feeds the
 * response to the list panel, routed by the request tag. Back stops thumbnail loading before
 * returning to the previous screen.
 */
package unnamed;

public final class CatalogScreen extends BaseScreen implements ActionListener
{
	private MessageListPanel catalog;
	private boolean firstLoad = true;
	
	public CatalogScreen()
	{		
		int margins = Skin.gap;
		catalog = new MessageListPanel(margins, this, null, 0);
		setWidgets(new WidgetHolder[] { catalog });
		OptionsMenu menu = new OptionsMenu();
		menu.addItem(new KeyAction(0, "Chọn"));
		
		addAction(menu);
		setRightCommand(new MenuItem(1, "Trở lại"));
		super.setListener(this);
	}
	
	public void onAction(CommandEvent evt)
	{
		if (evt.getItem() instanceof MenuItem) {
			switch (((MenuItem)evt.getItem()).getId()) {
			case 1: //Back
				catalog.stopThumbLoader();
				RenderThread.instance.getNavigator().showScreen(previousScreen);
				break;
			}
		} else if (evt.getItem() instanceof KeyAction) {
			switch (((KeyAction)evt.getItem()).getId()) {
			case 0:
				onMessage("list_select", null);
				break;

			// Id 2 opens the first entry of the configured item list and returns without further
			// handling.
			case 2:
				AppConfig.instance.openItem(this, AppConfig.instance.itemList[0]);
				return;
			}
		}
	}

        public void onResponse(ServerResponse response) 
        {
            url = response.url;
            catalog.onResponse(response);
        }

        public void onShow()
        {
            // firstLoad limits the request to the first show, so returning to this screen keeps
            // the catalog already loaded.
            if (firstLoad) {
                String params = AppConfig.instance.buildParams();
                request(AppConfig.instance.currentItem.url + params, "GET", null, false, "load_catalog");
                firstLoad = false;
            }
        }
	
	public void onFrameTick(int value)
	{
		super.onFrameTick(value);
                catalog.onTick(value);
	}
	
	public void onMessage(String message, Object[] params)
	{
                if ("list_select".equals(message)) {
                    catalog.onMessage(message, new Object[] { "" });
                } else if (message.equals("download_completed")) {
			// A completion with no overlay is ignored, because the response is read from the
			// overlay's DownloadScreen.
			if (overlay == null) return;
			DownloadScreen ds = (DownloadScreen)overlay;
			ServerResponse res = ds.getResponse();
			close();
			
			// The overlay title carries the request tag: load_catalog also goes through
			// handleResponse before the list gets it, while load_more is passed straight to
			// onResponse.
			if ("load_catalog".equals(ds.getTitle())) {
				
				handleResponse(res);

                onResponse(res);
                                url = res.url;
			} else if ("load_more".equals(ds.getTitle())) {
				onResponse(res);
			}
		} else if ("cancel".equals(message) ||
			"close".equals(message)) {
			close();
                } else if ("download_canceled".equals(message)) {
			close();
		}
                
	}
	
	public void paint(GraphicsWrapper g, boolean drawFocusRing)
	{
            super.paint(g, drawFocusRing);
	}
}
