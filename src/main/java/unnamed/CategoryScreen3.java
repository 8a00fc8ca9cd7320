package unnamed;

public final class CategoryScreen3 extends BaseScreen
    implements ActionListener
{

    public CategoryScreen3()
    {
        firstLoad = true;
        list = new ContentController(GameConfig.gap, this, null, 0);
        addWidgets(new WidgetHolder[] {
            list
        });
        ItemList2 itemlist = new ItemList2();
        itemlist.addItem(new KeyAction(0, "Ch\u1ecdn"));
        setMenu(itemlist);
        setRightCommand(new MenuItem(1, "Tr\u1edf l\u1ea1i"));
        super.setListener(this);
    }

    public final void onAction(CommandEvent commandevent)
    {
        if(commandevent.getItem() instanceof MenuItem)
        {
            if(((MenuItem)commandevent.getItem()).getId() == 1)
            {
                list.refresh();
                RenderThread.instance.getNavigator().showScreen(previousScreen);
            }
        } else
        if(commandevent.getItem() instanceof KeyAction)
            switch(((KeyAction)commandevent.getItem()).getId())
            {
            case 0: // '\0'
                onEvent("list_select", null);
                break;

            case 2: // '\002'
                AppConfig.instance.openItem(this, AppConfig.instance.itemList[0]);
                break;
            }
    }
    public final void onResponse(ServerResponse serverResponse)
    {
        nextUrl = serverResponse.url;
        list.onResponse(serverResponse);
    }

    public final void loadContent()
    {
        if(firstLoad)
        {
            sendRequest((new StringBuffer(String.valueOf(baseUrl))).append(AppConfig.instance.buildParams()).toString(), "GET", null, false, "load_catalog");
            firstLoad = false;
        }
    }

    public final void onScroll(int i)
    {
        list.onTick(i);
    }

    public final void onEvent(String s, Object aobj[])
    {
        if("list_select".equals(s))
        {
            list.onEvent(s, new Object[] {
                ""
            });
        } else
        if(s.equals("download_completed"))
        {
            if(pending == null)
                return;
            DownloadScreen downloadscreen = (DownloadScreen)pending;
            ServerResponse serverresponse = downloadscreen.getResponse();
            hideLoading();
            if("load_catalog".equals(downloadscreen.getTitle()))
            {
                handleResponse(serverresponse);
                onResponse(serverresponse);
                nextUrl = serverresponse.url;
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

    private ContentController list;
    private boolean firstLoad;
}
