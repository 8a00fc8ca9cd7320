package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Static UI and storage helpers; the four-argument constructor also makes this a holder for one
 * item's title, info, summary and id.
 */
public class AppUtils
{

    public AppUtils()
    {
    }

    public AppUtils(String itemTitle, String itemInfo, String itemSummary, String itemId)
    {
        summaryTitle = itemTitle;
        summaryInfo = itemInfo;
        summaryText = itemSummary;
        summaryItemId = itemId;
    }

    /**
     * Shortens text until it fits maxWidth less both title margins and the width of "...", then
     * appends "...". Text that already fits is returned unchanged.
     */
    public static String truncateText(String text, int maxWidth, Font font)
    {
        int ellipsisWidth = font.getStringWidth("...");
        int availableWidth = maxWidth - (Skin.titleMargin.bottom + Skin.titleMargin.top + ellipsisWidth);
        int textWidth = font.getStringWidth(text);
        if(textWidth < availableWidth)
            return text;
        while(textWidth > availableWidth) 
        {
            // Six characters are dropped per pass to save width measurements, so the result can
            // end up to five characters shorter than strictly needed.
            text = text.substring(0, text.length() - 6);
            textWidth = font.getStringWidth(text);
        }
        return (new StringBuffer(String.valueOf(text))).append("...").toString();
    }

    public static void sendSmsInBackground(String smsBody, String recipientNumber, BaseScreen promptScreen, String sentNotice)
    {
        // Only the exact empty string is rejected here; SmsScreen trims the number before calling.
        if("".equals(recipientNumber))
        {
            promptScreen.show(Ui.createDialog("Vui lòng nhập số điện thoại", promptScreen, "", "", Strings.get("COMMON_CLOSE"), "close", 2));
            return;
        } else
        {
            (new ShareThread(smsBody, recipientNumber, sentNotice, promptScreen)).start();
            return;
        }
    }

    public static void openPlatformUrl(String platformUrl)
    {
        BaseScreen baseScreen = RenderThread.instance.getNavigator().getCurrentScreen();
        try
        {
            // A true result means the MIDlet must exit before the platform can handle the request,
            // so the user is told so.
            if(RenderThread.instance.getMidlet().platformRequest(platformUrl))
            {
                baseScreen.show(Ui.createDialog("Sau khi thoát chương trình, bạn sẽ truy cập được nội dung này", baseScreen, "", "", Strings.get("COMMON_CLOSE"), "close"));
            }
            // The splash screen is marked ready whether or not an exit is needed, but not when the
            // request throws.
            if(baseScreen instanceof SplashScreen)
                ((SplashScreen)baseScreen).ready = true;
        }
        catch(ConnectionNotFoundException connectionNotFoundException)
        {
            baseScreen.show(Ui.createDialog("Lỗi truy cập nội dung, hãy thử lại sau!", baseScreen, "", "", Strings.get("COMMON_CLOSE"), "close"));
            connectionNotFoundException.printStackTrace();
        }
    }

    public static void showUnsupportedFeature(BaseScreen baseScreen)
    {
        baseScreen.show(Ui.createDialog("Chức năng này sẽ hoạt động trong phiên bản tới", baseScreen, "", "", "Đóng", "close", 0));
    }

    /**
     * Every code is followed by a comma, including the last; an empty list gives "". storeItems
     * reads this format back.
     */
    public static String joinStoredItems()
    {
        StringBuffer stringBuffer = new StringBuffer();
        int size = AppSettings.stockCodes.size();
        for(int i = 0; i < size; i++)
        {
            String item = (String)AppSettings.stockCodes.elementAt(i);
            stringBuffer.append(item).append(",");
        }

        return stringBuffer.toString();
    }

    /**
     * Appends without clearing, so loading the same string twice stores each code twice. An empty
     * string adds nothing.
     */
    public static void storeItems(String str)
    {
        if("".equals(str))
            return;
        Tokenizer stringTokenizer = new Tokenizer(str);
        while(stringTokenizer.hasMoreTokens()) 
        {
            String id = stringTokenizer.nextToken();
            AppSettings.stockCodes.addElement(id);
        }
    }

    /**
     * Returns null when reading url or type throws AppException, so callers must check.
     */
    public static ItemAction createLink(JsonObject jsonResponse, BaseScreen baseScreen)
    {
        try
        {
            String url = jsonResponse.getString("url");
            String type = jsonResponse.getString("type");
            return new ItemAction(type, url, baseScreen);
        }
        catch(AppException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static String fileNameFromPath(String path)
    {
        // 47 is '/'. A path with no slash comes back whole, and a trailing slash gives "".
        int lastSlash = path.lastIndexOf(47);
        if(lastSlash >= 0)
        {
            String fileName = path.substring(lastSlash + 1, path.length());
            return fileName;
        } else
        {
          return path;  
        }
    }

    public String summaryTitle;
    public String summaryInfo;
    public String summaryText;
    public String summaryItemId;
}
