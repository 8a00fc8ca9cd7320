package unnamed;

public final class CategoryScreen extends BaseScreen implements ScreenListener {


    private LotteryScreen list;

    private String filter = "";

    boolean needsLoad = true;

    public CategoryScreen() {
       this.rebuildList();

        ItemList2 options = new ItemList2();
        options.addItem(new KeyAction(0, "Chọn"));


        setOptionsMenu(options);
        setRightCommand(new SoftKey(1, "Trở lại"));
        super.setListener(this);
    }

    public final void rebuildList() {
        int gap = GameConfig.gap;
        this.list = new LotteryScreen(gap, this, null, 0, this.filter);
        setComponents(new UiComponent[]{this.list});
    }

    public final void onAction(CommandEvent evt) {
        if (evt.getItem() instanceof SoftKey) {
            switch (((SoftKey) evt.getItem()).getId()) {
                case 1:
                    this.list.layout();
                    RenderThread.instance.getNavigator().showScreen(previousScreen);
                    break;
            }
        }
        else if (evt.getItem() instanceof KeyAction) {
            switch (((KeyAction) evt.getItem()).getId()) {
                case 0:
                    onEvent("list_select", null);
                    break;
                case 2:
                    AppConfig.instance.openItem(this, AppConfig.instance.itemList[0]);
                    break;
            }
        }
    }

    public final void setData(ServerResponse response) {
        baseUrl = response.url;
        this.list.onResponse(response);
    }

    public final void onShow() {
        if (this.needsLoad) {
            download(AppConfig.instance.settings.catalogUrl + AppConfig.instance.buildParams(), "GET", null, false, "load_catalog");
            this.needsLoad = false;
        }
    }

    public final void onSizeChange(int size) {
        super.onSizeChange(size);
        this.list.onScroll(size);
    }

    public final boolean onKeyPressed(int key) {
        if (key == -8) {
            if (this.hasNext) {
                download(new StringBuffer().append(nextPage.url).append(AppConfig.instance.buildParams()).toString(), "GET", null, false, "load_catalog");
            }
        }
        else if (key == -4) {
            if (this.hasPrev) {
                download(new StringBuffer().append(prevPage.url).append(AppConfig.instance.buildParams()).toString(), "GET", null, false, "load_catalog");
            }
        }
        if (super.onKeyPressed(key)) return true;
        return false;
    }

    public final void paint(GraphicsWrapper g, boolean b) {
        super.paint(g, b);
    }

    public final void onEvent(String eventId, Object[] args) {
        System.out.println(eventId);
        if ("list_select".equals(eventId))
        {
            this.list.onMessage(eventId, new Object[] { "" });
        }
        else if (eventId.equals("download_completed")) {
            if (this.activeDialog == null) {
                return;
            }
            DownloadScreen dl = (DownloadScreen) this.activeDialog;
            ServerResponse response = dl.getResponse();
            dismissDialog();
            if ("load_catalog".equals(dl.getTag())) {
                rebuildList();
                setPaging(response);
                setData(response);
                baseUrl = response.url;
            }
            else if (("load_cate".equals(dl.getTag())) || (("load_download".equals(dl.getTag())) && ("load_cate".equals(lastTag))))
            {
                String responseType = response.type;
                if ("SS".equals(responseType)) {
                    System.out.println("Vao man hinh soi so");
                    BaseScreen prev = RenderThread.instance.getNavigator().getCurrentScreen();
                    HomeScreen lotto = new HomeScreen();
                    lotto.setTitle(getTitle());
                    lotto.setData(response);
                    lotto.setPreviousScreen(prev);
                    RenderThread.instance.getNavigator().showScreen(lotto);
                } else if ("SM".equals(responseType)) {
                    System.out.println("Vao man hinh So Mo");
                    BaseScreen prev = RenderThread.instance.getNavigator().getCurrentScreen();
                    ItemViewScreen lotto = new ItemViewScreen();
                    lotto.setTitle(getTitle());
                    lotto.setData(response);
                    lotto.setPreviousScreen(prev);
                    RenderThread.instance.getNavigator().showScreen(lotto);
                } else if ("CONTENT".equals(response.type)) {
                    TextScreen text = new TextScreen();
                    text.setTitle(getTitle());
                    try {
                        text.appendText(response.items.getMap(0).getString("text"), "");
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    text.setPreviousScreen(this);
                    RenderThread.instance.getNavigator().showScreen(text);
                } else {
                    CategoryScreen cate = new CategoryScreen();
                    cate.needsLoad = false;
                    cate.rebuildList();
                    cate.setPaging(response);

                    cate.setTitle(getTitle());
                    cate.setData(response);
                    cate.setPreviousScreen(this);
                    RenderThread.instance.getNavigator().showScreen(cate);
                }

            }
            else if (("load_item".equals(dl.getTag())) || (("load_download".equals(dl.getTag())) && ("load_item".equals(lastTag))))
            {
                int ok = 0;
                if (response.data.has("type")) {
                    try {
                        if ("XSKQ".equals(response.data.getString("type"))) {
                            ok = 1;
                        }
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                }

                BaseScreen next;
                if (ok != 0) {
                    next = new PriceListScreen();
                } else {
                    next = new ArticleDetailScreen();
                }
                next.setTitle(getTitle());
                next.setPreviousScreen(this);
                next.setData(response);
                RenderThread.instance.getNavigator().showScreen(next);
            }
            else if ("load_more".equals(dl.getTag())) {
                setData(response);
            }
        }
        else if (("cancel".equals(eventId)) || ("close".equals(eventId))) {
                dismissDialog();
        }
        else if ("download_canceled".equals(eventId)) {
                dismissDialog();
        } else if (eventId.equals("okdate")) {
            String value = (String) args[0];
            this.list.onMessage("okdate", new Object[]{value});
        }

    }
}
