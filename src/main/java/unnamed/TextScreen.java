/*
 * Scrollable full-screen text: one TextView inside an ItemList on a white background, with Back
 * returning to the previous screen. appendText sets the view's text, adds the view to the list and
 * lays it out, so it must be called after construction and before the screen is shown. Key presses
 * go to onKey and key repeats to handleKey, each after the base class has had its turn.
 */
package unnamed;

public final class TextScreen extends BaseScreen implements ActionListener {

    private ItemList textList;

    private TextView bodyView;

    
    public TextScreen() {
        this.textList = new ItemList(Skin.gap, Ui.screenHeight - Skin.totalHeight, this);
        this.textList.setAcceptSideKeys(false);
        // One scroll step is one title-font line plus the top margin.
        this.textList.setStepSize(Ui.getTitleFont().getHeight() + Skin.titleMargin.top);

        this.bodyView = new TextView();
        setRightCommand(new MenuItem(0, Strings.get("COMMON_BACK")));
        super.setListener(this);
        setScreenTransition(new ScreenTransition(4));
    }

    public final void onFrameTick(int elapsedMillis) {
        super.onFrameTick(elapsedMillis);
        if (this.textList != null) {
            this.textList.advanceScroll(elapsedMillis);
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
        // suffix is attached straight after the text with no separator.
        this.bodyView.setText(new StringBuffer().append(newText).append(suffix).toString());
        this.textList.addItem(this.bodyView);
        this.textList.focusFirst();
        this.textList.layout();
    }

    public final void paint(GraphicsWrapper g, boolean drawFocusRing) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, Ui.screenWidth, Ui.screenHeight);
        this.textList.paint(g);
    }

    public final boolean onKeyPressed(int key) {
        if (super.onKeyPressed(key)) return true;
        if (this.textList.onKey(key))
        {
            return true;
        }
        return false;
    }

    public final boolean onKeyRepeated(int key) {
        if (super.onKeyRepeated(key)) return true;
        return this.textList.handleKey(key);
    }

    public final void onShow() {
        // Each show scrolls back to the top.
        this.textList.resetToFirst();
    }
}
