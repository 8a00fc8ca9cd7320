/*
 * Form screen with an intro text and one input field. The server response supplies the intro, a
 * default value and a URL template. The left command encodes the input into the template's %NUM%
 * slot and requests it, and the completed download opens an ArticleDetailScreen with the result.
 * Editing goes through the canvas input box, whose answer returns as an onTextBox message.
 */
package unnamed;

import java.io.IOException;

public final class DreamBookScreen extends BaseScreen implements ActionListener
{
	private ItemList list;
	private OptionCell inputField = new OptionCell("Bạn mơ thấy gì?", "Dan ba", 1);
	private TextView infoLabel;
		
	public DreamBookScreen()
	{

		int borderSize = Skin.gap;
		list = new StepScrollList(borderSize, Ui.height - borderSize - Skin.bottomHeight, this);
		list.setWrapAround(false);
		
		infoLabel = new TextView(" ");
		infoLabel.setVisible(false);
		inputField.setVisible(true);
		list.addItem(infoLabel);
		list.addItem(inputField);
		list.select();
		setWidgets(new WidgetHolder[] { new WidgetHolder(list) });		
		setFocusIndex(0);

		setLeftCommand(new MenuItem(0, "Xem"));
		setRightCommand(new MenuItem(1, "Quay lại"));
		
		super.setListener(this);
	}
	
	public void onShow()
	{
	}
	
	public void paint(GraphicsWrapper g, boolean drawFocusRing)
	{
		list.paint(g);
	}

	public void onAction(CommandEvent evt)
	{
		if (evt.getItem() instanceof MenuItem) {
			switch (((MenuItem)evt.getItem()).getId()) {
			case 0:
			    	String code = "";
                                try {
                                    // If encoding fails, code stays empty and %NUM% is replaced
                                    // with nothing.
                                    code = PromotionLink.urlEncode(inputField.getValue());
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
				// this.url holds the template stored by onResponse, so this command depends on a
				// response having arrived first.
				String url = LoadingSpinner.replaceAll(this.url, "%NUM%", code);
				String params = AppConfig.instance.buildParams();
				
				request(url + params, "GET", null, false, "load_item");
				break;
				
			case 1: //Back
				RenderThread.instance.getNavigator().showScreen(previousScreen);
				break;
			}
		
		}
	}
	
	public boolean onKeyPressed(int key) 
	{
		if (super.onKeyPressed(key)) return true;
		
		// Keys -1, -2, -4 and -8 return false and stay with the default handling. Any other key on
		// an option cell opens the input box.
		switch (key) {
		case -1:
		case -2:
		case -4:
		case -8:
			return false;
		}
		
		Widget selectedWidget = list.getSelected();
		if (selectedWidget instanceof OptionCell) {
			onMessage("list_select", new Object[] { selectedWidget });
			return true;
		}
		
		return false;
	}
	
	public void onMessage(String message, Object[] param)
	{
		Widget selectedWidget;
		System.out.println("message = " + message);
		if (message.equals("list_select")) {
			selectedWidget = list.getSelected();
			if (selectedWidget instanceof OptionCell) {
				OptionCell oc = (OptionCell)selectedWidget;
				if (oc == inputField) {
					RenderThread.instance.getCanvas().showPhoneInput("Ban mo thay gi", "share_phone", 0);
				}
			}
		} else if ("onTextBox".equals(message)) {
			close();
			// param[0] is the tag given to showPhoneInput, param[1] is the button pressed, and
			// param[2] is the text. The field changes only on Ok for this tag, but the overlay is
			// closed whichever button was pressed.
			if (("share_phone".equals((String)param[0])) && 
				("Ok".equals(param[1]))) {
				inputField.setValue((String)param[2]);
				list.layout();
			}
		} else if (message.equals("download_completed")) {
			if (overlay == null) return;
			DownloadScreen ds = (DownloadScreen)overlay;
			ServerResponse res = ds.getResponse();
			close();
			// The result screen takes this screen's title and keeps this screen as its parent.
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
		CityListParser parser;
		parser = new CityListParser(response.root);
		if (response != null) {
			this.url = response.url;
		}
		try {
			// Both keys are read before anything is set, so if either is missing the exception is
			// printed and neither the field nor the label changes.
			String intro = response.data.getString("intro");
			String value = response.data.getString("value");
			
			inputField.setValue(value);
			infoLabel.setText(intro);
			list.focusFirst();
			list.layout();
			
		} catch (AppException ex) {
			ex.printStackTrace();
		}
	}
	
	public void onFrameTick(int value)
	{
		super.onFrameTick(value);
		list.advanceScroll(value);
	}
}
