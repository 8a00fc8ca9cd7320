package unnamed;

import java.util.Vector;

/**
 * Modal popup drawn over a screen: a message box and two soft keys whose
 * commands are sent to the owner screen's onMessage.
 */
public class PopupDialog {

	protected BaseScreen parentScreen;
	protected boolean shown;
	protected String message;
	protected String title = "";
	protected String timeSuffix = "";
	protected String leftLabel;
	protected String rightLabel;
	protected String leftAction;
	protected String rightAction;
	protected Object[] leftArgs;
	protected Object[] rightArgs;
	protected int type;
	protected int timeoutMs = -1;
	protected int elapsedMs;
	protected int boxY;
	protected int boxHeight;

	private Vector lines;
	private String wrapped;

	public PopupDialog(String message, BaseScreen parent, String leftLabel, String leftAction, Object[] leftArgs,
			String rightLabel, String rightAction, Object[] rightArgs) {
		this(message, parent, leftLabel, leftAction, leftArgs, rightLabel, rightAction, rightArgs, 0);
	}

	public PopupDialog(String message, BaseScreen parent, String leftLabel, String leftAction, Object[] leftArgs,
			String rightLabel, String rightAction, Object[] rightArgs, int type) {
		this.message = message == null ? "" : message;
		this.parentScreen = parent;
		this.type = type;
		setLeftAction(leftLabel, leftAction, leftArgs);
		setRightAction(rightLabel, rightAction, rightArgs);
	}

	/** Sets the left soft key; an empty or null command removes it. */
	public final void setLeftAction(String label, String action, Object[] args) {
		this.leftLabel = label;
		// Only "" is mapped to null, but null stays null as well. Either one hides the key.
		this.leftAction = "".equals(action) ? null : action;
		this.leftArgs = args;
	}

	/** Sets the right soft key; an empty or null command removes it. */
	public final void setRightAction(String label, String action, Object[] args) {
		this.rightLabel = label;
		this.rightAction = "".equals(action) ? null : action;
		this.rightArgs = args;
	}

	public boolean isShown() {
		return shown;
	}

	public boolean hasTimeout() {
		return timeoutMs != -1;
	}

	/** Advances the auto-close timer; when it runs out the right soft key is pressed. */
	public void tick(int elapsed) {
		if (timeoutMs == -1)
			return;
		elapsedMs += elapsed;
		if (elapsedMs >= timeoutMs) {
			// The timer is disarmed before firing, so it fires once. Nothing happens if there is
			// no right action.
			timeoutMs = -1;
			handleSoftKey(-64);
		}
	}

	public void handleSoftKey(int key) {
		// -32 and -16 are both handled as the left key, and -64 as the right.
		if ((key == -32 || key == -16) && leftAction != null) {
			parentScreen.onMessage(leftAction, leftArgs);
		} else if (key == -64 && rightAction != null) {
			parentScreen.onMessage(rightAction, rightArgs);
		}
	}

	public void paint(GraphicsWrapper g) {
		shown = true;
		Font font = Ui.getFont();
		int w = Ui.width - 16;
		String text = message;
		// The message is compared by reference. Any other String object triggers a rewrap at width
		// Ui.width - 24.
		if (lines == null || wrapped != text) {
			lines = font.wrapText(text, w - 8);
			wrapped = text;
		}
		int lineHeight = font.getHeight() + 2;
		// For example, 3 lines with a 14 px font give lineHeight 16 and a box of 3 * 16 + 12 = 60.
		// The box is centered above the bottom bar.
		boxHeight = lines.size() * lineHeight + 12;
		boxY = (Ui.height - Skin.bottomHeight - boxHeight) / 2;

		g.setColor(0xFFFFFF);
		g.fillRect(8, boxY, w, boxHeight);
		// Type 2 draws a red border, type 3 green, and any other type orange.
		g.setColor(type == 2 ? 0xCC0000 : type == 3 ? 0x339900 : 0xF69723);
		g.drawRect(8, boxY, w, boxHeight);
		g.drawRect(9, boxY + 1, w - 2, boxHeight - 2);
		g.setColor(0x000000);
		for (int i = 0; i < lines.size(); i++) {
			font.drawStringAligned(g, (String) lines.elementAt(i), Ui.width / 2, boxY + 6 + i * lineHeight, 17);
		}
		paintSoftKeys(g);
	}

	/** Draws the popup's own soft-key labels over the command bar. */
	public void paintSoftKeys(GraphicsWrapper g) {
		// A key with no action shows a blank label.
		Ui.drawSoftKeys(g, leftAction != null ? leftLabel : "", rightAction != null ? rightLabel : "");
	}
}
