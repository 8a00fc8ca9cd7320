/*
 * Screen with one editable cell for a stock code, prefilled with "FPT". Pressing a non-navigation
 * key on the cell opens a text box tagged "share_phone", and its "Ok" result updates the cell.
 * Command 1 opens a ContentScreen that loads this screen's url with the code appended, and command
 * 0 returns to previousScreen.
 */
package unnamed;

/**
 * Màn hình nhập mã cổ phiếu để tìm kiếm (ví dụ: FPT)
 */
public final class SearchStockScreen extends BaseScreen implements ActionListener {

	private ItemList menu;
	private OptionCell stockCodeCell;

	

	public SearchStockScreen() {
		this.setTitle(Strings.get("MMENU_SHARE"));
		this.setLeftCommand(new MenuItem(1, "Xem"));
		this.setRightCommand(new MenuItem(0, Strings.get("COMMON_BACK")));
		
		super.setListener(this);
		this.menu = new ItemList(Skin.gap,Ui.height-Skin.totalHeight, this);
		stockCodeCell = new OptionCell("Nhập mã CP", "FPT", 1);
		this.menu.addItem(stockCodeCell);
		this.menu.focusFirst();
		this.menu.layout();
		this.menu.setWrapAround(false);
		// setFocusIndex needs pages set first; it enters holder 0 so the list has focus.
		this.setWidgets(new WidgetHolder[] { new WidgetHolder(menu) });
		setFocusIndex(0);
		this.setScreenTransition(new ScreenTransition(4));
	}

	@Override
	public final void onAction(CommandEvent event) {
		if (event.getItem() instanceof MenuItem) {
			switch (((MenuItem) event.getItem()).getId()) {
			case 0:
				RenderThread.instance.getNavigator().showScreen(this.previousScreen);
				break;
			case 1:
				ContentScreen shareScreen = new ContentScreen();
				// The title is the code truncated to fit Ui.width - 20 pixels, while the URL uses
				// the trimmed code, so " VNM " adds "&stock=VNM". this.url must be set through
				// setUrl beforehand, as a null url is appended as the text "null".
				shareScreen.setTitle(AppUtils.truncateText(stockCodeCell.getValue(),Ui.width -20,Ui.getFont()));
				shareScreen.setUrl(new StringBuffer().append(this.url).append("&stock=").append(stockCodeCell.getValue().trim()).toString());
				shareScreen.setParent(this);
				// Shown before loadUrl so the loading overlay belongs to the screen already
				// visible; the stored url leaves out the AppConfig parameters, which are appended
				// only to the request.
				RenderThread.instance.getNavigator().showScreen(shareScreen);
				shareScreen.loadUrl(new StringBuffer().append(shareScreen.getUrl()).append(AppConfig.instance.buildParams()).toString(), "GET",null, false, "load_catalog");
				break;

			}

		}
	}
	public final void paint(GraphicsWrapper g, boolean drawFocusRing) {
		
		this.menu.paint(g);
	}

	public final boolean onKeyPressed(int key) {

		if (super.onKeyPressed(key))
			return true;

		// Arrow and soft keys that super did not handle are returned unhandled rather than opening
		// the text box.
		if (key == -1 || key == -2 || key == -4 || key == -8)
			return false;
		Widget w = this.menu.getSelected();

		if (w instanceof OptionCell) {
			onMessage("list_select", new Object[] { w });
			return true;
		}

		return false;
	}

	public final void onMessage(String action, Object[] args) {		
		if (action.equals("list_select")) {
			if (args[0] instanceof OptionCell) {
				OptionCell item = (OptionCell) args[0];
				if(item == this.stockCodeCell){		
					RenderThread.instance.getCanvas().showTextBox("Ma Co Phieu", "share_phone", 0);
					return;
				}
			}
		} else if ("onTextBox".equals(action)) {
			// args hold the text box tag, the button label and the entered text, in that order.
			if ("share_phone".equals((String) args[0]) && "Ok".equals(args[1])) {
				this.stockCodeCell.setValue((String) args[2]);
				this.menu.layout();
			}		
		} else if (action.equals("close")) {
			clearOverlay();
		}

	}
	
	public final void onFrameTick(int inc) {
		super.onFrameTick(inc);
		// The list scroll advances by the same tick count as the base timers.
		if (this.menu != null)
			this.menu.advanceScroll(inc);
	}


	

}
