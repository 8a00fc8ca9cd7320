package unnamed;

public final class PriceListScreen extends BaseScreen implements ActionListener
{
	private ImageTextItem headerItem;
	private ScrollList2 itemList;
	private int pageSize;

	public PriceListScreen()
	{
		this.setTitle("Bang gia");
		this.pageSize = Integer.parseInt(Labels.names[AppConfig2.number]);
		int y = GameConfig.gap;

		this.headerItem = new ImageTextItem("Xổ số miền Trung", "01/01/2011", "", "", -1, false);
		this.headerItem.setY(y);
		this.headerItem.layout();

		y += this.headerItem.getHeight2();

		this.itemList = new ScrollList2(y, Ui.height - y - GameConfig.bottomHeight, this);

		WidgetHolder holder = new WidgetHolder(this.itemList);
		this.setWidgets(new WidgetHolder[] { holder });

		setSoftKeys(true, true);
		setLeftCommand(new MenuItem(0, "Chọn"));
		setRightCommand(new MenuItem(1, "Trở lại"));

		super.setCommandListener(this);
	}

	public final void onAction(CommandEvent event)
	{
		if ((event.getItem() instanceof MenuItem))
		{
			if (((MenuItem) event.getItem()).getId() == 1)
			{
				RenderThread.instance.getNavigator().showScreen(this.previousScreen);
				return;
			}
			onCommand("list_select", (Object[]) null);
		}
	}

	public final void onCommand(String command, Object[] attachedObj)
	{
		if ("list_select".equals(command))
		{
			Widget widget = this.itemList.getSelected();
			if ((widget instanceof InfoRow))
			{
				if (widget.getData() == null)
					return;
				TextScreen screen = new TextScreen();
				screen.setTitle(((InfoRow) widget).title);
				screen.appendText((String) widget.getData(), "");
				screen.setParent(this);
				RenderThread.instance.getNavigator().showScreen(screen);
			}
		}
		else
		{
			if (command.equals("download_completed"))
			{
				if (this.activeDownload == null)
				{
					return;
				}
				DownloadScreen screen = (DownloadScreen) this.activeDownload;
				ServerResponse response = screen.getResponse();
				exit();
				setData(response);
			}
			else
			{
				if (("cancel".equals(command)) || ("close".equals(command)))
				{
					exit();
					return;
				}
				if ("download_canceled".equals(command))
					exit();
			}
		}
	}

	public final void setData(ServerResponse response)
	{
		this.itemList.clearItems();
		try
		{
			this.headerItem.title = response.data.getString("title");
			this.headerItem.subtitle = response.data.getString("info");

			if (response.data.hasKey("action_right"))
			{
				this.rightAction = AppUtils.createLink(response.data.getObject("action_right"), this);
				if (this.rightAction != null)
				{
					this.hasRightAction = true;
				}
			}
			else
			{
				this.hasRightAction = false;
				this.rightAction = null;
			}

			if (response.data.hasKey("action_left"))
			{
				this.leftAction = AppUtils.createLink(response.data.getObject("action_left"), this);
				if (this.leftAction != null)
				{
					this.hasLeftAction = true;
				}
			}
			else
			{
				this.hasLeftAction = false;
				this.leftAction = null;
			}

			JsonArray array = response.data.getArray("content");
			int size = array.size();
			for (int i = 0; i < size; i++)
			{
				JsonArray item = array.getArray(i);
				TextBlock textBlockItem = new TextBlock(item.getString(0), item.getString(1));
				this.itemList.addItem(textBlockItem);
			}
		}
		catch (Exception localException)
		{
		}
		refreshLayout();
		this.itemList.clearSelected(null);
		this.itemList.resetToFirst();
		this.itemList.focusFirst();
		this.itemList.layout();
		setFocusIndex(0);
	}

	public final void paintScreen(GraphicsWrapper g, boolean paramBoolean)
	{
		paintBackground(g);
		paint(g, paramBoolean);

		paintHeader(g);
		this.softKeys.paint(g);
		paintStatusBar(g);
		paint(g);

	}

	public final boolean handleKey(int gameKey)
	{
		if ((this.activeDownload != null) && (this.activeDownload.isActive()))
		{
			this.activeDownload.handleKey(gameKey);
			return true;
		}

		if (this.softKeys.onKey(gameKey))
		{
			return true;
		}
		if ((this.hasLeftAction) && (gameKey == -4))
		{
			setKeyPressed(true);
			this.leftAction.execute();
		}
		if ((this.hasRightAction) && (gameKey == -8))
		{
			setKeyPressed(false);
			this.rightAction.execute();
		}
		if (handleSoftKey(gameKey))
		{
			return true;
		}
		if (handleMenuKey(gameKey))
		{
			return true;
		}
		return false;

	}

	public final void onTick(int paramInt)
	{
		super.onTick(paramInt);
		this.itemList.onScrollTo(paramInt);
	}

	public final void paint(GraphicsWrapper g, boolean paramBoolean)
	{
		super.paint(g, paramBoolean);
		g.setColor(0xFFFFFF);
		g.fillRect(0, this.headerItem.getY(), Ui.width, this.headerItem.getHeight2());
		this.headerItem.paint(g, false);
	}

	public final boolean handleSoftKey(int paramInt)
	{
		if (paramInt == -4)
		{
			if ((this.currentPage != 1) && (this.pageCount != 1))
			{
				this.currentPage -= 1;
				loadData(this.queryBase + AppConfig.instance.buildParams() + "&f=" + ((this.currentPage - 1) * this.pageSize), "GET", null, false, "load_catalog");
			}
			return true;
		}
		if (paramInt == -8)
		{
			if ((this.currentPage != this.pageCount) && (this.pageCount != 1))
			{
				this.currentPage += 1;
				loadData(this.queryBase + AppConfig.instance.buildParams() + "&f=" + ((this.currentPage - 1) * this.pageSize), "GET", null, false, "load_catalog");
			}
			return true;
		}
		return false;
	}
}
