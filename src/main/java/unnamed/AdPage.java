/*
 * Builds the main grid screen. loadCells turns each active entry of AppConfig.instance.itemList
 * into a MenuButton, and layoutCells packs those buttons into CellList rows inside a
 * ButtonGridList. onShow and onHide load and release the button icons and three skin images.
 * Soft-key choices reach onAction as MenuItem or KeyAction ids, and each id opens a screen, starts
 * a request or shows a dialog. Grid selections and dialog results come back through onMessage as
 * event strings. There a finished download is told apart by its DownloadScreen title. loadCells
 * must run before onShow or onHide, since both walk the cells vector it creates.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class AdPage extends BaseScreen implements ActionListener
{
    /**
     * Loaded in onShow and cleared in onHide, together with imageS2 and imageBg. All three are
     * handed to ServiceGridScreen as its header, footer and background images.
     */
    private Image imageS1;
    private Image imageS2;
    private Image imageBg;
    private ButtonGridList menuPanel;
    /**
     * Holds every grid button as one flat list in itemList order. These are the same objects
     * layoutCells splits into rows, and the list is used to load and clear icons.
     */
    private Vector cells;

    public final void addAction(OptionsMenu p)
    {
        commands.setMenu(p);
    }

    public AdPage()
    {
        AppConfig.instance.clearCurrentItem(0);

        setTitle("GIM");
        menuPanel = new ButtonGridList(Skin.gap + 6, Ui.screenHeight - Skin.totalHeight - 6, this);
        menuPanel.focusFirst();
        menuPanel.layout();
        menuPanel.select();

        // These ids pick the branch in onAction. Both entries with id 4 open the same settings
        // screen, and id 1 reuses the grid's own select path.
        OptionsMenu f = new OptionsMenu();
        f.addItem(new KeyAction(1, "Chọn"));
        f.addItem(new KeyAction(2, "Gửi tặng bạn bè "));
        f.addItem(new KeyAction(4, "Cấu hình"));
        f.addItem(new KeyAction(4, "Chế độ hiển thị"));
        f.addItem(new KeyAction(5, "Tài khoản"));
        f.addItem(new KeyAction(1212, "Hotline"));
        f.addItem(new KeyAction(101, "Trợ giúp"));
        addAction(f);
        // Id 0 on the right soft key leads to the exit confirmation dialog in onAction.
        setRightCommand(new MenuItem(0, "Thoát"));
        // Registers this screen as a listener so that chosen commands arrive in onAction.
        super.setListener(this);
    }

    public final void onShow()
    {
        // Icons and images were dropped in onHide, so each show asks for a garbage collection
        // first and then reloads them.
        System.gc();
        for ( int i=0; i<cells.size(); i++ )
        {
            MenuButton cell = (MenuButton) cells.elementAt(i);
            cell.loadIcon();
        }

        // If any image fails to load, the exception is swallowed and the remaining fields stay
        // null. paint then skips the background, and ServiceGridScreen receives the nulls.
        try
        {
            imageS1 = Image.createImage("/s1.png");
            imageS2 = Image.createImage("/s2.png");
            imageBg = Image.createImage("/bg.png");
        }
        catch ( Exception e )
        {
        }
    }

    /**
     * Releases the memory held by icons and images while the screen is hidden; onShow restores
     * them.
     */
    public final void onHide()
    {
        for ( int i=0; i<cells.size(); i++ )
        {
            MenuButton cell = (MenuButton) cells.elementAt(i);
            cell.clearIcon();
        }
        imageS1 = null;
        imageS2 = null;
        imageBg = null;
    }

    public final void paint(GraphicsWrapper g, boolean focused)
    {
        // The background is tiled only when bg.png loaded, but the tile drawn is Skin.bubbleImage,
        // placed every 11 pixels down at x 0. For example, a 320-pixel-high screen gets 30 draws
        // at y 0, 11, …, 319.
        if ( imageBg != null )
        {
            for ( int i=0; i<Ui.screenHeight; i+=11 )
                g.drawImage(Skin.bubbleImage, 0, i, 0);
        }
        menuPanel.paint(g);
    }

    public final void onAction(CommandEvent e)
    {
        if (e.getItem() instanceof MenuItem)
        {
            switch ((((MenuItem) e.getItem()).getId()))
            {
            case 0:
                // The figure shown is bytesDownloaded/1024/2 using integer division, so 5120 bytes
                // gives 5/2 = 2. The dialog buttons emit "exit" and "close", both handled in
                // onMessage.
                overlay = Ui.createDialog("Bạn đã sử dụng " + (AppConfig.instance.bytesDownloaded/1024 / 2) + "Kb. Bạn có chắc chắn muốn thoát không?", this, "Có", "exit", "Không", "close", 1);
                break;
            }
            return;
        }
        if (e.getItem() instanceof KeyAction)
        {
            switch ((((KeyAction) e.getItem()).getId()))
            {
            case 1:
                // Behaves exactly as if the grid itself had fired its select event.
                onMessage(ButtonGridList.selectEvent, null); break;
            case 2:
                {
                    ShareScreen s = new ShareScreen();
                    s.setParent(this);
                    RenderThread.instance.getNavigator().showScreen(s);
                }
                break;
            case 1212:
                AppUtils.openPlatformUrl("tel:0123456789"); break;
            case 4:
                {
                    BaseScreen s = new DisplaySettingsScreen();
                    s.setTitle("Thông tin cấu hình");
                    s.setParent(this);
                    RenderThread.instance.getNavigator().showScreen(s);
                }
                break;
            case 5:
                {
                    // The final "9" is the same value onMessage compares against the
                    // DownloadScreen title to recognise the account reply.
                    loadUrl("acc.xm?a=accinfo&app=" + AppSettings.appParam, "GET", null, false, "9");
                }
                break;

            case 101:
                {
                    BaseScreen h = new HelpMenu();
                    h.setParent(this);
                    RenderThread.instance.getNavigator().showScreen(h);
                }
                break;
            default:
                // Any id without its own case, such as 1212's neighbours not listed above, gets a
                // dialog with only a close button.
                overlay =  Ui.createDialog("Chức năng này sẽ hoạt động trong phiên bản tới", this, "", "", "Đóng", "close", 0);
            }
            return;
        }
    }

    public final boolean onKeyPressed(int key)
    {
        // The base screen gets the key first; only unclaimed keys go to the grid.
        if (super.onKeyPressed(key))
        {
            return true;
        }
        if ( menuPanel.onKey(key) )
        {
            return true;
        }
        return false;
    }

    public final void onMessage(String evtType, Object[] param)
    {
        if (ButtonGridList.selectEvent.equals(evtType))
        {
            // Returns nothing when there is no focused row, and then the select event is ignored.
            CellList cellList = (CellList) menuPanel.getSelected();
            if (cellList == null)
            {
                return;
            }
            MenuButton cell = cellList.getSelectedItem();
            // Items whose type is not "GRP" open directly. "GRP" items with an action build an
            // ItemAction from its type and url. "GRP" items without an action do nothing.
            ServiceItem item = AppConfig.findItemById(cell.getId(), AppConfig.instance.itemList);
            if (!"GRP".equals(item.type))
            {
               AppConfig.instance.openItem(this, item);
                return;
            }
            else if (item.action != null )
            {
                ItemAction a = null;
                // If the action cannot be built, the stack trace is printed and nothing executes.
                try
                {
                    a = new ItemAction( item.action.getString("type"), item.action.getString("url"), this);
                }
                catch ( AppException e )
                {
                    e.printStackTrace();
                }
                if (a != null)
                {
                    a.execute();
                }
                return;
            }
        }
        else if ("cancel".equals(evtType) || "close".equals(evtType) || "download_canceled".equals(evtType))
        {
            clearOverlay();
            return;
        }
        else if ("exit".equals(evtType))
        {
            RenderThread.instance.destroy();
            return;
        }
        else if (evtType.equals("download_completed"))
        {
            // A completion that arrives with no overlay showing is ignored.
            if (overlay == null)
            {
                return;
            }
            // The overlay is assumed to be the DownloadScreen that issued the request. Its title
            // selects which result this is.
            DownloadScreen d = (DownloadScreen) overlay;
            if (d.getTitle().equals("9"))
            {
                ServerResponse p = d.getResponse();
                clearOverlay();
                AccountScreen s = new AccountScreen();
                if (p != null)
                {
                    s.applyPage(p);
                }
                s.setParent(this);
                RenderThread.instance.getNavigator().showScreen(s);
            }
            else if (d.getTitle().equals("load_download"))
            {
                clearOverlay();

                ServiceGridScreen cs = new ServiceGridScreen();
                // The service screen reuses the skin images loaded in onShow and takes the
                // selected button's label as its title.
                cs.backgroundImage = imageBg;
                cs.headerImage = imageS1;
                cs.footerImage = imageS2;
                cs.setParent(this);
                CellList cellList = (CellList) menuPanel.getSelected();
                cs.setTitle( cellList.getSelectedItem().label );
                cs.onResponse(d.getResponse());
                cs.reloadItems();
                RenderThread.instance.getNavigator().showScreen(cs);
                return;
            }
            // Completions with any other title only dismiss the overlay.
            clearOverlay();
        }
    }

    public final void onFrameTick(int elapsedMillis)
    {
        super.onFrameTick(elapsedMillis);
        // Advances the grid's scrolling by the elapsed milliseconds on every frame.
        menuPanel.advanceScroll(elapsedMillis);
    }

    public final void loadCells()
    {
        // Rebuilds from scratch: old rows are cleared and a new flat cell list is collected.
        menuPanel.clearItems();
        cells = new Vector();
        for ( int i=0; i<AppConfig.instance.itemList.length; i++ )
        {
            if ( AppConfig.instance.itemList[i].active )
            {
                ServiceItem item = AppConfig.instance.itemList[i];
                MenuButton cell = new MenuButton(item.icon, item.title, item.id);
                cells.addElement(cell);
            }
        }

        layoutCells(cells);
        menuPanel.focusFirst();
        menuPanel.layout();
    }

    private void layoutCells(Vector m)
    {
        int pos = 0;
        // Each column is buttonSize+20 wide, and a row holds (screenWidth-5)/colWidth buttons,
        // with at least one. For example, width 240 and buttonSize 40 give colWidth 60 and 235/60
        // = 3 per row, so 7 buttons form rows of 3, 3 and 1.
        int colWidth = MenuButton.buttonSize + 20;
        int itemsPerRow = (Ui.screenWidth - 5) / colWidth;
        if ( itemsPerRow <= 0 )
            itemsPerRow = 1;
        int remainingItems = m.size();
        while ( pos < m.size() )
        {
            int itemsInRow = remainingItems - pos > itemsPerRow ? itemsPerRow : remainingItems - pos;

            MenuButton[] cellList = new MenuButton[itemsInRow];
            for ( int i=0; i<itemsInRow; i++ )
            {
                cellList[i] = (MenuButton) m.elementAt(i + pos);
            }
            pos += itemsInRow;
            CellList cl = new CellList();
            // Every row is centred for a full row, so a short last row starts at the same x as the
            // full rows above it.
            cl.centerItems(itemsPerRow);
            cl.setItems(cellList);
            menuPanel.addItem(cl);
        }

        // One scroll step equals a row's button height plus border and text. CellList.layout adds
        // 10 pixels more.
        int height = MenuButton.buttonSize + MenuButton.borderWidth + MenuButton.textHeight;
        menuPanel.setStepSize(height);
    }
}
