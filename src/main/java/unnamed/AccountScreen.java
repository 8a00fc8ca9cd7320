/*
 * Shows the user's account details as a non-wrapping list of cells and lets the user edit the name
 * and birth date, send the update, and start top-up or number-change flows. Server replies arrive
 * as "download_completed" messages and go through applyPage into applyResponse. That method fills
 * the cells and stores the SMS texts and service data that the top-up forms and confirm dialogs
 * use later. List selection, text-box results, date-picker results and dialog replies all come
 * back through onMessage, while soft-key commands arrive in onAction.
 */
package unnamed;

public final class AccountScreen extends BaseScreen implements ActionListener {

    private ItemList menu;
    /**
     * Service data from the last response. It is handed to each TopUpForm and replaced only when a
     * response carries services.
     */
    private JsonArray pendingData;
    /**
     * SMS texts taken from the last response's charge, give and reg fields. They stay empty until
     * a response sets them, and each is split at its last space when sent.
     */
    private String purchaseText = "";
    private String friendText = "";
    private String changeText = "";

    // Editable fields
    private OptionCell nameItem;
    private OptionCell birthItem;
    private OptionCell phoneItem;

    // Read-only info
    private OptionCell mainAccountItem;
    private OptionCell subAccountItem;

    private FramedLabel topupItem;
    private FramedLabel friendTopupItem;

    public AccountScreen() {
        nameItem = new OptionCell("Họ và tên", "", 1);
        birthItem = new OptionCell("Ngày sinh", "", 1);
        phoneItem = new OptionCell("Số điện thoại", "", 1);
        new OptionCell("Ngày hết hạn dịch vụ", "", 1);
        mainAccountItem = new OptionCell("Tài khoản chính", "", 1);
        subAccountItem = new OptionCell("Tài khoản phụ", "", 1);

        topupItem = new FramedLabel("N\u1ea1p ti\u1ec1n");
        friendTopupItem = new FramedLabel("N\u1ea1p ti\u1ec1n cho b\u1ea1n");

        setTitle(Strings.get("MMENU_ACCOUNT"));

        // The list height is the screen height minus the skin's fixed chrome. Wrap-around is
        // turned off below, so focus stops at the first and last cells.
        menu = new ItemList(Skin.gap,
                Ui.height - Skin.totalHeight, this);

        topupItem.setFont(Ui.getFont());
        topupItem.setWidth(Ui.width - Skin.titleMargin.bottom
                - Skin.titleMargin.top);

        friendTopupItem.setFont(Ui.getFont());
        friendTopupItem.setWidth(Ui.width - Skin.titleMargin.bottom
                - Skin.titleMargin.top);

        mainAccountItem.icon = null;

        menu.addItem(nameItem);
        menu.addItem(birthItem);
        menu.addItem(phoneItem);
        menu.addItem(mainAccountItem);
        menu.addItem(topupItem);
        menu.addItem(friendTopupItem);

        // Focus and layout run after all items are added, so positions and the first focus target
        // cover the full set.
        menu.focusFirst();
        menu.layout();
        menu.setWrapAround(false);
        setWidgets(new WidgetHolder[] { new WidgetHolder(menu) });
        setFocusIndex(0);
        super.setListener(this);
        // Left soft key id 4 sends the edited name and birth date; right key id 2 returns to
        // previousScreen, as handled in onAction.
        setLeftCommand(new MenuItem(4, "C\u1eadp nh\u1eadt"));
        setRightCommand(new MenuItem(2, Strings.get("COMMON_BACK")));
        setScreenTransition(new ScreenTransition(4));
    }

    public final void onShow() {
    }

    public final void onHide() {
        setScreenTransition(null);
    }

    /**
     * Menu commands are matched by id: 2 goes back, 0 asks to confirm a charge and 4 submits the
     * update. Any other event item is treated as a KeyAction. Its id 0 also asks for a charge, id
     * 2 reloads account info, and any other id opens an empty confirm dialog whose buttons reply
     * "verify" or "close".
     */
    public final void onAction(CommandEvent action) {
        if (action.getItem() instanceof MenuItem) {
            if (((MenuItem) action.getItem()).getId() == 2) {
                RenderThread.instance.getNavigator().showScreen(previousScreen);
                return;
            }

            if (((MenuItem) action.getItem()).getId() == 0) {
                showDialog(AppSettings.chargePrompt, "agree");
                return;
            }

            if (((MenuItem) action.getItem()).getId() == 4) {
                dismissDialog();
                // The name and birth value go into the query after LoadingSpinner.replaceAll with
                // the argument pairs (space, underscore) and (dash, empty). The reply comes back
                // as "download_completed" and refills the cells.
                sendRequest(
                        "acc.xm?a=update&app=" + AppSettings.appParam + "&name="
                                + LoadingSpinner.replaceAll(nameItem.getValue(),
                                        " ", "_")
                                + "&birth="
                                + LoadingSpinner.replaceAll(birthItem.getValue(),
                                        "-", ""), "GET", null, false,
                        "load_account");
                return;
            }
        } else {
            // The cast has no check, so any event item that is not a MenuItem must be a KeyAction.
            KeyAction key = (KeyAction) action.getItem();
            if (key.getId() == 0) {
                showDialog(AppSettings.chargePrompt, "agree");
                return;
            }
            if (key.getId() == 2) {
                sendRequest(
                        "acc.xm?a=accinfo&app=" + AppSettings.appParam,
                        "GET", null, false, "load_account");
                return;
            }

            overlay = Ui.createDialog(null, this,
                    Strings.get("COMMON_AGREE"), "verify",
                    Strings.get("COMMON_CLOSE"), "close");
        }
    }

    /**
     * The given action id is passed as the agree button's action and "close" as the close
     * button's; both ids come back as onMessage ids handled below.
     */
    private void showDialog(String message, String action) {
        overlay = Ui.createDialog(message, this, Strings.get("COMMON_AGREE"),
                action, Strings.get("COMMON_CLOSE"), "close");
    }

    public final void paint(GraphicsWrapper g, boolean isSelected) {
        menu.paint(g);
    }

    public final void onFrameTick(int elapsedMillis) {
        super.onFrameTick(elapsedMillis);
        if (menu != null) {
            menu.advanceScroll(elapsedMillis);
        }
    }

    /**
     * The base screen gets the key first, and the four listed negative codes are passed back
     * unhandled. Any other key while an OptionCell is selected becomes a "list_select" message.
     */
    public final boolean handleKey(int key) {
        if (super.handleKey(key)) {
            return true;
        }

        if (key == -1 || key == -2 || key == -4 || key == -8) {
            return false;
        }

        Widget w;
        if ((w = menu.getSelected()) instanceof OptionCell) {
            onMessage("list_select", new Object[] { w });
            return true;
        }

        return false;
    }

    /**
     * Single dispatcher for list selection, text-box and date results, download completion and
     * dialog replies. Unknown ids are ignored.
     */
    public final void onMessage(String messageId, Object[] data) {
        if (messageId.equals("list_select")) {
            Widget w;
            if ((w = menu.getSelected()) instanceof FramedLabel) {
                // Both top-up labels open a new TopUpForm seeded with the stored service data. The
                // friend version also enables phone input and uses the give-SMS text instead of
                // the charge text.
                if (w == topupItem) {
                    TopUpForm form = new TopUpForm();
                    BaseScreen topUpScreen = form;
                    form.showResult(pendingData, purchaseText);
                    topUpScreen.setParent(this);
                    RenderThread.instance.getNavigator().showScreen(topUpScreen);
                    return;
                }

                if (w == friendTopupItem) {
                    TopUpForm form = new TopUpForm();
                    form.phoneInputEnabled = true;
                    form.showResult(pendingData, friendText);
                    form.setParent(this);
                    RenderThread.instance.getNavigator().showScreen(form);
                    return;
                }
            } else if (w instanceof OptionCell) {
                OptionCell cell;
                // The name cell opens the canvas text box keyed "share_phone", whose result
                // returns as an "onTextBox" message with that key. Birth opens DatePickerForm in
                // its default mode, which replies "okdate". Phone asks for confirmation with the
                // change prompt, which replies "agree_change".
                if ((cell = (OptionCell) w) == nameItem) {
                    RenderThread.instance.getCanvas().showTextBox("Ho va ten",
                            "share_phone", 0);
                    return;
                } else if (cell == birthItem) {
                    DatePickerForm picker = new DatePickerForm("Ngày sinh");
                    picker.setDate(birthItem.getValue());
                    picker.show(this);
                    return;
                } else if (cell == phoneItem) {
                    showDialog(AppSettings.changeNumberPrompt, "agree_change");
                    return;
                }
            }

        } else if ("onTextBox".equals(messageId)) {
            // data holds the text-box key, the pressed button and the entered text. A value is
            // applied only when the button matches, and the list is then laid out again so the
            // cell's new text is measured.
            dismissDialog();
            String key = (String) data[0];
            if ("share_phone".equals(key)) {
                if ("Ok".equals(data[1])) {
                    nameItem.setValue((String) data[2]);
                    menu.layout();
                    return;
                }
            } else if ("birthday".equals(key)) {
                if ("okdate".equals(data[1])) {
                    birthItem.setValue((String) data[2]);
                    menu.layout();
                    return;
                }
            }

        } else if (messageId.equals("download_completed")) {
            // At this point the overlay is the download screen, so its response is read before the
            // dialog is dismissed. A null response leaves the cells unchanged.
            DownloadScreen loadScreen = (DownloadScreen) overlay;
            ServerResponse response = loadScreen.getResponse();
            dismissDialog();
            if (response != null) {
                applyPage(response);
                return;
            }
        } else {
            if (messageId.equals("download_canceled")) {
                dismissDialog();
                return;
            } else if (messageId.equals("agree")) {
                dismissDialog();
                // The SMS text is split at its last space: the part before goes as the first
                // argument and the part after as the second. For "AB 123" that gives "AB" and
                // "123". With no space, lastIndexOf is -1, so the first part is empty and the
                // second is the whole text.
                AppUtils.sendSmsInBackground(
                        purchaseText.substring(0,
                                Math.max(purchaseText.lastIndexOf(' '), 0)).trim(),
                        purchaseText.substring(purchaseText.lastIndexOf(' ') + 1).trim(),
                        this, Strings.get("PURCHASE_OK"));
                return;
            } else if (messageId.equals("agree_change")) {
                dismissDialog();
                // Same last-space split as the charge case, applied to the number-change text.
                AppUtils.sendSmsInBackground(changeText.substring(0,
                        Math.max(changeText.lastIndexOf(' '), 0)).trim(), changeText
                        .substring(changeText.lastIndexOf(' ') + 1).trim(), this,
                        Strings.get("PURCHASE_OK"));
                return;
            } else if (messageId.equals("close")) {
                dismissDialog();
                return;
            } else if (messageId.equals("verify")) {
                dismissDialog();
                return;
            }

            else if (messageId.equals("download_canceled")) {
                dismissDialog();
                return;
            } else if (messageId.equals("okdate")) {
                // Date-picker result: data[0] is the day-month-year string built by
                // DatePickerForm.formatDate.
                String date = (String) data[0];
                birthItem.setValue(date);
            }
        }
    }

    /**
     * Non-null fields overwrite the stored SMS texts and cell values, and null fields keep the old
     * ones. Mode "back", which ProvinceListScreen passes, skips name and birthday, so values the
     * user edited are not replaced. Refocusing and relayout happen only if some cell or the
     * service data changed.
     */
    public final void applyResponse(Account response, String mode) {
        if (response.getGiveSms() != null) {
            friendText = response.getGiveSms();
        }
        if (response.getChargeSms() != null) {
            purchaseText = response.getChargeSms();
        }
        if (response.getRegSms() != null) {
            changeText = response.getRegSms();
        }
        boolean needsLayout = false;
        // Runs for a null mode or any mode other than "back".
        if (mode == null || (mode != null && !mode.equals("back"))) {
            if (response.getFullName() != null) {
                needsLayout = true;
                nameItem.setValue(response.getFullName());
            }
            if (response.getBirthday() != null) {
                needsLayout = true;
                birthItem.setValue(response.getBirthday());
            }
        }

        if (response.getBalance() != null) {
            needsLayout = true;
            mainAccountItem.setValue(response.getBalance());
        }
        if (response.getSubBalance() != null) {
            needsLayout = true;
            subAccountItem.setValue(response.getSubBalance());
        }
        if (response.getPhone() != null) {
            needsLayout = true;
            phoneItem.setValue(response.getPhone());
        }
        if (response.services != null) {
            needsLayout = true;
            pendingData = response.services;
        }
        
        if (needsLayout) {
            setFocusIndex(0);
            menu.layout();
            
        }
    }

    /**
     * handleResponse runs first. The reply root is then wrapped in an Account and applied with no
     * mode, so name and birthday are refreshed too.
     */
    public final void applyPage(ServerResponse response) {
        handleResponse(response);
        applyResponse(new Account(response.root), null);
    }

    /**
     * Same as applyPage but forwards the mode, which lets a caller such as ProvinceListScreen pass
     * "back".
     */
    public final void applyPageWithMode(ServerResponse response, String mode) {
        handleResponse(response);
        applyResponse(new Account(response.root), mode);
    }
}
