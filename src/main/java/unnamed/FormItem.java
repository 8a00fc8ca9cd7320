package unnamed;

/**
 * One form field. The kind constants are non-final static strings, so compare fieldKind with
 * equals.
 */
public final class FormItem
{

    public FormItem(String fieldName, String fieldKind)
    {
        name = fieldName;
        this.fieldKind = fieldKind;
    }

    public static String ACTION = "action";
    public static String TEXTBOX = "textbox";
    public static String CHOICE = "choice";
    public static String DATE = "date";
    public static String BUTTON = "button";
    public String name;
    public String fieldKind;
    public int formIndex;
    public int minValue;
    public int maxValue;
    public int selectedIndex;
    public String options[];
    public String optionValues[];
    public String actionText;

}
