/*
 * Full-screen LCDUI form with one date field that reports the chosen date to a BaseScreen through
 * onMessage and then hands the display back to the main canvas. show must be called before any
 * command, since it stores the listener that commandAction calls. setMode picks which message id
 * is sent.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class DatePickerForm extends Form implements CommandListener {

    private DateField dateField;
    private Command okCommand = new Command("Chon", Command.OK, 2);
    private Command cancelCommand = new Command("Huy", Command.CANCEL, 1);
    private BaseScreen callback;
    private String mode = "";
    public int fieldIndex;

    public DatePickerForm(String title) {
        super(title);
        dateField = new DateField("Bam phim giua de thay doi", DateField.DATE);
        // Starts at the current date until setDate overrides it.
        dateField.setDate(Calendar.getInstance().getTime());
        append(dateField);
        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    /**
     * The Date constructor takes the parsed value as milliseconds since the epoch.
     */
    public final void setDate(String yyyymmdd) {
        dateField
                .setDate(new Date(LoadingSpinner.parseDate(yyyymmdd)));
    }

    public final void setMode(String mode) {
        this.mode = mode;
    }

    public final void show(BaseScreen listener) {
        callback = listener;
        Display.getDisplay(RenderThread.instance.getMidlet()).setCurrent(this);
    }

    /**
     * Cancel sends nothing. Modes "from" and "to" send the date alone, and any other mode sends
     * "okdate" with the date and fieldIndex as text. The display returns to the canvas in every
     * case.
     */
    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == cancelCommand) {
            
        } else if (mode.equals("from")) {
            callback.onMessage("okfrom",
                new Object[] { formatDate(dateField.getDate()) });
        } else if (mode.equals("to")) {
            callback.onMessage("okto",
               new Object[] { formatDate(dateField.getDate()) });
        } else {
            callback.onMessage("okdate",
                new Object[] { formatDate(dateField.getDate()),
                        new StringBuffer().append(fieldIndex).toString() });
        }
        Display.getDisplay(RenderThread.instance.getMidlet()).setCurrent(
                RenderThread.instance.getCanvas());
    }

    /**
     * Formats the date as day-month-year with dashes and pads day and month to two digits. For
     * example, day 5 of month index 2 gives "05-03-" followed by the year. The year is padded only
     * when it is below 10.
     */
    public static String formatDate(Date date) {
        Calendar calendar;
        (calendar = Calendar.getInstance()).setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day;
        StringBuffer buffer;
        (buffer = new StringBuffer())
                .append(((day = calendar.get(Calendar.DATE)) < 10) ? "0" : "").append(day)
                .append("-").append((month < 10) ? "0" : "").append(month)
                .append("-").append((year < 10) ? "0" : "").append(year);
        return buffer.toString();
    }
}
