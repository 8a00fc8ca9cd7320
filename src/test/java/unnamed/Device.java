package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.cldc.sms.Connection;
import org.microemu.device.ui.CommandUI;

/** What the phone shows besides the canvas: its text boxes and forms, popups, sent SMS and platformRequest URLs. */
final class Device {

	/** The URLs the MIDlet asked the device to open: MicroEmulator's headless platformRequest reports each as an info message. */
	static final List<String> opened = new CopyOnWriteArrayList<String>();

	static {
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable t) {
				if (text != null && text.contains("URL: ")) {
					// "URL: " is five characters, so this keeps what follows the first marker:
					// "…the following URL: tel:0123456789" records "tel:0123456789".
					opened.add(text.substring(text.indexOf("URL: ") + 5));
				}
			}
		});
	}

	private Device() {
	}

	static String lastOpened() throws InterruptedException {
		Thread.sleep(300);
		// The 300 ms pause gives a request just made time to be reported. Returns null if no URL
		// has been opened since the class loaded.
		return opened.isEmpty() ? null : opened.get(opened.size() - 1);
	}

	static String lastSms() {
		// Each sent entry is {number, text}, so {"8285", "NHAC 502"} gives "8285: NHAC 502".
		// Throws when nothing has been sent.
		String[] m = Connection.SENT.get(Connection.SENT.size() - 1);
		return m[0] + ": " + m[1];
	}

	/** The MIDlet's current Displayable once it is of the class (a TextBox, a Form). */
	static <T> T current(Class<T> c) throws InterruptedException {
		// Polls 40 times at 50 ms, about 2 s. If another class is still showing, the cast below
		// throws ClassCastException.
		for (int i = 0; i < 40 && !c.isInstance(display().getCurrent()); i++) {
			Thread.sleep(50);
		}
		return c.cast(display().getCurrent());
	}

	/** Presses the current Displayable's command of this type (Command.OK, Command.CANCEL). */
	static void command(int type) throws InterruptedException {
		Displayable d = display().getCurrent();
		Vector commands = display().getCurrentUI().getCommandsUI();
		// Presses every command of that type, not only the first.
		for (int i = 0; i < commands.size(); i++) {
			Command c = ((CommandUI) commands.elementAt(i)).getCommand();
			if (c.getCommandType() == type) {
				display().commandAction(c, d);
			}
		}
		Thread.sleep(300);
	}

	/** Types into the phone's text box, presses its OK command and waits for the request it starts. */
	static void type(String text) throws InterruptedException {
		current(TextBox.class).setString(text);
		command(Command.OK);
		Phone.idle();
	}

	/** Sets the date picker's date (month 1 to 12) and presses its OK ("Chon"). */
	static void pickDate(int day, int month, int year) throws InterruptedException {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar months count from 0, hence month - 1. clear() first so the time of day is zero,
		// not the current time.
		c.set(year, month - 1, day);
		((DateField) current(DatePickerForm.class).get(0)).setDate(c.getTime());
		command(Command.OK);
	}

	/** Waits for the popup with this text on the current screen. */
	static void popup(String text) throws InterruptedException {
		// Polls up to 100 × 50 ms, 5 s. The assert then reports the message actually shown, or
		// null.
		for (int i = 0; i < 100 && !(Phone.screen().overlay != null && text.equals(Phone.screen().overlay.message)); i++) {
			Thread.sleep(50);
		}
		assertEquals(text, Phone.screen().overlay == null ? null : Phone.screen().overlay.message);
		Thread.sleep(150);
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}
}
