/*
 * Abstract screen base that holds a set of widget holders with one focused, a command bar, an
 * optional popup overlay and a title, and turns key presses, frame ticks and server responses into
 * changes of that state. Keys go to the overlay first, then the commands, then the subclass hook,
 * then the focused holder and paging, and stop at the first step that consumes them. render draws
 * its layers in a fixed order so the overlay lands on top. loadUrl and its aliases install a
 * DownloadScreen as the overlay, and handleResponse later replaces it with a message or ad dialog.
 */
package unnamed;

import java.util.Hashtable;

public abstract class BaseScreen {
	
	private static final int WHITE = 0xFFFFFF;

	
	public boolean paused = false;
	public ItemAction leftAction;
	public ItemAction rightAction;
	protected BaseScreen previousScreen;

	private WidgetHolder[] pages;
	/**
	 * Index into pages of the holder that has focus; movePage keeps it within 0..pages.length-1,
	 * but setFocusIndex does not check its argument.
	 */
	private int pageIndex = 0;
	private String pageTitle = "";
	public String statusText = "";
	private ScreenTransition screenTransition = null;
	protected MenuController commands = new MenuController();
	/**
	 * Popup drawn over the screen; while it is shown it takes every key press and repeat before
	 * anything else sees them.
	 */
	protected PopupDialog overlay;
	protected String url;
	public PromotionLink link;
	
	/**
	 * Ticks counted since the last soft key highlight; once the count passes 300, onFrameTick
	 * drops the highlight.
	 */
	private int idleTicks;
	
	public boolean hasLeftAction;
	public boolean hasRightAction;
	
	/**
	 * Highlight flags for the left and right soft key images; setKeyPressed always sets exactly
	 * one of them.
	 */
	private boolean scrollingUp;
	private boolean scrollingDown;
	
	/**
	 * currentPage and totalPages reach the screen only through pageLabel, which is rebuilt only by
	 * updatePageLabel, so call it after changing either.
	 */
	protected int currentPage = 1;
	protected int totalPages = 1;
	private String pageLabel = "";
	/**
	 * Set by loadUrl to the actionID of its latest request.
	 */
	protected String lastAction = "";
	

	public final void setParent(BaseScreen s) {
		this.previousScreen = s;
	}

	public final void setUrl(String s) {
		this.url = s;
	}

	public void addAction(OptionsMenu l) {
		this.commands.setMenu(l);
	}

	public final void setListener(ActionListener l) {
		this.commands.addListener(l);
	}

	/**
	 * The overlay ticks only while shown. With 50 ticks per frame, idleTicks reaches 350 on the
	 * seventh frame and both highlights clear; idleTicks is reset only by setKeyPressed, not here.
	 */
	public void onFrameTick(int ticks) {
		if (this.overlay != null && this.overlay.isShown()) {
			this.overlay.tick(ticks);
		}

		if (this.scrollingUp || this.scrollingDown) {
			idleTicks += ticks;
			if (idleTicks > 300) {
				scrollingUp = false;
				scrollingDown = false;
			}
		}
	}

	public final void setWidgets(WidgetHolder[] l) {
		this.pages = l;
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public final void setOverlay(PopupDialog c) {
		this.overlay = c;
	}

	public final void clearOverlay() {
		this.overlay = null;
	}

	/**
	 * Each of these aliases only sets or clears the overlay field; none of them shows, hides or
	 * notifies the dialog itself.
	 */
	public final void show(PopupDialog c) { setOverlay(c); }
	public final void showDialog(PopupDialog c) { setOverlay(c); }
	public final void setDownload(DownloadScreen c) { setOverlay(c); }
	public final void dismissDialog() { clearOverlay(); }
	public final void closeScreen() { clearOverlay(); }
	public final void close() { clearOverlay(); }
	public final void hideLoading() { clearOverlay(); }
	public final void exit() { clearOverlay(); }
	public final void closeDialog() { clearOverlay(); }
	public final void hideDialog() { clearOverlay(); }

	/**
	 * true highlights the left soft key and false the right; resetting idleTicks restarts the
	 * 300-tick timeout.
	 */
	public final void setKeyPressed(boolean up) {
		this.scrollingUp = up;
		this.scrollingDown = !up;
		this.idleTicks = 0;
	}

	/**
	 * Repeats go to handleCustomKey, which falls back to handleKey, and then ask the focused
	 * holder through canHandleKey rather than handleKey, unlike onKeyPressed. A shown overlay
	 * consumes the key whether or not it uses it.
	 */
	public boolean onKeyRepeated(int key) {
		if (this.overlay != null && this.overlay.isShown()) {
			this.overlay.handleSoftKey(key);
			return true;
		} else {
			if (this.commands.handleKey(key))
				return true;

			if (handleCustomKey(key))
				return true;

			if (this.pages != null) {
				boolean handled = this.pages[this.pageIndex].canHandleKey(key) || movePage(key);
				if (handled)
					return true;
			}

			return false;
		}
	}

	public boolean onKeyPressed(int key) {
		if (this.overlay != null && this.overlay.isShown()) {
			this.overlay.handleSoftKey(key);
			return true;
		} else {
			
			if (this.commands.handleKey(key))
				return true;
			
			// -4 and -8 are the left and right soft keys; the highlight does not consume the key,
			// which still flows on to handleKey and paging.
			if (this.hasLeftAction && key == -4) {
				setKeyPressed(true);
			}
			if (this.hasRightAction && key == -8) {
				setKeyPressed(false);
			}

			if (handleKey(key))
				return true;
			return handlePageKey(key);
		}
	}

	protected boolean handleKey(int key) {
		return false;
	}

	/**
	 * Defaults to handleKey, so a subclass that overrides only handleKey also receives repeated
	 * keys.
	 */
	protected boolean handleCustomKey(int key) {
		return handleKey(key);
	}

	/**
	 * A null pages means no paging; the focused holder gets the first chance, then -1 and -2
	 * switch holders.
	 */
	protected final boolean handlePageKey(int key) {
		if (this.pages != null) {
			if(this.pages[this.pageIndex].handleKey(key)) return true;
			return movePage(key);
		}
		return false;
	}

	/**
	 * -1 moves focus to the previous holder and -2 to the next, with the old holder exited before
	 * the new one enters. At either end nothing changes and false is returned, so the key can be
	 * handled elsewhere; callers must make sure pages is not null.
	 */
	private boolean movePage(int key) {
		if (key == -1) {
			if (this.pageIndex > 0) {
				this.pages[this.pageIndex].exit();
				this.pageIndex--;
				this.pages[this.pageIndex].enter();
				return true;
			}
		} else if (key == -2) {
			if (this.pageIndex < (this.pages.length - 1)) {
				this.pages[this.pageIndex].exit();
				this.pageIndex++;
				this.pages[this.pageIndex].enter();
				return true;
			}
		}
		return false;
	}

	public final ScreenTransition getScreenTransition() {
		return screenTransition;
	}

	public final void setScreenTransition(ScreenTransition t) {
		this.screenTransition = t;
	}

	
	/**
	 * This order sets the stacking: background, subclass content, title bar, command bar, soft
	 * keys, and the overlay last so it covers everything.
	 */
	public void render(GraphicsWrapper g, boolean drawFocusRing) {
		drawBackground(g);
		paint(g, drawFocusRing);
		drawTitle(g);
		commands.paint(g);
		drawSoftKeys(g);
		drawOverlay(g);
	}

	public final void setSoftKeys(boolean left, boolean right) {
		this.hasLeftAction = left;
		this.hasRightAction = right;
	}
	
	/**
	 * Each soft key image shows its selected variant while its highlight flag is set.
	 */
	protected final void drawSoftKeys(GraphicsWrapper g) {
		if (this.hasLeftAction) {
			g.drawImage(this.scrollingUp ? Skin.selectedBarImage : Skin.barImage, Skin.centerX, Skin.centerY,
					0);
		}
		if (this.hasRightAction) {
			g.drawImage(this.scrollingDown ? Skin.selectedCornerImage : Skin.cornerImage,  Skin.offsetX,  Skin.centerY,
					0);
		}
	}
	
	/**
	 * Hidden when there is a single page; otherwise shows the cached pageLabel, e.g. "<2/5>" for
	 * currentPage 2 and totalPages 5.
	 */
	public final void drawPageLabel(GraphicsWrapper g) {
		if (this.totalPages == 1)
			return;

		Ui.getFont().drawStringAligned(g, this.pageLabel, Ui.width/2, Ui.height - Skin.smallGap,
				3);
	}

	public final void updatePageLabel() {
		this.pageLabel = new StringBuffer().append("<").append(this.currentPage).append("/").append(this.totalPages)
				.append(">").toString();
	}
	
	/**
	 * Tiles bubbleImage down the left edge every 11 pixels while y is below Ui.height; a height of
	 * 320 gives 30 draws, at y 0 through 319.
	 */
	public static void drawBackground(GraphicsWrapper g) {
		for(int y = 0; y < Ui.height; y+=11) g.drawImage(Skin.bubbleImage, 0, y, 0);
	}
	
	/**
	 * Enters the holder at index and exits every other one; pages must already be set and index
	 * must be in range, as nothing is checked.
	 */
	public final void setFocusIndex(int index) {
		this.pageIndex = index;

		for (int c = 0; c < this.pages.length; c++) {
			if (c == this.pageIndex)
				this.pages[this.pageIndex].enter();
			else
				this.pages[c].exit();
		}
	}
	
	protected void drawOverlay(GraphicsWrapper g) {
		if (this.overlay != null) {
			this.overlay.paint(g);
		}
	}
	
	/**
	 * Drawn from the last holder to the first, so pages[0] ends up on top where holders overlap.
	 */
	public void paint(GraphicsWrapper g, boolean drawFocusRing) {
		if (this.pages == null)
			return;

		for (int c = this.pages.length - 1; c >= 0; c--) {
			this.pages[c].paint(g);
		}
	}

	/**
	 * An empty title means no title bar at all; otherwise arrowImage is tiled every 67 pixels
	 * across the top and the title is drawn in white, centred horizontally.
	 */
	public final void drawTitle(GraphicsWrapper g) {
		if("".equals(this.pageTitle)) return;
		for(int x = 0; x < Ui.width; x+=67) g.drawImage(Skin.arrowImage, x, 0, 0);

		g.setColor( WHITE );
		Ui.getFont().drawStringAligned(g, this.pageTitle,
				 Ui.width/2, (Skin.gap / 2) - 1,
				3);
	}
	
	public final void setTitle(String title) {
		this.pageTitle = title;
	}

	public final void setLeftCommand(MenuItem item) {
		this.commands.setLeftCommand(item);
	}

	public final void setRightCommand(MenuItem item) {
		this.commands.setRightCommand(item);
	}

	public void onMessage(String action, Object[] args) {
	}
	
	public final String getTitle() {
		return this.pageTitle;
	}
	
	protected final void loadUrl(String url, String method) {
		loadUrl(url,method, null, false);
	}
	
	/**
	 * The default actionID is "0".
	 */
	protected final void loadUrl(String url, String method,Hashtable headers, boolean cache) {
		loadUrl(url,method, headers, cache, "0");
	}

	/**
	 * Installs a new DownloadScreen as the overlay, replacing any current one, so keys go to it
	 * until something clears or replaces it; the actionID becomes the overlay title.
	 */
	public final void loadUrl(String url, String method,
			Hashtable headers, boolean cache, String actionID) {
		DownloadScreen loadingOverlay = new DownloadScreen(
				"Loading...", this);
		loadingOverlay.setTitle(actionID);

		this.overlay = loadingOverlay;
		loadingOverlay.start(url, method, "", true, true, headers, cache);
		
		if(!"load_download".equals(actionID))
		this.lastAction = actionID; // khong luu chi so tai
	}
	

	/**
	 * Like loadUrl, but it turns off the base prefix and error display and passes false for the
	 * two flags that loadUrl passes as true; lastAction is left unchanged.
	 */
	protected final void loadUrlWithTag(String url, String method,
			Hashtable headers, boolean cache, boolean dataParameter, boolean inverse,
			String actionID) {
		DownloadScreen loadingOverlay = new DownloadScreen(
				"Loading...", this);
		this.overlay = loadingOverlay;
		loadingOverlay.disableBasePrefix(false);
		loadingOverlay.setShowErrors(false);
		loadingOverlay.setTitle(actionID);
		loadingOverlay.start(url, method, "", false, false, headers, cache);
	}

	/**
	 * These overloads forward their arguments unchanged to loadUrl or loadUrlWithTag, chosen by
	 * argument shape.
	 */
	protected final void request(String url, String method) { loadUrl(url, method); }
	protected final void sendRequest(String url, String method) { loadUrl(url, method); }
	protected final void sendRequest(String url, String method, Hashtable headers, boolean cache) { loadUrl(url, method, headers, cache); }
	public final void request(String url, String method, Hashtable headers, boolean cache, String actionID) { loadUrl(url, method, headers, cache, actionID); }
	public final void sendRequest(String url, String method, Hashtable headers, boolean cache, String actionID) { loadUrl(url, method, headers, cache, actionID); }
	public final void download(String url, String method, Hashtable headers, boolean cache, String actionID) { loadUrl(url, method, headers, cache, actionID); }
	public final void loadData(String url, String method, Hashtable headers, boolean cache, String actionID) { loadUrl(url, method, headers, cache, actionID); }
	public final void startRequest(String url, String method, Hashtable headers, boolean cache, String actionID) { loadUrl(url, method, headers, cache, actionID); }
	protected final void request(String url, String method, Hashtable headers, boolean cache, boolean data, boolean inverse, String actionID) { loadUrlWithTag(url, method, headers, cache, data, inverse, actionID); }
	protected final void download(String url, String method, Hashtable headers, boolean cache, boolean data, boolean inverse, String actionID) { loadUrlWithTag(url, method, headers, cache, data, inverse, actionID); }
	protected final void startDownload(String url, String method, Hashtable headers, boolean cache, boolean data, boolean inverse, String actionID) { loadUrlWithTag(url, method, headers, cache, data, inverse, actionID); }

	/**
	 * A null response is ignored. promotion replaces link only when present, so an earlier link
	 * survives responses without one.
	 */
	public final void handleResponse(ServerResponse response) {

		if (response == null)
			return;

		ActionInfo globalMessage = response.message;
		ActionInfo tabAdInfo = response.ads;
		PromotionLink promotion = response.promotion;
		if (promotion != null) {
			this.link = promotion;
		}
		
		// A message with a "menu" key wins: it shows a MenuDialog and returns, so any ad in the
		// same response is ignored.
		if (globalMessage != null && globalMessage.json.has("menu")) {
			MenuDialog menu = new MenuDialog(globalMessage.message, this, Strings.get("COMMON_SELECT"), "agree", null, Strings.get("COMMON_CLOSE"), "close", null);
			menu.loadContent(globalMessage);
			this.overlay = menu;
			return;
		}
		ConfirmDialog alertDialog = null;
		if (globalMessage != null) {
			alertDialog = Ui.createConfirm(globalMessage.message,  this,
					Strings.get("COMMON_SELECT"), "agree", Strings.get("COMMON_CLOSE"),
					"close" );
			alertDialog.loadAction(globalMessage);
		} else if (tabAdInfo != null && !AppConfig.instance.tabAdShown) {
			if ( tabAdInfo.imageUrl != null ) {	
				 alertDialog = Ui.createCountdown("",
						this, Strings.get("COMMON_SELECT"), "agree", Strings.get("COMMON_CLOSE"), "close");
				((CountdownDialog) alertDialog).startLoading(tabAdInfo.imageUrl);
				((CountdownDialog) alertDialog).setDuration(tabAdInfo.timeout);
				alertDialog.loadAction(tabAdInfo);
			} else {
				alertDialog = Ui.createConfirm(tabAdInfo.message, this,
						Strings.get("COMMON_SELECT"), "agree", Strings.get("COMMON_CLOSE"), "close");
				alertDialog.loadAction(tabAdInfo);
			}
			AppConfig.instance.tabAdShown = true;
		}
	
		// With neither a message nor an eligible ad, alertDialog is still null here, so this
		// clears the overlay, including a loading overlay set by loadUrl.
		this.overlay = alertDialog;
	}

	public void onResponse(ServerResponse response) {
	}
	
	public void onResponse(ServerResponse response, String url) {
	}
	

	public final int getPageIndex() {
		return this.pageIndex;
	}

	/**
	 * p is matched by identity; if it is not in pages, pageIndex is unchanged and no holder is
	 * entered.
	 */
	public final void focusPage(WidgetHolder p) {
		this.pages[this.pageIndex].exit();
		for (int c = 0; c < this.pages.length; c++) {
			if (this.pages[c] == p) {
				this.pageIndex = c;
				this.pages[this.pageIndex].enter();
			} 
		}
	}

	public final String getUrl() {
		return url;
	}
	

}
