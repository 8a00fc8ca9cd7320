package unnamed;

/**
 * Lets the user pick a province and then requests the item for it. The result opens in an
 * ArticleDetailScreen.
 */
public final class NumberLookupScreen extends BaseScreen implements ActionListener
{
	private ItemList list;
	private OptionCell provinceField = new OptionCell("Tỉnh thành", "", 1);
	private TextView infoLabel;
	private JsonArray provinces;
	private String provinceId = "";

	public NumberLookupScreen()
	{
		int borderSize = Skin.gap;
		list = new StepScrollList(borderSize, Ui.height - borderSize - Skin.bottomHeight, this);
		list.setWrapAround(false);

		infoLabel = new TextView(" ");
		list.addItem(infoLabel);
		list.addItem(provinceField);
		setWidgets(new WidgetHolder[] { new WidgetHolder(list) });
		setFocusIndex(0);

		setLeftCommand(new MenuItem(0, "Xem"));
		setRightCommand(new MenuItem(1, "Quay lại"));

		super.setListener(this);
	}

	public void onAction(CommandEvent evt)
	{
		if (evt.getItem() instanceof MenuItem) {
			switch (((MenuItem)evt.getItem()).getId()) {
			case 0:
				// The URL is the last response url + provinceId + params. provinceId is empty
				// until a response or a pick sets it.
				request(url + provinceId + AppConfig.instance.buildParams(), "GET", null, false, "load_item");
				break;

			case 1: //Back
				RenderThread.instance.getNavigator().showScreen(previousScreen);
				break;
			}
		}
	}

	public void onMessage(String message, Object[] param)
	{
		if (message.equals("list_select")) {
			// The picker opens only once a response has supplied the province list.
			if (list.getSelected() == provinceField && provinces != null) {
				ProvinceListScreen screen = new ProvinceListScreen();
				screen.loadProvinces(provinces);
				screen.setParent(this);
				RenderThread.instance.getNavigator().showScreen(screen);
			}
		} else if (message.equals("set_province")) {
			// param[0] is the title shown and param[1] is the id sent.
			provinceField.setValue((String)param[0]);
			provinceId = (String)param[1];
			list.layout();
		} else if (message.equals("download_completed")) {
			// The response is taken from the overlay before close(), then handed to the new detail
			// screen.
			if (overlay == null) return;
			ServerResponse res = ((DownloadScreen)overlay).getResponse();
			close();
			ArticleDetailScreen ads = new ArticleDetailScreen();
			ads.setTitle(getTitle());
			ads.setParent(this);
			ads.onResponse(res);
			RenderThread.instance.getNavigator().showScreen(ads);
		} else if (message.equals("close") ||
					message.equals("cancel") ||
					message.equals("download_canceled")) {
			close();
		}
	}

	public void onResponse(ServerResponse response)
	{
		this.url = response.url;
		provinces = new CityListParser(response.root).cities;
		try {
			infoLabel.setText(response.data.getString("intro"));
			// The first province is preselected. An empty list throws here, leaving the field
			// unchanged while the intro text still shows.
			JsonObject first = provinces.getObject(0);
			provinceField.setValue(first.getString("title"));
			provinceId = first.getString("id");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		list.focusFirst();
		list.layout();
	}

	public void onFrameTick(int value)
	{
		super.onFrameTick(value);
		list.advanceScroll(value);
	}
}
