/*
 * Shows a header row above a step-scrolling list of text blocks loaded page by page from the
 * server. onResponse fills the header and rows and sets the left and right actions. The -4 and -8
 * keys run those actions, or, when one is absent, step to the previous or next page through
 * loadData. When the download overlay completes, its response is fed back into onResponse on this
 * same screen.
 */
package unnamed;

public final class PriceListScreen extends BaseScreen implements ActionListener
{
	private ImageTextItem headerItem;
	private StepScrollList itemList;
	/**
	 * Rows per page, parsed from the label entry chosen by AppSettings.number; it sets the offset
	 * of each page request.
	 */
	private int pageSize;

	public PriceListScreen()
	{
		this.setTitle("Bang gia");
		this.pageSize = Integer.parseInt(Labels.names[AppSettings.number]);
		int y = Skin.gap;

		// The header's title and subtitle are overwritten by each response.
		this.headerItem = new ImageTextItem("Xổ số miền Trung", "01/01/2011", "", "", -1, false);
		this.headerItem.setY(y);
		this.headerItem.layout();

		// The list starts just below the header's height, so the two do not overlap.
		y += this.headerItem.getItemHeight();

		this.itemList = new StepScrollList(y, Ui.height - y - Skin.bottomHeight, this);

		WidgetHolder holder = new WidgetHolder(this.itemList);
		this.setWidgets(new WidgetHolder[] { holder });

		setSoftKeys(true, true);
		setLeftCommand(new MenuItem(0, "Chọn"));
		setRightCommand(new MenuItem(1, "Trở lại"));

		super.setListener(this);
	}

	/**
	 * Command id 1 goes back; any other command acts like a list selection.
	 */
	public final void onAction(CommandEvent event)
	{
		if ((event.getItem() instanceof MenuItem))
		{
			if (((MenuItem) event.getItem()).getId() == 1)
			{
				RenderThread.instance.getNavigator().showScreen(this.previousScreen);
				return;
			}
			onMessage("list_select", (Object[]) null);
		}
	}

	public final void onMessage(String command, Object[] eventArgs)
	{
		if ("list_select".equals(command))
		{
			// Only an InfoRow with data opens a text screen, titled by the row and showing its
			// data.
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
				if (this.overlay == null)
				{
					return;
				}
				DownloadScreen screen = (DownloadScreen) this.overlay;
				ServerResponse response = screen.getResponse();
				exit();
				onResponse(response);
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

	/**
	 * Any exception while reading is swallowed, keeping the rows added so far; the list is reset
	 * and focused either way.
	 */
	public final void onResponse(ServerResponse response)
	{
		this.itemList.clearItems();
		try
		{
			this.headerItem.title = response.data.getString("title");
			this.headerItem.subtitle = response.data.getString("info");

			// A missing key clears both the flag and the action.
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
				// Each content entry is an array whose first two strings become the TextBlock.
				JsonArray item = array.getArray(i);
				TextBlock textBlockItem = new TextBlock(item.getString(0), item.getString(1));
				this.itemList.addItem(textBlockItem);
			}
		}
		catch (Exception ignoredError)
		{
		}
		updatePageLabel();
		this.itemList.clearSelected(null);
		this.itemList.resetToFirst();
		this.itemList.focusFirst();
		this.itemList.layout();
		setFocusIndex(0);
	}

	/**
	 * The overlay is drawn last so it sits above everything else.
	 */
	public final void render(GraphicsWrapper g, boolean drawFocusRing)
	{
		drawBackground(g);
		paint(g, drawFocusRing);

		drawTitle(g);
		this.commands.paint(g);
		drawSoftKeys(g);
		drawOverlay(g);

	}

	/**
	 * An open overlay takes every key, then the commands, then the left or right action, and only
	 * then paging, so -4 and -8 page only when the matching action is absent.
	 */
	public final boolean onKeyPressed(int gameKey)
	{
		if ((this.overlay != null) && (this.overlay.isShown()))
		{
			this.overlay.handleSoftKey(gameKey);
			return true;
		}

		if (this.commands.handleKey(gameKey))
		{
			return true;
		}
		if ((this.hasLeftAction) && (gameKey == -4))
		{
			setKeyPressed(true);
			this.leftAction.execute();
			return true;
		}
		if ((this.hasRightAction) && (gameKey == -8))
		{
			setKeyPressed(false);
			this.rightAction.execute();
			return true;
		}
		if (handleKey(gameKey))
		{
			return true;
		}
		if (handlePageKey(gameKey))
		{
			return true;
		}
		return false;

	}

	public final void onFrameTick(int elapsedMillis)
	{
		super.onFrameTick(elapsedMillis);
		this.itemList.advanceScroll(elapsedMillis);
	}

	public final void paint(GraphicsWrapper g, boolean drawFocusRing)
	{
		super.paint(g, drawFocusRing);
		g.setColor(0xFFFFFF);
		// The header band is filled white after the list is painted, so rows scrolled beneath it
		// are hidden.
		g.fillRect(0, this.headerItem.getY(), Ui.width, this.headerItem.getItemHeight());
		this.headerItem.paint(g, false);
	}

	/**
	 * Returns true for -4 and -8 even at the first or last page, so handlePageKey never sees them.
	 * Page 3 with a page size of 10 requests "&f=20".
	 */
	public final boolean handleKey(int pageKey)
	{
		if (pageKey == -4)
		{
			// A single-page result never reloads.
			if ((this.currentPage != 1) && (this.totalPages != 1))
			{
				this.currentPage -= 1;
				loadData(this.url + AppConfig.instance.buildParams() + "&f=" + ((this.currentPage - 1) * this.pageSize), "GET", null, false, "load_catalog");
			}
			return true;
		}
		if (pageKey == -8)
		{
			if ((this.currentPage != this.totalPages) && (this.totalPages != 1))
			{
				this.currentPage += 1;
				loadData(this.url + AppConfig.instance.buildParams() + "&f=" + ((this.currentPage - 1) * this.pageSize), "GET", null, false, "load_catalog");
			}
			return true;
		}
		return false;
	}
}
