/*
 * Builds a form screen entirely from a server response. On the first show it requests url plus the
 * app parameters, and each entry of the response's items array becomes a list widget. Input
 * widgets are also kept in fields, in order. Selecting a button or action row turns the fields, or
 * the row's action value, into numbered paramN query parameters. It then either reloads this
 * screen with the longer url or opens a child DynamicFormScreen. Prompts, dialogs, the date picker
 * and the download overlay report back through onMessage, and an ImageLoader delivers row images
 * through onDataReceived.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

public final class DynamicFormScreen extends BaseScreen implements ActionListener, DownloadListener {
    private StepScrollList list;
    private String purchaseInfo = "";
    private String changeInfo = "";
    private int pending = 0;
    private OptionCell birthDateField = new OptionCell("Ngày sinh theo dương lịch", "", 1);
    private OptionCell birthTimeField = new OptionCell("Giờ sinh", Labels.hours[0], 1);
    /**
     * Input widgets in screen order; a widget's position here equals its formIndex, and that plus
     * one is its paramN number; prompts and the date picker hand this index back.
     */
    private Vector fields;
    /**
     * Makes the initial request happen only on the first onShow, not each time the screen comes
     * back to the front.
     */
    private boolean firstLoad;
    private boolean inputAdded;
    private ImageLoader imageLoader;
    /**
     * Key/url pairs for rows whose images still need fetching; cleared and refilled on every
     * catalog load.
     */
    private Vector notices;
    /**
     * Gives image rows distinct keys such as "image0" and "image1"; it is not reset on reload, so
     * keys stay distinct across reloads.
     */
    private int imageCounter;

    public DynamicFormScreen() {
        this.firstLoad = true;
        this.inputAdded = false;
        this.notices = new Vector();
        this.imageCounter = 0;
        this.birthDateField.setVisible(true);
        this.birthTimeField.setVisible(true);
        this.fields = new Vector();
        // A placeholder list so paint has something to draw before the first response;
        // onCatalogLoaded replaces it.
        this.list = new StepScrollList(Skin.gap, Ui.screenHeight - Skin.totalHeight, this);
        super.setListener(this);
        this.setRightCommand(new MenuItem(2, Strings.get("COMMON_BACK")));
    }

    public final void onShow() {
        if(this.firstLoad) {
            // The "load_catalog" tag matches the title tested in the download_completed branch of
            // onMessage, which then rebuilds the list.
            this.startRequest(this.url + AppConfig.instance.buildParams(), "GET", null, false, "load_catalog");
            this.firstLoad = false;
        }

    }

    public final void onHide() {
        // Stops an unfinished loader so it no longer feeds images into a list that is hidden or
        // about to be replaced; onCatalogLoaded calls this before rebuilding.
        if(this.imageLoader != null) {
            if(!this.imageLoader.isFinished()) {
                this.imageLoader.cancel();
                this.imageLoader.stopSafely();
            }

            this.imageLoader = null;
        }

    }

    public final void onAction(CommandEvent cmd) {
        // Soft-key ids: 2 goes back to the previous screen, 0 asks to confirm the charge prompt,
        // and 4 closes the current overlay.
        if(cmd.getItem() instanceof MenuItem) {
            if(((MenuItem)cmd.getItem()).getId() == 2) {
                RenderThread.instance.getNavigator().showScreen(this.previousScreen);
                return;
            }

            if(((MenuItem)cmd.getItem()).getId() == 0) {
                this.showConfirm(AppSettings.chargePrompt, "agree");
                return;
            }

            if(((MenuItem)cmd.getItem()).getId() == 4) {
                this.closeScreen();
                return;
            }
        } else {
            // Any other command item is treated as a KeyAction; id 0 also asks for the charge
            // confirmation, and any other id opens a dialog whose agree command "verify" only
            // closes it.
            KeyAction keyAction;
            if((keyAction = (KeyAction)cmd.getItem()).getId() == 0) {
                this.showConfirm(AppSettings.chargePrompt, "agree");
                return;
            }

            this.overlay = Ui.showDialog((String)null, this, Strings.get("COMMON_AGREE"), "verify", Strings.get("COMMON_CLOSE"), "close");
        }

    }

    private void showConfirm(String message, String command) {
        this.overlay = Ui.showDialog(message, this, Strings.get("COMMON_AGREE"), command, Strings.get("COMMON_CLOSE"), "close");
    }

    public final void paint(GraphicsWrapper g, boolean focused) {
        this.list.paint(g);
    }

    public final void onFrameTick(int offset) {
        super.onFrameTick(offset);
        this.list.advanceScroll(offset);
    }

    public final boolean handleKey(int key) {
        if(super.handleKey(key)) {
            return true;
        } else {
            Widget selected = this.list.getSelected();
            // Keys -1 and -2 are declined. Keys -4 and -8 step the selected OptionCell left or
            // right. Any other key selects an OptionCell directly, and on other widgets it goes to
            // the list.
            if(key != -1 && key != -2) {
                if(key != -4 && key != -8) {
                    if(selected != null && selected instanceof OptionCell) {
                        this.onMessage("list_select", new Object[]{selected});
                        return true;
                    } else {
                        return this.list.onKey(key);
                    }
                } else if(selected != null && selected instanceof OptionCell) {
                    this.onMessage(key == -4?"left":"right", new Object[]{selected});
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    public final void onMessage(String commandId, Object[] args) {
        if(commandId.equals("left")) {
            OptionCell option;
            // Only choice fields react to left/right; other OptionCells fall through and nothing
            // changes.
            if(args[0] instanceof OptionCell && (option = (OptionCell)args[0]).formField.fieldKind.equals(FormItem.CHOICE)) {
                // A positive maxValue marks a numeric range rather than an option list.
                if(option.formField.maxValue > 0) {
                    int number = 0;

                    try {
                        // Steps down and wraps from below minValue to maxValue: with min 1 and max
                        // 12, value "1" becomes 0 and then 12. An unparsable value leaves number
                        // at 0, so the field shows "0".
                        number = Integer.parseInt(option.getValue());
                        --number;
                        if(number < option.formField.minValue) {
                            number = option.formField.maxValue;
                        }
                    } catch (Exception e) {
                    }

                    option.setValue(String.valueOf(number));
                    return;
                }

                // In option-list mode the index wraps from 0 to the last option; with three
                // options, 0 becomes 2.
                if(--option.formField.selectedIndex == -1) {
                    option.formField.selectedIndex = option.formField.options.length - 1;
                }

                option.setValue(option.formField.options[option.formField.selectedIndex]);
                return;
            }
        } else if(commandId.equals("right")) {
            OptionCell option;
            if(args[0] instanceof OptionCell && (option = (OptionCell)args[0]).formField.fieldKind.equals(FormItem.CHOICE)) {
                if(option.formField.maxValue > 0) {
                    int number = 0;

                    try {
                        // Steps up and wraps past maxValue to minValue: with min 1 and max 12,
                        // "12" becomes 13 and then 1. An unparsable value shows "0".
                        number = Integer.parseInt(option.getValue());
                        ++number;
                        if(number > option.formField.maxValue) {
                            number = option.formField.minValue;
                        }
                    } catch (Exception e) {
                    }

                    option.setValue(String.valueOf(number));
                    return;
                }

                // Wraps from the last option back to index 0.
                if(++option.formField.selectedIndex == option.formField.options.length) {
                    option.formField.selectedIndex = 0;
                }

                option.setValue(option.formField.options[option.formField.selectedIndex]);
                return;
            }
        } else if(commandId.equals("list_select")) {
            Widget selected;
            if((selected = this.list.getSelected()) instanceof FramedLabel) {
                FramedLabel button = (FramedLabel)selected;
                String params = "";

                // Builds one parameter per input field, numbered from 1 in field order; a text box
                // followed by a choice gives "&param1=…&param2=…".
                for(int i = 0; i < fields.size(); ++i) {
                    OptionCell option;
                    if((option = (OptionCell)fields.elementAt(i)).formField.fieldKind.equals("choice")) {
                        // A choice sends its number in range mode; otherwise it sends the
                        // optionValues entry at the selected index, not the displayed text.
                        params = params + "&param" + (i + 1) + "=" + (option.formField.maxValue > 0 ? option.getValue() : option.formField.optionValues[option.formField.selectedIndex]);
                    } else {
                        try {
                            // Text and date values are URL-encoded; if encoding throws, that
                            // field's parameter is left out, but later fields keep their numbers.
                            params = params + "&param" + (i + 1) + "=" + UrlEncoder.encode(option.getValue());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A disabled button, whose item had a "screen" key, reloads this screen in place
                // with the parameters appended to url; an enabled one opens a child screen with
                // the same title.
                if(!button.enabled) {
                    this.url = this.url + params;
                    this.startRequest(this.url + AppConfig.instance.buildParams(), "GET", null, false, "load_catalog");
                    return;
                }

                BaseScreen formScreen;
                (formScreen = new DynamicFormScreen()).setTitle(this.getTitle());
                formScreen.setParent(this);
                formScreen.url = this.url + params;
                RenderThread.instance.getNavigator().showScreen(formScreen);
                return;
            }

            if(selected instanceof OptionCell) {
                OptionCell option;
                if((option = (OptionCell)selected).formField.fieldKind.equals(FormItem.TEXTBOX)) {
                    int inputMode = 0;
                    // A hint of "number" selects input mode 2, otherwise mode 0; the field's
                    // formIndex goes out as the prompt tag and comes back as args[0] of
                    // "onTextBox".
                    if("number".equals(option.hint)) {
                        inputMode = 2;
                    }

                    RenderThread.instance.getCanvas().showPrompt(option.formField.name, String.valueOf(option.formField.formIndex), inputMode);
                    return;
                }

                if(option.formField.fieldKind.equals(FormItem.DATE)) {
                    // The picker carries the field index and returns it with the chosen date in
                    // the "okdate" message.
                    DatePickerForm picker;
                    (picker = new DatePickerForm(option.formField.name)).fieldIndex = option.formField.formIndex;
                    picker.setDate(option.getValue());
                    picker.show(this);
                    return;
                }
            } else {
                if(selected instanceof ActionItem) {
                    ActionItem actionItem;
                    // Same rule as buttons: a row whose item had "screen" reloads this screen with
                    // its action value as param1, and other rows open a child screen titled with
                    // the row label.
                    if(!(actionItem = (ActionItem)selected).navigable) {
                        this.url = this.url + "&param1=" + actionItem.actionValue;
                        this.startRequest(this.url + AppConfig.instance.buildParams(), "GET", null, false, "load_catalog");
                        return;
                    }

                    BaseScreen formScreen;
                    (formScreen = new DynamicFormScreen()).setTitle(actionItem.getLabel());
                    formScreen.setParent(this);
                    formScreen.url = this.url + "&param1=" + actionItem.actionValue;
                    RenderThread.instance.getNavigator().showScreen(formScreen);
                    return;
                }

                // Avatar rows always open a child screen.
                if(selected instanceof ImageTextItem) {
                    ImageTextItem imageTextItem = (ImageTextItem)selected;
                    BaseScreen formScreen;
                    (formScreen = new DynamicFormScreen()).setTitle(imageTextItem.getLabel());
                    formScreen.setParent(this);
                    formScreen.url = this.url + "&param1=" + imageTextItem.actionValue;
                    RenderThread.instance.getNavigator().showScreen(formScreen);
                    return;
                }

                // This is the link banner that onCatalogLoaded puts first, and its stored
                // ItemAction is run; the test is on args[0], not on the selected widget.
                if(args[0] instanceof ScrollingText) {
                    Widget item;
                    ItemAction itemAction;
                    (itemAction = (ItemAction)(item = (Widget)args[0]).getData()).execute();
                    return;
                }
            }
        } else if("onTextBox".equals(commandId)) {
            // Closes the prompt overlay before the field is updated.
            this.closeScreen();
            String indexText = (String)args[0];
            int index = 0;

            // An unparsable index falls back to the first field.
            try {
                index = Integer.parseInt(indexText);
            } catch (Exception e) {
            }

            OptionCell option;
            // The value is applied only when the prompt was confirmed with "Ok" and the indexed
            // field is a text box.
            if((option = (OptionCell)this.fields.elementAt(index)).formField.fieldKind.equals(FormItem.TEXTBOX) && "Ok".equals(args[1])) {
                option.setValue((String)args[2]);
                // Re-lays out the list so rows below pick up any size change from the new value.
                this.list.layout();
                return;
            }
        } else if(commandId.equals("download_completed")) {
            // With no overlay there is no response to read, so the message is ignored.
            if(this.overlay == null) {
                return;
            }

            DownloadScreen request;
            ServerResponse response = (request = (DownloadScreen)this.overlay).getResponse();
            // The overlay title tells which request finished; "load_catalog" also passes the
            // response to handleResponse before rebuilding, while "load_more" only rebuilds.
            if("load_catalog".equals(request.getTitle())) {
                this.closeScreen();
                this.handleResponse(response);
                this.onCatalogLoaded(response);
                this.url = response.url;
                return;
            }

            if("load_more".equals(request.getTitle())) {
                this.closeScreen();
                this.onCatalogLoaded(response);
                return;
            }

            if(request.getTitle().equals("load_download")) {
                // Renames the overlay to the last action and dispatches again, so the branch
                // matching that name handles the response.
                request.setTitle(this.lastAction);
                this.onMessage("download_completed", null);
                return;
            }
        } else {
            if(commandId.equals("download_canceled")) {
                this.closeScreen();
                return;
            }

            if(commandId.equals("agree")) {
                this.closeScreen();
                // Splits purchaseInfo at its last space and passes the trimmed text before it and
                // after it as the two arguments; "A B 12" gives "A B" and "12".
                AppUtils.sendSmsInBackground(this.purchaseInfo.substring(0, this.purchaseInfo.lastIndexOf(32)).trim(), this.purchaseInfo.substring(this.purchaseInfo.lastIndexOf(32)).trim(), this, Strings.get("PURCHASE_OK"));
                return;
            }

            if(commandId.equals("agree_change")) {
                this.closeScreen();
                // The same last-space split, applied to changeInfo.
                AppUtils.sendSmsInBackground(this.changeInfo.substring(0, this.changeInfo.lastIndexOf(32)).trim(), this.changeInfo.substring(this.changeInfo.lastIndexOf(32)).trim(), this, Strings.get("PURCHASE_OK"));
                return;
            }

            if("cancel".equals(commandId) || "close".equals(commandId)) {
                this.closeScreen();
                return;
            }

            if("clMenuPop".equals(commandId)) {
                RenderThread.instance.getNavigator().showScreen(this.previousScreen);
                return;
            }

            if(commandId.equals("verify")) {
                this.closeScreen();
                return;
            }

            if(commandId.equals("download_canceled")) {
                this.closeScreen();
                return;
            }

            if(commandId.equals("okdate")) {
                // The picker sends the date in args[0] and the field index in args[1]; a bad index
                // falls back to 0, and the date is stored only if that field is a date field.
                String indexText = (String)args[1];
                String date = (String)args[0];
                int index = 0;

                try {
                    index = Integer.parseInt(indexText);
                } catch (Exception e) {
                }

                OptionCell option;
                if((option = (OptionCell)this.fields.elementAt(index)).formField.fieldKind.equals(FormItem.DATE)) {
                    option.setValue(date);
                }
            }
        }

    }

    public final void onCatalogLoaded(ServerResponse response) {
        // Stops any image loader from the previous load before its rows are thrown away.
        this.onHide();
        this.notices.removeAllElements();
        this.url = response.url;
        this.inputAdded = false;
        // Each load builds a fresh list and fields vector, so field indexes restart at 0 and old
        // widgets are dropped.
        this.list = new StepScrollList(Skin.gap, Ui.screenHeight - Skin.totalHeight, this);
        this.list.setStepSize(30);
        this.list.setWrapAround(false);
        this.fields = new Vector();
        // inputAdded was just cleared, so the link banner goes at the top on every load whenever a
        // link is set.
        if(this.link != null && !this.inputAdded) {
            ItemAction itemAction = new ItemAction(this.link.type, this.link.url, this);
            ScrollingText banner;
            (banner = new ScrollingText(this.link.title, "" + this.link.id)).setData(itemAction);
            this.list.addItem(banner);
            this.inputAdded = true;
        }

        JsonArray items;
        int itemCount = (items = response.items).size();
        // position of the next input field, used as its parameter index
        int fieldIndex = 0;

        try {
            for(int i = 0; i < itemCount; ++i) {
                JsonObject item;
                String type;
                if((type = (item = items.getObject(i)).getString("type")).equals("label")) {
                    String text;
                    // Appending "\n" means text is never null or empty, so each label item is
                    // split; a key "align", whatever its value, centres all its lines.
                    if((text = item.getString("title") + "\n") != null && !"".equals(text)) {
                        boolean align = false;
                        if(item.has("align")) {
                            align = true;
                        }

                        // Each wrapped line becomes its own LabelItem, so the list can scroll line
                        // by line.
                        Vector titleLines = Ui.getFont().splitLines(text, Ui.screenWidth - (Skin.titleMargin.top + Skin.titleMargin.bottom));

                        for(int wrapIndex = 0; wrapIndex < titleLines.size(); ++wrapIndex) {
                            String line = (String)titleLines.elementAt(wrapIndex);
                            LabelItem labelItem;
                            (labelItem = new LabelItem(line)).centered = align;
                            this.list.addItem(labelItem);
                        }
                    }
                } else if(type.equals("textbox")) {
                    FormItem form = new FormItem(item.getString("title"), FormItem.TEXTBOX);
                    String hint = "";
                    // The "input" value becomes the hint that list_select checks for "number".
                    if(item.has("input")) {
                        hint = item.getString("input");
                    }

                    OptionCell optionCell = new OptionCell(form.name, "", 1);
                    if(item.has("default")) {
                        optionCell.setValue(item.getString("default"));
                    }

                    optionCell.setVisible(true);
                    optionCell.formField = form;
                    optionCell.hint = hint;
                    this.list.addItem(optionCell);
                    // fieldIndex counts only input widgets, so labels, buttons and action rows
                    // take no parameter number.
                    form.formIndex = fieldIndex;
                    this.fields.addElement(optionCell);
                    ++fieldIndex;
                } else if(type.equals("choice")) {
                    FormItem form = new FormItem(item.getString("title"), FormItem.CHOICE);
                    // With "min" the choice is a numeric range from min to max and starts at min;
                    // otherwise "value_list" and "return_list" are semicolon-separated lists
                    // matched by position, and the first display entry is shown.
                    if(item.has("min")) {
                        form.minValue = item.getInt("min");
                        form.maxValue = item.getInt("max");
                    } else {
                        form.options = LoadingSpinner.split(item.getString("value_list"), ';', true);
                        form.optionValues = LoadingSpinner.split(item.getString("return_list"), ';', true);
                    }

                    form.selectedIndex = 0;
                    OptionCell option;
                    (option = new OptionCell(item.getString("title"), "", 1)).setVisible(true);
                    option.setArrowMode(1);
                    option.formField = form;
                    option.setValue(form.options != null ? form.options[form.selectedIndex] : String.valueOf(form.minValue));
                    this.list.addItem(option);
                    form.formIndex = fieldIndex;
                    this.fields.addElement(option);
                    ++fieldIndex;
                } else if(type.equals("date")) {
                    FormItem form = new FormItem(item.getString("title"), FormItem.DATE);
                    OptionCell option;
                    (option = new OptionCell(form.name, "", 1)).setVisible(true);
                    if(item.has("default")) {
                        option.setValue(item.getString("default"));
                    } else {
                        // Without a default the field shows today's date in the picker's format.
                        option.setValue(DatePickerForm.formatDate(new Date()));
                    }

                    option.formField = form;
                    this.list.addItem(option);
                    form.formIndex = fieldIndex;
                    this.fields.addElement(option);
                    ++fieldIndex;
                } else if(type.equals("button")) {
                    FormItem form = new FormItem(item.getString("title"), FormItem.BUTTON);
                    FramedLabel labelItem = new FramedLabel(form.name);
                    // "screen" turns the button into an in-place reload; see list_select.
                    if(item.has("screen")) {
                        labelItem.enabled = false;
                    }

                    labelItem.setFont(Ui.getFont());
                    labelItem.setWidth(Ui.screenWidth - Skin.titleMargin.bottom - Skin.titleMargin.top);
                    this.list.addItem(labelItem);
                } else if(type.equals("action")) {
                    FormItem form = new FormItem(item.getString("title"), FormItem.ACTION);
                    if(item.has("action")) {
                        form.actionText = item.getString("action");
                    }

                    ActionItem actionItem;
                    (actionItem = new ActionItem(form.name, form.actionText)).setVisible(true);
                    actionItem.actionValue = form.actionText;
                    // The same "screen" rule as buttons, applied to action rows.
                    if(item.has("screen")) {
                        actionItem.navigable = false;
                    }

                    this.list.addItem(actionItem);
                    if(actionItem.getAvatarUrl() != null && !actionItem.getAvatarUrl().equals("")) {
                        this.notices.addElement(new NamedPair(actionItem.getItemKey(), actionItem.getAvatarUrl()));
                    }
                } else if(type.equals("action2")) {
                    FormItem form = new FormItem(item.getString("title"), FormItem.ACTION);
                    if(item.has("action")) {
                        form.actionText = item.getString("action");
                    }

                    // The item must have an "avatar" object with a "src"; the row's key and value
                    // are queued for the image loader.
                    JsonObject avatar = item.getObject("avatar");
                    String info = null;
                    if(item.has("info")) {
                        info = item.getString("info");
                    }

                    ImageTextItem imageTextItem;
                    (imageTextItem = new ImageTextItem(form.name, info, avatar.getString("src"), form.actionText, -1, true)).setVisible(true);
                    imageTextItem.actionValue = form.actionText;
                    this.list.addItem(imageTextItem);
                    this.notices.addElement(new NamedPair(imageTextItem.getItemKey(), imageTextItem.getValue()));
                } else if(type.equals("image")) {
                    JsonObject image;
                    // For image items, "title" is an object holding the height "h" and the "src";
                    // 6 pixels are added above the image.
                    int imageHeight = Integer.parseInt((image = item.getObject("title")).getString("h"));
                    ImageItem imageItem;
                    (imageItem = new ImageItem(type + this.imageCounter++, image.getString("src"))).setVisible(true);
                    imageItem.offsetY = 6;
                    imageItem.setHeight(imageHeight + 6);
                    this.notices.addElement(new NamedPair(imageItem.getItemKey(), imageItem.getImageUrl()));
                    this.list.addItem(imageItem);
                }
            }
        } catch (Exception e) {
            // A malformed item ends the loop, but rows added before it stay and the list is still
            // laid out below.
            e.printStackTrace();
        }

        this.list.layout();
        this.list.setWrapAround(false);
        this.list.resetToFirst();
        this.list.focusFirst();
        this.setWidgets(new WidgetHolder[]{new WidgetHolder(this.list)});
        this.setFocusIndex(0);
        // The loader starts only when some row needs an image; each result comes back through
        // onDataReceived by item key.
        if(this.notices.size() > 0) {
            this.imageLoader = new ImageLoader(this);
            this.imageLoader.setItems(this.notices);
            this.imageLoader.start();
        }

    }

    public final void onDownloadCompleted(ServerResponse response, String requestId) {
        this.handleResponse(response);
    }

    public final void onDataReceived(String key, byte[] content) {
        // Hands the bytes to the list row whose key matches.
        this.list.setItemData(key, content, null);
    }

    public final void onCancel() {
    }

    public final void onLoadFinished() {
    }
}
