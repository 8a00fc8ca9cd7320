package unnamed;

public final class TextScreen extends BaseScreen implements ActionListener {

    private ItemList inputMenu;

    private TextView textInput;

    
    public TextScreen() {
        this.inputMenu = new ItemList(GameConfig.gap, Ui.screenHeight - GameConfig.totalHeight, this);
        this.inputMenu.clearBusy(false);
        this.inputMenu.setStepSize(Ui.getTitleFont().getHeight() + GameConfig.titleMargin.top);

        this.textInput = new TextView();
        setRightCommand(new MenuItem(0, Strings.get("COMMON_BACK")));
        super.setListener(this);
        setSpacer(new Spacer(4));
    }

    public final void onScroll(int size) {
        super.onScroll(size);
        if (this.inputMenu != null) {
            this.inputMenu.onScrollTo(size);
        }
    }

    public final void onAction(CommandEvent evt) {
        if (evt.getItem() instanceof MenuItem) {
            switch (((MenuItem) evt.getItem()).getId()) {
                case 0:
                    RenderThread.instance.getNavigator().showScreen(previousScreen);
                    break;
            }

        }
    }

    public final void appendText(String newText, String suffix) {
        this.textInput.setText(new StringBuffer().append(newText).append(suffix).toString());
        this.inputMenu.addItem(this.textInput);
        this.inputMenu.focusFirst();
        this.inputMenu.layout();
    }

    public final void paint(GraphicsWrapper g, boolean b) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, Ui.screenWidth, Ui.screenHeight);
        this.inputMenu.paint(g);
    }

    public final boolean onKeyPressed(int key) {
        if (super.onKeyPressed(key)) return true;
        if (this.inputMenu.onKey(key))
        {
            return true;
        }
        return false;
    }

    public final boolean onKeyDown(int key) {
        if (super.onKeyDown(key)) return true;
        return this.inputMenu.handleKey(key);
    }

    public final void onShow() {
        this.inputMenu.resetToFirst();
    }
}
