package unnamed;

/**
 * A page of a screen: holds one list and routes keys, ticks and painting to it.
 */
public class WidgetHolder {

	/**
	 * This is null after the no-argument constructor; every routing method then throws
	 * NullPointerException until it is set.
	 */
	protected ItemList widget;

	public WidgetHolder() {
	}

	public WidgetHolder(ItemList widget) {
		this.widget = widget;
	}

	public void paint(GraphicsWrapper g) {
		widget.paint(g);
	}

	public boolean handleKey(int key) {
		return widget.onKey(key);
	}

	public boolean canHandleKey(int key) {
		return widget.handleKey(key);
	}

	public void enter() {
		widget.select();
	}

	public void exit() {
		widget.deselect();
	}

	public void onTick(int elapsed) {
		widget.advanceScroll(elapsed);
	}

	/**
	 * These are no-op hooks for subclasses to override.
	 */
	public void onMessage(String name, Object[] args) {
	}

	public void onResponse(ServerResponse response) {
	}

	public void stopThumbLoader() {
	}
}
