package unnamed;

/**
 * The help page: how the keys and soft keys are used.
 */
public final class HelpMenu extends BaseScreen implements ActionListener {

    private ItemList list;

    public HelpMenu() {
        setTitle("Trợ giúp");
        list = new ItemList(Skin.gap, Ui.screenHeight - Skin.totalHeight, this);
        // Each scroll step moves one line of the default font.
        list.setStepSize(Ui.getFont().getHeight());
        TextView text = new TextView("Hướng dẫn sử dụng GIM\n"
                + "- Phím lên, xuống: chuyển giữa các mục, cuộn nội dung.\n"
                + "- Phím trái, phải: chuyển mục trên màn hình chính, đổi lựa chọn, sang trang trước, trang sau.\n"
                + "- Phím giữa: chọn mục đang sáng.\n"
                + "- Phím mềm trái: mở menu chức năng hoặc thực hiện lệnh ghi ở góc trái (Chọn, Gửi, Xem...).\n"
                + "- Phím mềm phải: lệnh ghi ở góc phải, thường là Trở lại màn hình trước; ở màn hình chính là Thoát.\n"
                + "- Trong menu chức năng: phím lên, xuống để chọn, phím giữa hoặc phím mềm trái (Chọn) để thực hiện, phím mềm phải (Hủy) để đóng menu.\n"
                + "- Tài khoản, Cấu hình, Gửi tặng bạn bè, Hotline và Trợ giúp nằm trong menu chức năng của màn hình chính.");
        // The whole text is one TextView, so reading it is done by scrolling the list.
        list.addItem(text);
        list.layout();
        setWidgets(new WidgetHolder[] { new WidgetHolder(list) });
        setFocusIndex(0);
        setRightCommand(new MenuItem(0, Strings.get("COMMON_BACK")));
        super.setListener(this);
        setScreenTransition(new ScreenTransition(4));
    }

    public final void onAction(CommandEvent event) {
        // Back (id 0) is the only command.
        if (event.getItem() instanceof MenuItem && ((MenuItem) event.getItem()).getId() == 0) {
            RenderThread.instance.getNavigator().showScreen(previousScreen);
        }
    }

    public final void onFrameTick(int elapsed) {
        super.onFrameTick(elapsed);
        list.advanceScroll(elapsed);
    }
}
