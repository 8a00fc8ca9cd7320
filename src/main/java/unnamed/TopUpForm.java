/*
 * Purchase screen that lists top-up amounts and sends the chosen one as an SMS once the user
 * confirms. showResult builds the list from a JSON array, optionally preceded by a recipient-phone
 * cell. Selecting an amount opens a confirm dialog, and its "agree" reply sends the message. The
 * phone cell instead opens a text box whose result fills that cell.
 */
package unnamed;

public final class TopUpForm extends BaseScreen implements ActionListener
{
    /**
     * Indexed by JSON array position, not list position; entries without a number stay null.
     */
    private String[] phoneNumbers;
    private ItemList menu;
    private String message;
    private OptionCell phoneItem;
    
    public boolean phoneInputEnabled;
    
    public TopUpForm()
    {
        this.message = "";
        this.phoneInputEnabled = false;
        super.setTitle(Strings.get("ACCOUNT_PURCHASE"));
        super.setLeftCommand(new MenuItem(1, "Chọn"));
        this.setRightCommand(new MenuItem(0, Strings.get("COMMON_BACK")));
        super.setListener(this);
        // Sized to the screen height minus the skin's fixed chrome; items arrive later.
        this.menu = new ItemList(Skin.gap, Ui.screenHeight - Skin.totalHeight, this);
        this.menu.focusFirst();
        this.menu.layout();
        this.menu.setWrapAround(true);
        this.setWidgets(new WidgetHolder[] { new WidgetHolder(this.menu) });
        super.setFocusIndex(0);
        super.setScreenTransition(new ScreenTransition(4));
    }
    
    public final void onAction(final CommandEvent commandEvent) {
        if (commandEvent.getItem() instanceof MenuItem) {
            switch (((MenuItem)commandEvent.getItem()).getId()) {
                case 0: {
                    this.sendRequest(new StringBuffer("acc.xm?a=accinfo&app=").append(AppSettings.appParam).toString(), "GET", null, false);
                    break;
                }
                case 1: {
                    this.onMessage("list_select", null);
                    break;
                }
            }
        }
    }
    
    public final void paint(final GraphicsWrapper graphicsWrapper, final boolean b) {
        this.menu.paint(graphicsWrapper);
    }
    
    public final boolean handleKey(final int key) {
        if (super.handleKey(key)) return true;
        // navigation keys are left to the list
        if (key != -1 && key != -2 && key != -4 && key != -8) {
            final Widget selected;
            if ((selected = this.menu.getSelected()) instanceof OptionCell) {
                this.onMessage("list_select", new Object[] { selected });
                return true;
            }
        }
        return false;
    }
    
    public final void onMessage(final String s, final Object[] array) {
        if (s.equals("list_select")) {
            final Widget selected;
            if ((selected = this.menu.getSelected()) != this.phoneItem) {
                // Any selection other than the phone cell asks for confirmation; the reply arrives
                // as agree or close.
                this.overlay = Ui.confirm(AppSettings.chargePrompt, this, Strings.get("COMMON_AGREE"), "agree", Strings.get("COMMON_CLOSE"), "close");
            }
            else {
                RenderThread.instance.getCanvas().showTextBox("So dien thoai", "share_phone", 3);
            }
        }
        else if (s.equals("download_completed")) {
            // Expects the overlay to be the DownloadScreen from the back request, read before
            // closeDialog.
            final ServerResponse response = ((DownloadScreen)this.overlay).getResponse();
            this.closeDialog();
            if (response != null && super.previousScreen instanceof AccountScreen) {
                ((AccountScreen)super.previousScreen).applyPageWithMode(response, "back");
            }
            RenderThread.instance.getNavigator().showScreen(super.previousScreen);
        }
        else {
            if (s.equals("agree")) {
                this.closeDialog();
                final ActionItem actionItem = (ActionItem)this.menu.getSelected();
                try {
                    // The item key is the decimal JSON index set in showResult, e.g. key "2" picks
                    // phoneNumbers[2]. Failures are swallowed, so nothing is sent.
                    final String number = this.phoneNumbers[Integer.parseInt(actionItem.getItemKey())];
                    String text = this.message;
                    String msgOk = Strings.get("PURCHASE_OK");
                    if (this.phoneInputEnabled) {
                        // With phone input, the recipient is appended after a space, e.g. message
                        // "ABC" and cell "0901" give "ABC 0901".
                        text = new StringBuffer(String.valueOf(this.message)).append(" ").append(this.phoneItem.getValue()).toString();
                        msgOk = new StringBuffer("Đã tặng tiền cho số điện thoại ").append(this.phoneItem.getValue()).append(" thành công!").toString();
                    }
                    AppUtils.sendSmsInBackground(text, number, this, msgOk);
                    return;
                }
                catch (Exception ex) {
                    return;
                }
            }
            if (s.equals("close")) {
                this.closeDialog();
                return;
            }
            // array[1] holds the pressed button label and array[2] the entered text; relaying out
            // shows the new value.
            if ("onTextBox".equals(s) && "Ok".equals(array[1])) {
                this.phoneItem.setValue((String)array[2]);
                this.menu.layout();
            }
        }
    }
    
    public final void showResult(final JsonArray array, final String message) {
        // phoneInputEnabled must be set before this call, since the phone cell is added only here,
        // ahead of the amounts.
        if (this.phoneInputEnabled) {
            this.phoneItem = new OptionCell("Số Đ.Thoại người nhận", "", 1);
            this.menu.addItem(this.phoneItem);
        }
        this.message = message;
        final int count;
        // Sized to the whole array so each item key maps back to its number. With three entries
        // where entry 1 lacks an amount, keys are "0" and "2".
        this.phoneNumbers = new String[count = array.size()];
        try {
            for (int i = 0; i < count; ++i) {
                final JsonObject item;
                if (!(item = array.get(i)).has("amount")) {
                    continue;
                }
                final ActionItem actionItem = new ActionItem(item.getString("amount"), new StringBuffer().append(i).toString());
                this.menu.addItem(actionItem);
                if (item.has("number")) {
                    this.phoneNumbers[i] = item.getString("number");
                }
            }
        }
        catch (Exception ex) {}
        this.menu.focusFirst();
        this.menu.layout();
        super.setFocusIndex(0);
    }
    
    public final void onFrameTick(final int elapsedMillis) {
        super.onFrameTick(elapsedMillis);
        if (this.menu != null) {
            // Advances the list's scrolling by the frame's elapsed time after the base tick.
            this.menu.advanceScroll(elapsedMillis);
        }
    }
}
