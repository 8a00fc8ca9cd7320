/*
 * Screen with one phone-number field that sends a fixed invitation text to that number in the
 * background. Selecting the field opens the canvas phone input, whose Ok answer comes back as an
 * onTextBox message and fills the field. The left command trims the entered number and hands it to
 * AppUtils.sendSmsInBackground together with a success message.
 */
package unnamed;

public final class ShareScreen extends BaseScreen implements ActionListener
{

	private ItemList list;
	private OptionCell phoneField;

	public ShareScreen()
	{

		setTitle(Strings.get("MMENU_SHARE"));
                setLeftCommand(new MenuItem(1, "Gửi"));
		setRightCommand(new MenuItem(0, Strings.get("COMMON_BACK")));
		super.setListener(this);

		list = new ItemList(Skin.gap, Ui.height - Skin.totalHeight, this);
		phoneField = new OptionCell("Nhập số điện thoại", "", 1);
		list.addItem(phoneField);
		list.focusFirst();

		list.layout();
		list.setWrapAround(false);
		setWidgets(new WidgetHolder[]{new WidgetHolder(list)});
		setFocusIndex(0);
		ScreenTransition spacer = new ScreenTransition(4);
		setScreenTransition(spacer);
	}

	public void onAction(CommandEvent evt)
	{
		if (evt.getItem() instanceof MenuItem) {
			switch (((MenuItem) evt.getItem()).getId()) {
				case 0: //Back
					RenderThread.instance.getNavigator().showScreen(previousScreen);
					break;

                                case 1: //Send
					 String text = "Sample App la ung dung giai tri da phuong tien tren dien thoai. Ban nhan vao link sau de dung thu nhe: http://download.example/app";
					 // Trimming keeps stray spaces from the input out of the number passed on.
					 String number = phoneField.getValue().trim();
					 AppUtils.sendSmsInBackground(text, number, this, "Gửi tin nhắn thành công");
                                    break;
			}
		}
	}

	public void paint(GraphicsWrapper g, boolean drawFocusRing)
	{
		list.paint(g);
	}

	public boolean onKeyPressed(int key)
	{
		if (super.onKeyPressed(key)) return true;

		// Keys -1, -2, -4 and -8 return false and stay with the default handling. Any other key on
		// the field opens the input.
		switch (key) {
			case -1:
			case -2:
			case -4:
			case -8:
				return false;
		}

		Widget selectedWidget = list.getSelected();
		if (selectedWidget instanceof OptionCell) {
			onMessage("list_select", new Object[]{selectedWidget});
			return true;
		}

		return false;
	}

	public void onMessage(String message, Object[] param)
        {
                if (message.equals("list_select")) {
                        // param[0] is the widget that onKeyPressed passes.
                        if (param[0] instanceof OptionCell) {
                               OptionCell oc = (OptionCell)param[0];
                                if (oc == phoneField) {
                                        RenderThread.instance.getCanvas().showPhoneInput("So dien thoai", "share_phone", 3);
                                }
                        }
                } else if ("onTextBox".equals(message)) {
                        // The tag matches the one given to showPhoneInput; any answer other than
                        // Ok leaves the field unchanged.
                        if (( "share_phone".equals((String)param[0])) &&
                                ( "Ok".equals(param[1]))) {
                                phoneField.setValue((String)param[2]);
                                list.layout();
                        }
                } else if (message.equals("close")) {
                        close();
                }
	}

	public void onFrameTick(int y)
	{
		super.onFrameTick(y);
		// list is null until the constructor creates it, which happens after the commands and
		// listener are set.
		if (list != null) {
			list.advanceScroll(y);
		}
	}
}
