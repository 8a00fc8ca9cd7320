/*
 * Shows one item of a list, with its title, description and price, in a scroll list. The side keys
 * step to the next or previous item with a slide animation. slide paints the current content into
 * an off-screen image and then loads the new item's text. onFrameTick doubles the offset each
 * frame while paint draws the snapshot at the offset and the new items one screen width beside it.
 * Selecting builds a GET request for the item's detail, and the completed download opens an
 * ArticleDetailScreen. setItems must be called before keys or messages arrive, since they read
 * items.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class DetailScreen extends BaseScreen implements ActionListener,
		DownloadListener {
	// Constructor
	public DetailScreen() {
		index = 0;
		this.count = 0;

		// Init offset
		offset = 0;
		animating = false;
		top = Skin.gap;
		// The content area leaves out the bottom bar, and the off-screen image has this height.
		height = Ui.height - Skin.bottomHeight;
		menu = new ScrollList(top, height - top, this);
		menu.setAcceptSideKeys(false);
		menu.setWrapAround(false);
		labelTitle = new TextView();
		labelPrice = new TextView();
		labelPrice.setFont(Ui.getFont());
		labelDesc = new TextView();
		// add three label
		menu.addItem(labelTitle);
		menu.addItem(labelDesc);
		menu.addItem(labelPrice);

		menu.focusFirst();

		// Create image
		image = Image.createImage(Ui.width, height);
		buffer = new GraphicsWrapper();
		buffer.setGraphics(image.getGraphics());
		// The ids are matched in onAction: 1 goes back and 0 requests the detail.
		setLeftCommand(new MenuItem(1, "Tr\u1edf l\u1ea1i"));
		setRightCommand(new MenuItem(0, "Chi ti\u1ebft"));
		super.setListener(this);
	}

	public final void onShow() {
	}

	private Image image;

	private GraphicsWrapper buffer;

	private int height;

	public final void paint(GraphicsWrapper g, boolean drawFocusRing) {
		if (animating) {
			// draw layer
			g.drawImage(image, offset, 0, 0);
			// The new items sit on the other side of the snapshot, e.g. with a width of 240 and an
			// offset of -8 the snapshot is at -8 and the items at 232.
			if (offset < 0) {
				menu.paintItems(g, offset + Ui.width);
			} else {
				menu.paintItems(g, offset - Ui.width);
			}
		} else {
			menu.paint(g);
		}
	}

	public final void onAction(CommandEvent event) {
		if (event.getItem() instanceof MenuItem) {
			if (((MenuItem) event.getItem()).getId() == 1) {
				// Back to parent
				RenderThread.instance.getNavigator().showScreen(previousScreen);
			} else if (((MenuItem) event.getItem()).getId() == 0) {
				this.onMessage("list_select", null);
			}
		}
	}

	private ScrollList menu;

	private int top;

	private Vector items;

	private int count;

	private TextView labelTitle;

	private TextView labelPrice;

	private TextView labelDesc;

	private int index = 0;

	/**
	 * Load item data
	 */
	private void refreshItem() {
		AppUtils item = (AppUtils) items.elementAt(index);

		// This check only catches null elements, and an index out of range throws in elementAt.
		if (item == null) {
			return;
		}

		// Update header
		labelTitle.setText(item.summaryTitle);
		labelPrice.setText(item.summaryInfo);

		// Desc
		labelDesc.setTextSpaced(item.summaryText, true);

		// Focus and layout are reset so the new text starts at the top.
		menu.focusFirst();
		menu.layout();
	}

	private boolean animating = false;

	/**
	 * Update some in here
	 * 
	 * @param key
	 *            Key to process
	 * @return True if processed
	 */
	public final boolean handleKey(int key) {
		// Keys are used up while a slide runs, so the index cannot change in the middle of it.
		if (animating) {
			// Waiting
			return true;
		}

		// Override parent
		if (super.handleKey(key)) {
			// Navigated
			return true;
		}
		// Scoll down
		if (menu.onKey(key)) {
			return true;
		}

		// Switch items here
		if (key == -8) {
			// Show next item
			if (index == items.size() - 1) {
				// Out of bounds
				return false;
			}

			slide(true, menu);

			return true;
		} else if (key == -4) {
			if (index == 0) {
				// Out of bounds
				return false;
			}
			// Show previous item
			slide(false, menu);
			return true;
		}

		return false;
	}

	/**
	 * Slide content to switch
	 * 
	 * @param next
	 *            Slide to next side
	 * @param layer
	 *            List to slide
	 */
	public final void slide(boolean next, ItemList layer) {
		// activate drag
		if (next) {
			// The sign sets the direction, and the size 1 doubles on each frame tick.
			offset = -1;
			index++;
		} else {
			offset = 1;
			index--;
		}
		this.animating = true;

		// update
		buffer.setColor(0xFFFFFF);
		buffer.fillRect(0, 0, Ui.width, height);
		layer.paint(buffer);
		refreshItem();
		drawTitle(buffer);
	}

	/**
	 * Update navigate state
	 */
	private void updateNavState() {
		// Navigation state
		this.hasLeftAction = index > 0;
		// Uses the count stored by setItems.
		this.hasRightAction = index < count - 1;
	}

	private int offset;

	/**
	 * Advance the slide animation, or pass the tick on
	 * 
	 * @param delta
	 */
	public final void onFrameTick(int delta) {
		if (animating) {
			// abs is taken before doubling, so with a width of 240 it runs 1, 2, ... 128, and the
			// slide ends on the eighth tick.
			int abs = Math.abs(offset);
			// Speed up
			offset <<= 1;
			if (abs >= Ui.width / 2) {
				if (offset < 0) {
					this.offset = Ui.width;
				} else {
					this.offset = 0;
				}
				// Done
				this.animating = false;
				updateNavState();
			}
		} else {
			super.onFrameTick(delta);
			menu.advanceScroll(delta);
		}
	}

	public final void onMessage(String type, Object[] params) {
		if (type.equals("list_select")) {
			AppUtils item = (AppUtils) items.elementAt(index);

			// The detail URL is the base url, then the item id, then the configured query
			// parameters.
			String detailUrl = this.url + item.summaryItemId
					+ AppConfig.instance.buildParams();

			request(detailUrl, "GET");
			return;
		}
		if (type.equals("download_completed")) {
			if (this.overlay == null) {
				return;
			}
			DownloadScreen screen = (DownloadScreen) this.overlay;

			// The overlay is kept in a local so its response can still be read after the screen is
			// closed.
			this.closeScreen();

			if (screen.getResponse() != null) {
				// Create article detail.
				ArticleDetailScreen article;
				article = new ArticleDetailScreen();

				article.setParent(previousScreen);

				// Child
				article.setParent(this);

				article.onResponse(screen.getResponse());
				// Calculate nav state.
				article.setSoftKeys(hasLeftAction, hasRightAction);
				RenderThread.instance.getNavigator().showScreen(article);
				return;
			}
		}
		// Cancel handler
		else if ("cancel".equals(type) || "close".equals(type)
				|| "download_canceled".equals(type)) {
			this.closeScreen();
			return;
		} else if (type.equals("close")) {
			this.closeScreen();
			return;
		} else if (type.equals("download_canceled")) {
			this.closeScreen();
		}
	}

	/**
	 * The index is the position in items to show first, and count is fixed here for the nav state.
	 */
	public final void setItems(Vector items, int index) {
		this.items = items;
		this.index = index;
		this.count = items.size();
		// Process
		refreshItem();
		// Nav state
		updateNavState();
	}

	public final boolean handleCustomKey(int key) {
		if (super.handleCustomKey(key)) {
			return true;
		}
		return menu.handleKey(key);
	}

	public final void onDataReceived(String type, byte[] data) {
		System.out.println("---------------------------------");
		// Data that arrives is handed to the list, keyed by its type.
		menu.setItemData(type, data, null);
	}

	public final void onLoadFinished() {
	}

	public final void onCancel() {
	}
}
