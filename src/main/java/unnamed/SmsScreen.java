package unnamed;

/**
 * Form with recipient, message and send rows, filled from the server on the first show.
 */
public final class SmsScreen extends BaseScreen
    implements ActionListener
{

    public SmsScreen()
    {
        smsText = "";
        firstLoad = true;
        int i = Skin.gap + 5;
        list = new ScrollList(i, (Ui.screenHeight - i) - Skin.bottomHeight, this);
        sendItem = new TabLabel("G\u1eedi tin");
        sendItem.setVisible(true);
        recipientsItem = new OptionCell("S\u1ed1 \u0110T ng\u01b0\u1eddi nh\u1eadn", "", 0);
        recipientsItem.setVisible(true);
        contentItem = new OptionCell("N\u1ed9i dung tin", "B\u1ea5m v\u00e0o \u0111\u1ec3 xem/s\u1eeda", 0);
        contentItem.setVisible(true);
        setWidgets(new WidgetHolder[] {
            new WidgetHolder(list)
        });
        setLeftCommand(new MenuItem(0, "Ch\u1ecdn"));
        setRightCommand(new MenuItem(1, "Quay l\u1ea1i"));
        super.setListener(this);
    }

    public final void onShow()
    {
        // Only the first show sends the request, so returning from a text box does not reload or
        // duplicate rows.
        if(firstLoad)
        {
            sendRequest((new StringBuffer(String.valueOf(url))).append(AppConfig.instance.buildParams()).toString(), "GET", null, false, "");
            firstLoad = false;
        }
    }

    public final void paint(GraphicsWrapper graphics, boolean drawFocusRing)
    {
        list.paint(graphics);
    }

    public final void onAction(CommandEvent commandEvent)
    {
        if(commandEvent.getItem() instanceof MenuItem)
        {
            if(((MenuItem)commandEvent.getItem()).getId() == 1)
            {
                RenderThread.instance.getNavigator().showScreen(previousScreen);
            } else
            {
                // The left soft key acts like selecting the current row.
                onMessage("list_select", null);
            }
        } else if(commandEvent.getItem() instanceof KeyAction)
            switch(((KeyAction)commandEvent.getItem()).getId())
            {
            case 0:
                onMessage("list_select", null);
                break;

            default:
                // Any other key action shows the not-yet-available dialog.
                AppUtils.showUnsupportedFeature(this);
                break;
            }
    }

    public final void onMessage(String event, Object eventArgs[])
    {
        if(event.equals("list_select"))
        {
            Widget widget = list.currentItem;
            if(widget == null)
                return;
            if(widget == contentItem)
                RenderThread.instance.getCanvas().openTextBox("Noi dung tin nhan", "demo_sms", 0, smsText);
            else
            if(widget == sendItem)
            {
                // Without activation, the send row requests activation instead of sending.
                if(!AppSettings.activate)
                    sendRequest("activate.php", "GET");
                else
                {
                    // Trimmed so a number of only spaces counts as empty in sendSmsInBackground.
                    String recipientNumber = recipientsItem.getValue().trim();
                    AppUtils.sendSmsInBackground(smsText, recipientNumber, this, "G\u1eedi tin nh\u1eafn th\u00e0nh c\u00f4ng");
                }
            } else
            if(widget == recipientsItem)
                RenderThread.instance.getCanvas().openTextBox("So dien thoai", "share_phone", 3);
        } else
        if(event.equals("download_completed"))
        {
            // overlay holds the DownloadScreen started by sendRequest; null means nothing is
            // pending.
            if(overlay == null)
                return;
            DownloadScreen smsDownload = (DownloadScreen)overlay;
            ServerResponse smsResponse = smsDownload.getResponse();
            // The response is taken from the overlay before hideLoading runs.
            hideLoading();
            onResponse(smsResponse);
        } else
        if("onTextBox".equals(event))
        {
            // eventArgs holds the text box id, the button label and the entered text. Any box
            // other than share_phone is treated as the message content.
            if("share_phone".equals((String)eventArgs[0]))
            {
                if("Ok".equals(eventArgs[1]))
                {
                    recipientsItem.setValue((String)eventArgs[2]);
                    // Laid out again so the new number shows.
                    list.layout();
                }
            } else
            if("Ok".equals(eventArgs[1]))
                smsText = (String)eventArgs[2];
        } else
        if(event.equals("close"))
            hideLoading();
    }

    public final void onFrameTick(int elapsedMillis)
    {
        super.onFrameTick(elapsedMillis);
        list.advanceScroll(elapsedMillis);
    }

    public final boolean onKeyPressed(int key)
    {
        if(super.onKeyPressed(key))
            return true;
        // Key codes -1, -2, -4 and -8 are left unconsumed; any other key on an OptionCell row
        // opens its text box.
        if(key == -1 || key == -2 || key == -4 || key == -8)
            return false;
        Widget widget = list.currentItem;
        if(widget instanceof OptionCell)
        {
            // list_select reads list.currentItem, not this argument.
            onMessage("list_select", new Object[] {
                widget
            });
            return true;
        } else
        {
            return false;
        }
    }

    public final void onResponse(ServerResponse smsResponse)
    {
        handleResponse(smsResponse);
        try
        {
            JsonArray responseItems = smsResponse.items;
            // If reading the entry throws AppException, rows already added stay and smsText keeps
            // its old value.
            JsonObject smsEntry = responseItems.getObject(0);
            list.addItem(recipientsItem);
            list.addItem(contentItem);
            list.addItem(sendItem);
            smsText = smsEntry.getString("sms");
            TextView contactsHint = new TextView();
            contactsHint.setText("*Khi nh\u1eadp s\u1ed1 \u0111i\u1ec7n tho\u1ea1i, ch\u1ecdn menu Option/Search (n\u1ebfu c\u00f3) \u0111\u1ec3 m\u1edf danh b\u1ea1. Ph\u1ea7n m\u1ec1m \u0111\u01b0\u1ee3c crack by ExampleUser!");
            list.addItem(contactsHint);
        }
        catch(AppException parseError)
        {
            parseError.printStackTrace();
        }
        // Layout and focus run even when parsing failed.
        list.layout();
        list.focusFirst();
    }

    private ScrollList list;
    private TabLabel sendItem;
    private OptionCell recipientsItem;
    private OptionCell contentItem;
    private boolean firstLoad;
    private String smsText;
}
