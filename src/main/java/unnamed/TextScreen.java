package unnamed;

public final class TextScreen extends BaseScreen implements ScreenListener {

    private ItemList inputMenu;

    private TextBlock textInput;

    
    public TextScreen() {
        this.inputMenu = new ItemList(GameConfig.gap, ScreenInfo.screenHeight - GameConfig.totalHeight, this);
        this.inputMenu.clearScrollPending(false);
        this.inputMenu.setStepSize(ScreenInfo.getTitleFont().getHeight() + GameConfig.titleMargin.top);

        this.textInput = new TextBlock();
        setRightCommand(new SoftKey(0, Localizer.get("COMMON_BACK")));
        super.setListener(this);
        setSpacer(new Padding(4));
    }

    public final void onSizeChange(int size) {
        super.onSizeChange(size);
        if (this.inputMenu != null) {
            this.inputMenu.onScrollTo(size);
        }
    }

    public final void onAction(CommandEvent evt) {
        if (evt.getItem() instanceof SoftKey) {
            switch (((SoftKey) evt.getItem()).getId()) {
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
        g.fillRect(0, 0, ScreenInfo.screenWidth, ScreenInfo.screenHeight);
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

    public final boolean onKeyReleased(int key) {
        if (super.onKeyReleased(key)) return true;
        return this.inputMenu.handleKey(key);
    }

    public final void onShow() {
        this.inputMenu.resetToFirst();
    }
}
