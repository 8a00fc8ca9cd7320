/*
 * Fills a list widget with rows from paged server responses and opens a detail screen for the
 * chosen row. onResponse reads the current item type to choose the row kind, appends summaries and
 * MP3 track data that are kept across responses, and advances itemOffset so row indexes keep
 * counting across pages. After each fill, an ImageLoader fetches thumbnails for rows still lacking
 * an image, and onDataReceived hands each result to the list with its URL. The parent screen is
 * shared state: this panel writes its url and left/right actions and reads them back in handleKey
 * and onMessage.
 */
package unnamed;

import java.util.Vector;

public final class ItemListPanel extends WidgetHolder implements DownloadListener
{
	private BaseScreen parentScreen;
	/**
	 * Name/URL pairs handed to the thumbnail loader; rebuilt on each startThumbLoader call.
	 */
	private Vector menuEntries = new Vector();
	private ImageLoader thumbLoader;
	/**
	 * One summary per non-KP row across all responses; DetailScreen gets the whole vector with the
	 * row's running index.
	 */
	private Vector summaryItems = new Vector();
	/**
	 * Track data for each MP3 row, appended across responses and handed to MediaItemScreen.
	 */
	private Vector trackEntries = new Vector();
	/**
	 * Count of rows consumed by earlier responses; added to each new row's index.
	 */
	private int itemOffset;
	/**
	 * Keeps the parent's link row from being added more than once by this panel.
	 */
	private boolean titleAdded = false;

	public ItemListPanel(int y, BaseScreen screen)
	{
		ItemList itemList;
		// The list is a DownloadDispatcher, which the casts elsewhere in this class rely on.
		itemList = new DownloadDispatcher(y, Ui.height - y - Skin.bottomHeight, screen);
		itemList.focusFirst();
		itemList.layout();
		itemList.setWrapAround(true);
		this.widget = itemList;
		this.parentScreen = screen;
	}

	/**
	 * A ScrollingText row, the parent's link, runs its stored action without stopping the
	 * thumbnail loader; any other selection stops the loader first, then opens a screen chosen by
	 * row class and item type.
	 */
	public final void onMessage(String name, Object[] params)
	{
		if ("list_select".equals(name))
		{
			BaseScreen nextScreen;
			DownloadDispatcher dispatcher = (DownloadDispatcher)widget;
			Widget widget = dispatcher.getSelected();
			if (widget instanceof ScrollingText)
			{
				ItemAction action = (ItemAction)widget.getData();
				action.execute();
				return;
			}
			stopThumbLoader();
			if (widget instanceof ImageTextItem)
			{
				ImageTextItem item = (ImageTextItem)widget;
				if (AppConfig.instance.currentItem.type.equals("SMS"))
				{
					SmsScreen sms = new SmsScreen();
					nextScreen = sms;
					sms.setTitle(parentScreen.getTitle());
					sms.setParent(parentScreen);
					sms.setUrl(parentScreen.url + item.getItemKey());
				}
				else
				{
					DetailScreen detail = new DetailScreen();
					nextScreen = detail;
					detail.setUrl(parentScreen.url);
					detail.setTitle(parentScreen.getTitle());
					detail.setParent(parentScreen);
					// Passes all summaries collected so far together with this row's running
					// index.
					detail.setItems(summaryItems, item.getIndex());
				}
				RenderThread.instance.getNavigator().showScreen(nextScreen);
			}
			else if (widget instanceof ItemRow)
			{
				ItemRow item = (ItemRow)widget;
				MediaItemScreen detail = new MediaItemScreen();
				nextScreen = detail;
				detail.setUrl(parentScreen.url);
				detail.setTitle(parentScreen.getTitle());
				detail.setParent(parentScreen);
				detail.showItem(item);
				detail.url = parentScreen.url;
				if (AppConfig.instance.currentItem.type.equals("MP3"))
				{
					// Assigning the Vector shares the same track list with the media screen.
					detail.items = trackEntries;
				}
				RenderThread.instance.getNavigator().showScreen(nextScreen);
			}
		}
	}

	/**
	 * Wakes any thread waiting on this panel's monitor when loading is canceled.
	 */
	public final void onCancel()
	{
		synchronized (this)
		{
			notifyAll();
		}
	}

	public final void onLoadFinished()
	{
	}

	public final void onTick(int elapsedMillis)
	{
		widget.advanceScroll(elapsedMillis);
	}

	/**
	 * The list widget sees the key first; only unhandled -4 and -8 fall through to the parent's
	 * left and right actions, when set.
	 */
	public final boolean handleKey(int gameKey)
	{
		if (super.handleKey(gameKey))
		{
			return true;
		}
		if (parentScreen.hasLeftAction && gameKey == -4)
		{
			parentScreen.leftAction.execute();
			return true;
		}
		if (parentScreen.hasRightAction && gameKey == -8)
		{
			parentScreen.rightAction.execute();
			return true;
		}
		return false;
	}

	/**
	 * Replaces the visible rows on each call, while summaries, tracks and itemOffset keep growing.
	 */
	public final void onResponse(ServerResponse response)
	{
		DownloadDispatcher itemList = (DownloadDispatcher)widget;
		// The parent's url follows the latest response, and detail screens opened later use it.
		parentScreen.url = response.url;
		itemList.clearItems();
		if (parentScreen.link != null && !titleAdded)
		{
			ItemAction itemAction = new ItemAction(parentScreen.link.type, parentScreen.link.url, parentScreen);
			ScrollingText item = new ScrollingText(parentScreen.link.title, parentScreen.link.id + "");
			item.setData(itemAction);
			itemList.addItem(item);
			titleAdded = true;
		}
		try
		{
			// A missing key clears both the flag and the action.
			if (response.data.hasKey("action_right"))
			{
				JsonObject payload = response.data.getObject("action_right");
				parentScreen.rightAction = AppUtils.createLink(payload, parentScreen);
				if (parentScreen.rightAction != null)
				{
					parentScreen.hasRightAction = true;
				}
			}
			else
			{
				parentScreen.hasRightAction = false;
				parentScreen.rightAction = null;
			}
			if (response.data.hasKey("action_left"))
			{
				JsonObject payload = response.data.getObject("action_left");
				parentScreen.leftAction = AppUtils.createLink(payload, parentScreen);
				if (parentScreen.leftAction != null)
				{
					parentScreen.hasLeftAction = true;
				}
			}
			else
			{
				parentScreen.hasLeftAction = false;
				parentScreen.leftAction = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		JsonArray jsonArray = response.items;
		int size = jsonArray.size();
		// An empty page leaves the list cleared, with no layout, offset change or thumbnail
		// loading.
		if (size <= 0)
		{
			return;
		}
		try
		{
			// the last entry is skipped unless it is the only one
			int count = size;
			// For example, size 3 gives count 3 and rows 0 and 1; size 1 gives count 2 and row 0
			// alone.
			if (size == 1)
			{
				count++;
			}
			for (int i = 0; i < count - 1; i++)
			{
				JsonObject jsonItem = jsonArray.getObject(i);
				String thumb = "";
				if (jsonItem.hasKey("thumb"))
				{
					thumb = jsonItem.getString("thumb");
				}
				String info = null;
				if (jsonItem.hasKey("info"))
				{
					info = jsonItem.getString("info");
				}
				if (AppConfig.instance.currentItem.type.equals("TXT")
					|| AppConfig.instance.currentItem.type.equals("CHK")
					|| AppConfig.instance.currentItem.type.equals("SMS"))
				{
					// The row index is itemOffset + i, so after an earlier page of 2 rows the
					// first new row gets index 2.
					itemList.addItem(new ImageTextItem(jsonItem.getString("title"), info, thumb, jsonItem.getString("id"), this.itemOffset + i, AppSettings.showThumbnails == 1));
				}
				else
				{
					if (AppConfig.instance.currentItem.type.equals("KP"))
					{
						itemList.addItem(new ActionItem(jsonItem.getString("title"), jsonItem.getString("id")));
					}
					else
					{
						// Media rows get thumbnails only when thumbMedia is 1, and never for MP3.
						ItemRow mediaRow = new ItemRow(jsonItem.getString("title"), info, thumb, jsonItem.getString("id"), this.itemOffset + i, (AppSettings.thumbMedia == 1 && !AppConfig.instance.currentItem.type.equals("MP3")));
						if (AppConfig.instance.currentItem.type.equals("MP3"))
						{
							TrackInfo trackInfo = new TrackInfo(jsonItem.getString("title"), jsonItem.getString("file"), jsonItem.getString("id"));
							if (jsonItem.hasKey("ads"))
							{
								JsonObject adsJson = jsonItem.getObject("ads");
								trackInfo.coverUrl = adsJson.getString("img");
								if (adsJson.hasKey("action"))
								{
									JsonObject adActionJson = adsJson.getObject("action");
									trackInfo.adActionUrl = adActionJson.getString("url");
									trackInfo.adActionType = adActionJson.getString("type");
								}
							}
							trackEntries.addElement(trackInfo);
						}
						if (jsonItem.hasKey("package"))
						{
							String rawDiscount = jsonItem.getString("package");
							try
							{
								// A "package" value that is not an integer gives a discount of 0.
								mediaRow.setDiscount(Integer.parseInt(rawDiscount));
							}
							catch (Exception e)
							{
								mediaRow.setDiscount(0);
							}
						}
						if (jsonItem.hasKey("hit"))
						{
							String value;
							value = jsonItem.getString("hit");
							// Only a non-empty "hit" other than "0" sets the flag; missing, empty
							// or "0" clears it.
							if (value != null && !value.equals("") && !value.equals("0"))
							{
								mediaRow.setIconOnRight(true);
							}
							else
							{
								mediaRow.setIconOnRight(false);
							}
						}
						else
						{
							mediaRow.setIconOnRight(false);
						}
						if (jsonItem.hasKey("price"))
						{
							String rawPrice = jsonItem.getString("price");
							try
							{
								mediaRow.setPrice(rawPrice);
							}
							catch (Exception e)
							{
								mediaRow.setPrice("0");
							}
						}
						if (jsonItem.hasKey("like"))
						{
							mediaRow.setUnit(jsonItem.getString("like"));
						}
						// The row key comes from "link", else from the first "cimg" entry's "src";
						// with neither it keeps the constructor's value.
						if (jsonItem.hasKey("link"))
						{
							mediaRow.key = jsonItem.getString("link");
						}
						else
						{
							if (jsonItem.hasKey("cimg"))
							{
								JsonArray coverImages = jsonItem.getArray("cimg");
								if (coverImages.size() > 0)
								{
									JsonObject firstCover = coverImages.getObject(0);
									mediaRow.key = firstCover.getString("src");
								}
							}
						}
						itemList.addItem(mediaRow);
					}
				}
				if (!(AppConfig.instance.currentItem.type.equals("KP")))
				{
					AppUtils summaryEntry = new AppUtils(jsonItem.getString("title"), info, jsonItem.getString("summary"), jsonItem.getString("id"));
					summaryItems.addElement(summaryEntry);
				}
			}
		}
		catch (Exception e)
		{
			// A parse error ends the loop early; the rows added before it are kept and still laid
			// out and loaded below.
			e.printStackTrace();
		}
		// Mirrors the loop: size 3 adds 2, size 1 adds 1.
		itemOffset += size > 1 ? size - 1 : size;
		itemList.layout();
		itemList.focusFirst();
		parentScreen.focusPage(this);
		startThumbLoader();
	}

	/**
	 * Skipped for TXT when showThumbnails is 0, for any other type when thumbMedia is 0, and
	 * always for MP3; otherwise any earlier loader is stopped before a new one starts.
	 */
	private void startThumbLoader()
	{
		if ((AppSettings.showThumbnails == 0 && AppConfig.instance.currentItem.type.equals("TXT"))
			|| (AppSettings.thumbMedia == 0 && !AppConfig.instance.currentItem.type.equals("TXT")) || AppConfig.instance.currentItem.type.equals("MP3"))
		{
			return;
		}
		stopThumbLoader();
		menuEntries.removeAllElements();
		DownloadDispatcher dispatch;
		dispatch = (DownloadDispatcher)widget;
		Widget widget = dispatch.items.getFirst();
		while (widget != null)
		{
			if (widget instanceof ImageTextItem)
			{
				ImageTextItem rowItem;
				rowItem = (ImageTextItem)widget;
				// Rows already holding an image or with an empty thumbnail URL are not queued, so
				// a reload fetches only what is missing.
				if (!rowItem.isImageLoaded() && !rowItem.getValue().equals(""))
				{
					// The pair's name is the row's key and its value the URL to fetch.
					menuEntries.addElement(new NamedPair(rowItem.getItemKey() + "", rowItem.getValue()));
				}
			}
			else if (widget instanceof ItemRow)
			{
				ItemRow rowItem = (ItemRow)widget;
				if (!rowItem.isImageLoaded())
				{
					String href = rowItem.getHref();
					if (!href.equals(""))
					{
						menuEntries.addElement(new NamedPair(rowItem.getItemKey() + "", rowItem.getHref()));
					}
				}
			}
			widget = widget.getNext();
		}
		// Nothing queued means no loader is created and thumbLoader stays null.
		if (menuEntries.size() > 0)
		{
			thumbLoader = new ImageLoader(this);
			thumbLoader.setItems(menuEntries);
			thumbLoader.start();
		}
	}

	public final void onDataReceived(String url, byte[] data)
	{
		DownloadDispatcher itemList;
		itemList = (DownloadDispatcher)widget;
		// Forwards the loaded bytes with their URL to the list widget.
		itemList.setItemData(url, data, null);
	}

	/**
	 * Works when no loader exists; the field is cleared whether or not the loader had finished.
	 */
	public final void stopThumbLoader()
	{
		if (thumbLoader != null)
		{
			if (!thumbLoader.isFinished())
			{
				thumbLoader.cancel();
				thumbLoader.stopSafely();
			}
			thumbLoader = null;
		}
	}

}
