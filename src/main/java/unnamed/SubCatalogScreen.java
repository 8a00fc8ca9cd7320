package unnamed;

public final class SubCatalogScreen extends BaseScreen
    implements ActionListener
{

    public SubCatalogScreen()
    {
        // Makes onShow send the catalog request only once.
        firstLoad = true;
        list = new MessageListPanel(Skin.gap, this, null, 0);
        setWidgets(new WidgetHolder[] {
            list
        });
        OptionsMenu optionsMenu = new OptionsMenu();
        optionsMenu.addItem(new KeyAction(0, "Ch\u1ecdn"));
        addAction(optionsMenu);
        setRightCommand(new MenuItem(1, "Tr\u1edf l\u1ea1i"));
        super.setListener(this);
    }

    public final void onAction(CommandEvent commandEvent)
    {
        if(commandEvent.getItem() instanceof MenuItem)
        {
            if(((MenuItem)commandEvent.getItem()).getId() == 1)
            {
                // The thumbnail loader is stopped before leaving the screen.
                list.stopThumbLoader();
                RenderThread.instance.getNavigator().showScreen(previousScreen);
            }
        } else
        if(commandEvent.getItem() instanceof KeyAction)
            switch(((KeyAction)commandEvent.getItem()).getId())
            {
            case 0:
                onMessage("list_select", null);
                break;

            case 2:
                AppConfig.instance.openItem(this, AppConfig.instance.itemList[0]);
                break;
            }
    }
    public final void onResponse(ServerResponse serverResponse)
    {
        // Keeps the response URL; onShow builds its request from it.
        url = serverResponse.url;
        list.onResponse(serverResponse);
    }

    public final void onShow()
    {
        if(firstLoad)
        {
            // url must already be set by onResponse; the current params are appended.
            sendRequest(url + AppConfig.instance.buildParams(), "GET", null, false, "load_catalog");
            firstLoad = false;
        }
    }

    public final void onFrameTick(int elapsedMillis)
    {
        super.onFrameTick(elapsedMillis);
        list.onTick(elapsedMillis);
    }

    public final void onMessage(String eventId, Object eventArgs[])
    {
        if("list_select".equals(eventId))
        {
            // Forwards with a placeholder argument, not the caller's arguments.
            list.onMessage(eventId, new Object[] {
                ""
            });
        } else
        if(eventId.equals("download_completed"))
        {
            // The overlay is assumed to be the DownloadScreen of the finished request.
            if(overlay == null)
                return;
            DownloadScreen finishedDownload = (DownloadScreen)overlay;
            ServerResponse loadedResponse = finishedDownload.getResponse();
            hideLoading();
            // The download title carries the request tag. "load_catalog" also goes through
            // handleResponse; "load_more" only feeds the list.
            if("load_catalog".equals(finishedDownload.getTitle()))
            {
                handleResponse(loadedResponse);
                onResponse(loadedResponse);
                url = loadedResponse.url;
            } else
            if("load_more".equals(finishedDownload.getTitle()))
                onResponse(loadedResponse);
        } else
        if("cancel".equals(eventId) || "close".equals(eventId))
            hideLoading();
        else
        if("download_canceled".equals(eventId))
            hideLoading();
    }

    public final void paint(GraphicsWrapper graphics, boolean drawFocusRing)
    {
        super.paint(graphics, drawFocusRing);
    }

    private MessageListPanel list;
    private boolean firstLoad;
}
