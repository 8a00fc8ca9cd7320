/*
 * Lets the user pick a weekday from a fixed seven-row list and load that day's category data.
 * Choosing a day with the left command or a list selection requests url with the day's key and
 * offset zero. When the download overlay reports completion, its response is handed to a new
 * CategoryScreen, shown with this screen as parent.
 */
package unnamed;

public final class DaySelectScreen extends BaseScreen implements ActionListener
{
	private ItemList dayList;

	public DaySelectScreen()
	{
		// The list starts empty; rows appear only when onResponse runs.
		this.dayList = new ItemList(Skin.gap, Ui.height - Skin.gap - Skin.bottomHeight, this);
		
		this.dayList.focusFirst();
		this.dayList.layout();

		this.dayList.setWrapAround(false);


		WidgetHolder holder = new WidgetHolder(this.dayList);
		this.setWidgets(new WidgetHolder[] { holder });

		this.setFocusIndex(0);

		setLeftCommand(new MenuItem(0, "Xem"));
		setRightCommand(new MenuItem(1, "Quay lại"));
		super.setListener(this);

		setScreenTransition(new ScreenTransition(4));

	}

	public final void onShow()
	{

	}

	public final void paint(GraphicsWrapper g, boolean drawFocusRing)
	{
		this.dayList.paint(g);
	}

	public final void onAction(CommandEvent event)
	{
		if ((event.getItem() instanceof MenuItem))
		{
			switch (((MenuItem) event.getItem()).getId())
			{
				case 0:
					Widget widget = this.dayList.getSelected();
					if (widget instanceof ActionItem)
					{
						ActionItem item = (ActionItem) widget;
						// For the row keyed 3 the request is url + "&date=3" + the config params +
						// "&f=0".
						loadData(url + "&date=" + item.getItemKey() + AppConfig.instance.buildParams() +"&f=0", "GET", null, false, "load_cate");
					}
				break;
				case 1:
					RenderThread.instance.getNavigator().showScreen(this.previousScreen);
				break;
			}
		}
	}

	public final void onMessage(String command, Object[] eventArgs)
	{
		if (command.equals("list_select"))
		{
			Widget widget = this.dayList.getSelected();
			if (widget instanceof ActionItem)
			{
				ActionItem item = (ActionItem) widget;
				loadData(url + "&date=" + item.getItemKey() + AppConfig.instance.buildParams() +"&f=0", "GET", null, false, "load_cate");
			}
		}
		else
		{
			if (command.equals("download_completed"))
			{
				if (this.overlay == null)
				{
					return;
				}
				// The response is read from the overlay before exit() is called.
				DownloadScreen screen = (DownloadScreen) this.overlay;
				ServerResponse response = screen.getResponse();
				exit();
				CategoryScreen itemList = new CategoryScreen();
				// needsLoad is set false because the response is passed straight in, after
				// setPaging, through onResponse.
				itemList.needsLoad = false;
				itemList.rebuildList();
				itemList.setPaging(response);
				itemList.setTitle(getTitle());
				itemList.onResponse(response);
				itemList.setParent(this);
				RenderThread.instance.getNavigator().showScreen(itemList);
			}
			else if ((command.equals("close")) || (command.equals("cancel")) || (command.equals("download_canceled")))
			{
				exit();
			}
		}
	}

	/**
	 * Ignores the response contents and rebuilds the same seven rows keyed "1" to "7" in that
	 * order; clearing first keeps repeated calls from duplicating rows.
	 */
	public final void onResponse(ServerResponse response)
	{
		this.dayList.clearItems();
		
		this.dayList.addItem(new ActionItem("Chủ nhật", "1"));
		this.dayList.addItem(new ActionItem("Thứ hai", "2"));
		this.dayList.addItem(new ActionItem("Thứ ba", "3"));
		this.dayList.addItem(new ActionItem("Thứ tư", "4"));
		this.dayList.addItem(new ActionItem("Thứ năm", "5"));
		this.dayList.addItem(new ActionItem("Thứ sáu", "6"));
		this.dayList.addItem(new ActionItem("Thứ bảy", "7"));
			
		this.dayList.focusFirst();
		this.dayList.layout();
	}
	
	public final void onFrameTick(int elapsedMillis)
	{
		super.onFrameTick(elapsedMillis);
		this.dayList.advanceScroll(elapsedMillis);

	}
}
