package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The application canvas: screen metrics, fonts, drawing helpers, dialogs,
 * key mapping and the system text box.
 */
public class Ui extends Canvas implements CommandListener {

	/**
	 * These are static so that widgets can read the screen size. The constructor and sizeChanged
	 * always keep width equal to screenWidth and height equal to screenHeight.
	 */
	public static int width;
	public static int height;
	public static int screenWidth;
	public static int screenHeight;

	private static final Font font = new BitmapFont("/font.fnt");
	private static final Font smallFont = new BitmapFont("/font_small.fnt");
	private static final Font boldFont = new BitmapFont("/font_bold.fnt");

	private RenderThread app;
	private ScreenStack stack;
	private GraphicsWrapper graphics = new GraphicsWrapper();

	private ScreenTransition transition;
	private Image snapshot;
	private Image nextImage;

	private TextBox textBox;
	private String textTag;
	private Command okCommand = new Command("OK", Command.OK, 1);
	private Command cancelCommand = new Command("Huy", Command.CANCEL, 2);

	public Ui(RenderThread app, ScreenStack stack) {
		this.app = app;
		this.stack = stack;
		// Full-screen mode is set before the size is read, so the stored metrics belong to the
		// full-screen canvas.
		setFullScreenMode(true);
		width = screenWidth = getWidth();
		height = screenHeight = getHeight();
	}

	protected void sizeChanged(int w, int h) {
		width = screenWidth = w;
		height = screenHeight = h;
	}

	/**
	 * Every alias returns one of the same three fonts, so changing a font here changes all of its
	 * aliases.
	 */
	public static Font getFont() { return font; }
	public static Font getDefaultFont() { return font; }
	public static Font defaultFont() { return font; }
	public static Font mediumFont() { return font; }
	public static Font getContentFont() { return font; }
	public static Font getLabelFont() { return font; }
	public static Font getTextWrapper() { return font; }
	public static Font getSmallFont() { return smallFont; }
	public static Font smallFont() { return smallFont; }
	public static Font getCaptionFont() { return smallFont; }
	public static Font getBoldFont() { return boldFont; }
	public static Font getTitleFont() { return boldFont; }
	public static Font getPriceFont() { return boldFont; }

	/** Command bar at the bottom of the screen with the two soft-key labels. */
	public static void drawSoftKeys(GraphicsWrapper g, String left, String right) {
		// The bar takes up the bottom bottomHeight pixels, and both labels sit 3 px in from the
		// edges at the bar's vertical middle.
		int y = height - Skin.bottomHeight;
		g.drawImage(Skin.bannerImage, 0, y, 0);
		g.setColor(0xFFFFFF);
		if (left != null)
			font.drawStringAligned(g, left, 3, y + Skin.bottomHeight / 2, 2);
		if (right != null)
			font.drawStringAligned(g, right, width - 3, y + Skin.bottomHeight / 2, 10);
	}

	/** Title bar with a title on the left and a text on the right. */
	public static void drawText(GraphicsWrapper g, String title, String text) {
		// Repeats the image every 67 px until the whole width is covered.
		for (int x = 0; x < width; x += 67)
			g.drawImage(Skin.arrowImage, x, 0, 0);
		g.setColor(0xFFFFFF);
		font.drawStringAligned(g, title, 3, Skin.gap / 2, 2);
		font.drawStringAligned(g, text, width - 3, Skin.gap / 2, 10);
	}

	public static void drawFrame(GraphicsWrapper g, int x, int y, int w, int h) { g.drawRoundRect(x, y, w, h, 5, 5); }
	public static void fillFrame(GraphicsWrapper g, int x, int y, int w, int h) { g.fillRoundRect(x, y, w, h, 5, 5); }
	public static void drawBorder(GraphicsWrapper g, int x, int y, int w, int h) { g.drawRoundRect(x, y, w, h, 5, 5); }
	public static void drawFocusRect(GraphicsWrapper g, int x, int y, int w, int h) { g.drawRoundRect(x, y, w, h, 5, 5); }
	public static void drawBox(GraphicsWrapper g, int x, int y, int w, int h) { g.drawRect(x, y, w, h); }
	public static void drawBar(GraphicsWrapper g, int x, int y, int w, int h) { g.fillRect(x, y, w, h); }

	/** Builds (does not show) a message popup; type 0 info, 1 question, 2 error, 3 success. */
	public static PopupDialog createDialog(String message, BaseScreen owner, String leftLabel, String leftAction,
			String rightLabel, String rightAction, int type) {
		return new PopupDialog(message, owner, leftLabel, leftAction, null, rightLabel, rightAction, null, type);
	}

	public static PopupDialog createDialog(String message, BaseScreen owner, String leftLabel, String leftAction,
			String rightLabel, String rightAction) {
		return createDialog(message, owner, leftLabel, leftAction, rightLabel, rightAction, 0);
	}

	public static PopupDialog createPopup(String message, BaseScreen owner, String leftLabel, String leftAction,
			String rightLabel, String rightAction, int type) {
		return createDialog(message, owner, leftLabel, leftAction, rightLabel, rightAction, type);
	}

	/**
	 * Like createDialog, this only builds the popup and does not show it.
	 */
	public static PopupDialog showDialog(String message, BaseScreen owner, String leftLabel, String leftAction,
			String rightLabel, String rightAction) {
		return createDialog(message, owner, leftLabel, leftAction, rightLabel, rightAction, 0);
	}

	public static PopupDialog confirm(String message, BaseScreen owner, String leftLabel, String leftAction,
			String rightLabel, String rightAction) {
		return createDialog(message, owner, leftLabel, leftAction, rightLabel, rightAction, 1);
	}

	public static ConfirmDialog createConfirm(String message, BaseScreen owner, String leftLabel, String leftAction,
			String rightLabel, String rightAction) {
		return new ConfirmDialog(message, owner, leftLabel, leftAction, null, rightLabel, rightAction, null, 0);
	}

	public static ConfirmDialog createCountdown(String message, BaseScreen owner, String leftLabel, String leftAction,
			String rightLabel, String rightAction) {
		return new CountdownDialog(message, owner, leftLabel, leftAction, null, rightLabel, rightAction, null);
	}

	/** The canvas holds no popup of its own: popups are the screens' overlays. */
	public final PopupDialog getPopup() {
		return null;
	}

	public final void setSnapshot(Image img) {
		this.snapshot = img;
	}

	public final void setTransition(ScreenTransition t) {
		this.nextImage = null;
		// A transition is kept only when a snapshot exists; otherwise the next paint draws the
		// stack directly. Clearing nextImage makes that paint render the incoming screen afresh.
		this.transition = snapshot != null ? t : null;
	}

	protected void paint(Graphics g) {
		// The wrapper is reused, so it must be pointed at the Graphics of each paint call.
		graphics.setGraphics(g);
		if (transition != null) {
			// Runs once per transition: it renders the current screen off-screen and hands both
			// images to the transition.
			if (nextImage == null) {
				nextImage = Image.createImage(width, height);
				GraphicsWrapper buffer = new GraphicsWrapper();
				buffer.setGraphics(nextImage.getGraphics());
				stack.paintCurrent(buffer);
				transition.start(snapshot, nextImage);
			}
			// While step returns false, this paint shows only the animation. Once it returns true,
			// the images are released and the live screen is painted in the same pass.
			if (!transition.step(g))
				return;
			transition = null;
			snapshot = null;
			nextImage = null;
		}
		stack.paintCurrent(graphics);
	}

	/** Device key code to the codes the screens use: -1 up, -2 down, -4 left, -8 right, -16 fire, -32/-64 soft keys. */
	private int mapKey(int keyCode) {
		// Soft-key codes are checked before any game action, so a game action the device assigns
		// to them can never take their place.
		if (keyCode == -6 || keyCode == -21 || keyCode == 21)
			return -32;
		if (keyCode == -7 || keyCode == -22 || keyCode == 22)
			return -64;
		int action = 0;
		// getGameAction rejects invalid codes with IllegalArgumentException. The action then stays
		// 0 and the checks below decide.
		try {
			action = getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
		}
		switch (action) {
		case UP:
			return -1;
		case DOWN:
			return -2;
		case LEFT:
			return -4;
		case RIGHT:
			return -8;
		case FIRE:
			return -16;
		}
		// -5 also counts as fire when no game action was found.
		if (keyCode == -5)
			return -16;
		// Positive codes pass through unchanged. All mapped codes are negative, so the two never
		// collide, and any other negative code becomes 0.
		return keyCode > 0 ? keyCode : 0;
	}

	protected void keyPressed(int keyCode) {
		int key = mapKey(keyCode);
		// 0 means the key has no mapping and is dropped.
		if (key != 0)
			stack.forwardKey(key);
	}

	protected void keyRepeated(int keyCode) {
		int key = mapKey(keyCode);
		if (key != 0)
			stack.forwardKeyRepeat(key);
	}

	protected void keyReleased(int keyCode) {
		int key = mapKey(keyCode);
		if (key != 0)
			stack.onKeyReleased(key);
	}

	/** Opens the phone's text box; OK/Cancel send "onTextBox" {tag, "Ok"|"Cancel", text} to the current screen. */
	public final void openTextBox(String title, String tag, int constraints, String text) {
		// Only one text box is tracked, so a second call replaces both the tag and the box.
		textTag = tag;
		try {
			// TextBox throws IllegalArgumentException when the text exceeds 1000 characters or
			// breaks the constraints. The fallback opens an empty ANY box instead.
			textBox = new TextBox(title, text, 1000, constraints);
		} catch (IllegalArgumentException e) {
			textBox = new TextBox(title, null, 1000, TextField.ANY);
		}
		textBox.addCommand(okCommand);
		textBox.addCommand(cancelCommand);
		textBox.setCommandListener(this);
		Display.getDisplay(app.getMidlet()).setCurrent(textBox);
	}

	public final void openTextBox(String title, String tag, int constraints) { openTextBox(title, tag, constraints, null); }
	public final void showTextBox(String title, String tag, int constraints) { openTextBox(title, tag, constraints, null); }
	public final void showPrompt(String title, String tag, int constraints) { openTextBox(title, tag, constraints, null); }
	public final void showPhoneInput(String title, String tag, int constraints) { openTextBox(title, tag, constraints, null); }

	public void commandAction(Command c, Displayable d) {
		// The text is read before the display switches back to the canvas.
		String text = textBox.getString();
		Display.getDisplay(app.getMidlet()).setCurrent(this);
		// Holds the stack's lock while looking up and notifying the current screen, so both steps
		// see the same screen.
		synchronized (stack) {
			BaseScreen screen = stack.getCurrentScreen();
			// With no current screen, the entered text is dropped.
			if (screen != null)
				screen.onMessage("onTextBox", new Object[] { textTag, c == okCommand ? "Ok" : "Cancel", text });
		}
	}
}
