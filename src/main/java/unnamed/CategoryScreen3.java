package unnamed;

public final class CategoryScreen3 extends BaseScreen
    implements ActionListener
{

    public CategoryScreen3()
    {
        firstLoad = true;
        list = new MessageListScreen(GameConfig.gap, this, null, 0);
        setWidgets(new WidgetHolder[] {
            list
        });
        ItemList2 itemlist = new ItemList2();
        itemlist.addItem(new KeyAction(0, "Ch\u1ecdn"));
        addAction(itemlist);
        setRightCommand(new MenuItem(1, "Tr\u1edf l\u1ea1i"));
        super.setListener(this);
    }

    public final void onAction(CommandEvent commandevent)
    {
        if(commandevent.getItem() instanceof MenuItem)
        {
            if(((MenuItem)commandevent.getItem()).getId() == 1)
            {
                list.onLayout();
                RenderThread.instance.getNavigator().showScreen(previousScreen);
            }
        } else
        if(commandevent.getItem() instanceof KeyAction)
            switch(((KeyAction)commandevent.getItem()).getId())
            {
            case 0: // '\0'
                onMessage("list_select", null);
                break;

            case 2: // '\002'
                AppConfig.instance.openItem(this, AppConfig.instance.itemList[0]);
                break;
            }
    }
    public final void onResponse(ServerResponse serverResponse)
    {
        url = serverResponse.url;
        list.onResponse(serverResponse);
    }

    public final void onShow()
    {
        if(firstLoad)
        {
            sendRequest((new StringBuffer(String.valueOf(url))).append(AppConfig.instance.buildParams()).toString(), "GET", null, false, "load_catalog");
            firstLoad = false;
        }
    }

    public final void onScroll(int i)
    {
        super.onScroll(i);
        list.onTick(i);
    }

    public final void onMessage(String s, Object aobj[])
    {
        if("list_select".equals(s))
        {
            list.onMessage(s, new Object[] {
                ""
            });
        } else
        if(s.equals("download_completed"))
        {
            if(overlay == null)
                return;
            DownloadScreen downloadscreen = (DownloadScreen)overlay;
            ServerResponse serverresponse = downloadscreen.getResponse();
            hideLoading();
            if("load_catalog".equals(downloadscreen.getTitle()))
            {
                handleResponse(serverresponse);
                onResponse(serverresponse);
                url = serverresponse.url;
            } else
            if("load_more".equals(downloadscreen.getTitle()))
                onResponse(serverresponse);
        } else
        if("cancel".equals(s) || "close".equals(s))
            hideLoading();
        else
        if("download_canceled".equals(s))
            hideLoading();
    }

    public final void paint(GraphicsWrapper graphics, boolean flag)
    {
        super.paint(graphics, flag);
    }

    private MessageListScreen list;
    private boolean firstLoad;
}
