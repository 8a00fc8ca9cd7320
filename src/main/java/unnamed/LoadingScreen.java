package unnamed;

/**
 * Waits for the account update by polling the app-list URL. When previousScreen is set, success is
 * handed back to it; otherwise the menu opens.
 */
public final class LoadingScreen extends BaseScreen
    implements ActionListener
{

    public LoadingScreen()
    {
        // -1 means not yet painted; the first paint sets 0 and only then does the timer count.
        startTime = -1L;
        retryShown = false;
        retryCount = 0;
        canRetry = true;
        messageView = new TextView();
        messageView.setTextColor(0xFFFFFF);
        messageView.setFont(Ui.defaultFont());
        messageView.setAlignment(17);
        messageView.setTextSpaced("T\u00e0i kho\u1ea3n \u0111ang trong qu\u00e1 tr\u00ecnh c\u1eadp nh\u1eadt, xin vui l\u00f2ng \u0111\u1ee3i", false);
        messageView.setY(Skin.gap);
        messageView.layout();
        int messageBottom = messageView.getY() + messageView.getItemHeight();
        spinner = new LoadingSpinner(messageBottom, "");
        setRightCommand(new MenuItem(0, "Tho\u00e1t"));
        setLeftCommand(new MenuItem(1, "G\u1eedi l\u1ea1i tin"));
        url = (new StringBuffer("home.xm?a=getapplist")).append(AppConfig.instance.buildParams()).append("&v=").append(AppSettings.version).append("&atv=").append(AppSettings.atv).toString();
        super.setListener(this);
    }

    public final void onFrameTick(int elapsedMillis)
    {
        if(startTime != -1L)
        {
            // startTime holds accumulated elapsed time, not a clock reading.
            startTime += elapsedMillis;
            // retry the registration check every six seconds while allowed
            if(startTime > 6000L && !retryShown && canRetry)
            {
                // canRetry goes false with each request, so the next one waits for a "tryreg",
                // "close" or "closeretry" message to re-enable it.
                retryCount++;
                pendingDownload = new DownloadScreen("Loading...", this);
                pendingDownload.setShowErrors(true);
                pendingDownload.start(url, "GET", "", true, true, null, false);
                startTime = 0L;
                canRetry = false;
            }
        }
        spinner.tick(elapsedMillis);
    }

    public final void paint(GraphicsWrapper graphics, boolean drawFocusRing)
    {
        if(startTime == -1L)
            startTime = 0L;
        graphics.setColor(0x111111);
        graphics.fillRect(0, 0, Ui.screenWidth, Ui.screenHeight);
        messageView.paint(graphics, false);
        spinner.draw(graphics);
    }

    public final boolean onKeyPressed(int pressedKey)
    {
        if(super.onKeyPressed(pressedKey))
            return true;
        else
            return false;
    }

    public final void onAction(CommandEvent event)
    {
        if(event.getItem() instanceof MenuItem)
        {
            switch(((MenuItem)event.getItem()).getId())
            {
            case 0:
                // Routed through onMessage so exit is handled in one place.
                onMessage("exit", null);
                break;

            case 1:
                // A manual resend stops the timed retry. It does nothing until a "tryreg" message
                // has supplied a connection.
                canRetry = false;
                if(connection != null)
                    connection.execute();
                break;
                
            case 2:
                if(previousScreen != null)
                    RenderThread.instance.getNavigator().showScreen(previousScreen);
                break;
            }
        }
    }

    public final void onMessage(String eventId, Object eventArgs[])
    {
        if(eventId.equals("download_completed"))
        {
            // Ignores completions of downloads this screen did not start or has already handled.
            if(pendingDownload == null)
                return;
            DownloadScreen finishedDownload = pendingDownload;
            // Cleared before handing on, so a repeated completion message returns early.
            pendingDownload = null;
            if(previousScreen != null)
            {
                finishedDownload.setTitle("load_download");
                previousScreen.setDownload(finishedDownload);
                previousScreen.onMessage(eventId, null);
            } else
            {
                retryShown = true;
                // The saved atv value is sent as &atv= in app-list URLs built by later
                // LoadingScreens.
                AppSettings.atv = 2;
                AppSettings.saveSettings();
                AppConfig.instance.openMenu();
            }
            return;
        }
        // The timer stays paused after an error because canRetry is still false.
        if("download_error".equals(eventId))
            return;
        if(eventId.equals("exit"))
        {
            RenderThread.instance.destroy();
        } else
        if("tryreg".equals(eventId))
        {
            // eventArgs[0] is read whenever no connection is set, so "tryreg" needs a non-null
            // array with at least one element.
            if(connection == null && eventArgs[0] != null)
            {
                ActionInfo info = (ActionInfo)eventArgs[0];
                setConnection(new ItemAction(info.type, info.url, this));
            }
            // Allows four automatic attempts. After that a dialog offers a retry, which resets the
            // count, or exit.
            if(retryCount < 4)
            {
                canRetry = true;
            } else
            {
                String label = "Tho\u00e1t";
                String command = "exit";
                // With a screen to return to, the dialog offers going back instead of quitting the
                // app.
                if(previousScreen != null)
                {
                    label = "Tr\u1edf l\u1ea1i";
                    command = "back";
                }
                overlay = Ui.createDialog("Qu\u00e1 tr\u00ecnh c\u1eadp nh\u1eadt l\u00e2u h\u01a1n d\u1ef1 ki\u1ebfn, vui l\u00f2ng th\u1eed l\u1ea1i sau", this, "Th\u1eed l\u1ea1i", "closeretry", label, command, 1);
            }
        } else
        {
            if(eventId.equals("close"))
            {
                canRetry = true;
                hideLoading();
                return;
            }
            if(eventId.equals("closeretry"))
            {
                retryCount = 0;
                canRetry = true;
                hideLoading();
                return;
            }
            if(eventId.equals("back") && previousScreen != null)
                RenderThread.instance.getNavigator().showScreen(previousScreen);
        }
    }

    public final void setConnection(ItemAction connection)
    {
        this.connection = connection;
        // Rebinds the action to this screen; connection must not be null.
        this.connection.screen = this;
    }

    private long startTime;
    private LoadingSpinner spinner;
    private TextView messageView;
    private boolean retryShown;
    private int retryCount;
    private boolean canRetry;
    private DownloadScreen pendingDownload;
    private ItemAction connection;
}
