/*
 * Shows one article as a scrolling list built from a server response: onResponse adds a title
 * panel, wrapped text lines, the first image inline and a button for each later image. The inline
 * image is fetched by an ImageLoader whose listener is this screen, so onDataReceived fills that
 * one ImageItem. Picking an image button, or using the left command once any button exists, opens
 * a ContentListScreen on that button. Each way back to the previous screen stops a running loader
 * first.
 */
package unnamed;

import java.util.Vector;

public final class ArticleDetailScreen extends BaseScreen implements ActionListener, DownloadListener
{
	/**
	 * Holds the rows in insertion order; after onResponse the first row is the title panel.
	 */
	private ScrollList detailList;
	/**
	 * The inline row for the first image in the content; onDataReceived writes the downloaded
	 * bytes into it.
	 */
	private ImageItem imageItem;
	/**
	 * Kept so openItem can reuse it as the next screen's title.
	 */
	private String articleTitle;
	private ImageLoader imageLoader;

	public ArticleDetailScreen()
	{
		int top = Skin.gap + 5;
		this.detailList = new ScrollList(top, Ui.height - top - Skin.bottomHeight, this);
		this.detailList.select();
		this.detailList.focusFirst();
		this.detailList.layout();
		setRightCommand(new MenuItem(1, "Trở lại"));
		super.setListener(this);
	}

	public final void onShow()
	{
	}

	public final void paint(GraphicsWrapper g, boolean drawFocusRing)
	{
		this.detailList.paint(g);
	}

	/**
	 * Cancels only a loader that is still running; a finished loader is left alone, and the field
	 * is not cleared.
	 */
	private void stopImageLoader()
	{
		if ((this.imageLoader != null) && (!this.imageLoader.isFinished()))
		{
			this.imageLoader.cancel();
			this.imageLoader.stopSafely();
		}
	}

	/**
	 * Command id 1 returns to the previous screen; id 3 is set only when a later image button
	 * exists and opens the first such button.
	 */
	public final void onAction(CommandEvent event)
	{
		if ((event.getItem() instanceof MenuItem))
		{
			if (((MenuItem) event.getItem()).getId() == 1)
			{
				stopImageLoader();
				RenderThread.instance.getNavigator().showScreen(this.previousScreen);
			}
			else
			{
				if (((MenuItem) event.getItem()).getId() == 3)
				{
					// Lay container cua Scroll list
					Widget container = this.detailList.items.getFirst();
					// Starts at the first row, the title panel, and steps to the next visible row;
					// if that is not a FramedLabel it steps once more, so with title, one text
					// line, then a button, the button is reached.
					Widget firstImageLink = container.findNextVisible();
					// tim phan tu tiep theo
					if (!(firstImageLink instanceof FramedLabel)) firstImageLink = firstImageLink.findNextVisible();
					if (firstImageLink != null)
					{
						openItem(firstImageLink);
					}
				}
			}
		}
	}

	public final boolean handleCustomKey(int customKey)
	{
		return this.detailList.canScroll(customKey);
	}

	/**
	 * Keys -8 and -4 are always consumed but act only when the matching right or left action is
	 * set; the previous screen is cast to DetailScreen and told to slide this list and which key
	 * was pressed. Other keys go to the list.
	 */
	public final boolean handleKey(int gameKey)
	{
		Object parentDetail;
		if (gameKey == -8)
		{
			if (this.hasRightAction)
			{
				parentDetail = (DetailScreen) this.previousScreen;
				((DetailScreen) parentDetail).slide(true, this.detailList);
				stopImageLoader();
				RenderThread.instance.getNavigator().showScreen(this.previousScreen);
				((DetailScreen) parentDetail).setKeyPressed(false);
			}
			return true;
		}
		if (gameKey == -4)
		{
			if (this.hasLeftAction)
			{
				parentDetail = (DetailScreen) this.previousScreen;
				((DetailScreen) parentDetail).slide(false, this.detailList);
				stopImageLoader();
				RenderThread.instance.getNavigator().showScreen(this.previousScreen);
				((DetailScreen) parentDetail).setKeyPressed(true);
			}
			return true;
		}

		if (this.detailList.onKey(gameKey))
			return true;
		return false;
	}

	/**
	 * Opens a ContentListScreen positioned on the given button, with the article title cut to fit
	 * Ui.width - 20 pixels and this screen as parent.
	 */
	private void openItem(Widget imageLink)
	{
		ContentListScreen screen = new ContentListScreen();
		screen.current = imageLink;
		screen.setTitle(AppUtils.truncateText(this.articleTitle, Ui.width - 20, Ui.getFont()));
		screen.setParent(this);

		RenderThread.instance.getNavigator().showScreen(screen);
	}

	/**
	 * A list selection opens only image buttons; the title panel, text lines and inline image are
	 * ignored. Cancel, close and canceled-download messages all call exit().
	 */
	public final void onMessage(String command, Object[] attachedData)
	{
		System.out.println(command);
		if (command.equals("list_select"))
		{
			Widget widget = this.detailList.getSelected();
			if (widget == null)
			{
				return;
			}
			if (widget instanceof FramedLabel)
			{
				openItem(widget);
			}
		}
		else if (command.equals("download_completed"))
		{

		}
		else if (("cancel".equals(command)) || ("close".equals(command)) || ("download_canceled".equals(command)))
		{
			exit();
		}
	}

	public final void onFrameTick(int elapsedMillis)
	{
		super.onFrameTick(elapsedMillis);
		this.detailList.advanceScroll(elapsedMillis);
	}

	/**
	 * handleResponse runs on the whole response first. An AppException while reading fields stops
	 * the build and is only printed, leaving the rows added so far.
	 */
	public final void onResponse(ServerResponse response)
	{
		handleResponse(response);
		JsonObject data = response.data;

		boolean hasImage = false;
		try
		{
			this.articleTitle = data.getString("title");
			TextPanel titlePanel = new TextPanel(this.articleTitle, data.getString("info"));
			this.detailList.addItem(titlePanel);

			JsonArray content = data.getArray("content");
			int length = content.size();
			// True until the first image is met, so only that image is shown inline and loaded.
			boolean addedImage = true;
			for (int i = 0; i < length; i++)
			{
				JsonObject item;
				item = content.getObject(i);
				if (item.hasKey("text"))
				{
					String text = item.getString("text");
					if (text != null && !"".equals(text))
					{
						Vector array;
						// Each wrapped line becomes its own LabelItem; the wrap width is the
						// screen width less the title margin's top and bottom values.
						array = Ui.getTextWrapper().wrap(text, Ui.width - (Skin.titleMargin.top + Skin.titleMargin.bottom));
						for (int j = 0; j < array.size(); j++)
						{
							String txt;
							txt = (String) array.elementAt(j);
							LabelItem textObj = new LabelItem(txt);
							this.detailList.addItem(textObj);
						}
					}
				}
				else
				{
					if (item.hasKey("img"))
					{
						JsonObject imgInfo;
						imgInfo = item.getObject("img");
						String imgSrc = imgInfo.getString("src");
						if (addedImage)
						{
							// The row's height comes from the "h" field and is set before any
							// bytes arrive.
							int h = Integer.parseInt(imgInfo.getString("h"));
							int w = Integer.parseInt(imgInfo.getString("w"));

							this.imageItem = new ImageItem();
							imageItem.setCentered(true);
							imageItem.setHeight(h);
							imageItem.setImageUrl(imgSrc);
							this.detailList.addItem(imageItem);

							// bat dau load image
							imageLoader = new ImageLoader(this);
							// The loader takes a list of name/URL pairs; here it holds one pair
							// with an empty name and the image source.
							Vector menuEntries = new Vector();
							NamedPair np = new NamedPair("", imgSrc);
							menuEntries.addElement(np);
							imageLoader.setItems(menuEntries);
							imageLoader.start();
							addedImage = false;
						}
						else
						{
							// them vao them mot nut xem tiep
							FramedLabel viewImage = new FramedLabel(">>Xem ảnh");
							viewImage.setWidth(100);
							viewImage.setData(imgSrc);
							this.detailList.addItem(viewImage);
							hasImage = true;
						}
					}
				}
			}
			// Focus and layout are redone after all rows are added so they cover the new rows.
			this.detailList.focusFirst();
			this.detailList.layout();
			// che do xem hinh anh
			
			if (hasImage) {
				MenuItem leftCmd = new MenuItem(3, "Xem ảnh");
				setLeftCommand(leftCmd);
			}
		}
		catch (AppException parseError)
		{
			parseError.printStackTrace();
		}
	}

	/**
	 * The only loader with this screen as listener is the one started in onResponse, so these
	 * bytes go to the inline image.
	 */
	public final void onDataReceived(String url, byte[] data)
	{
		System.out.println("---------------------------------");
		this.imageItem.setImage(data);
	}

	public final void onCancel()
	{
	}

	public final void onLoadFinished()
	{
	}

}
