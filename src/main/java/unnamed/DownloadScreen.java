package unnamed;

import java.util.Hashtable;

/**
 * Popup shown while a DownloadThread runs. It reports to its parent with "download_completed",
 * "download_error" or "tryreg".
 */
public final class DownloadScreen extends PopupDialog implements DownloadCallback {

    private DownloadThread thread;
    private String tag = "";
    private String url;
    private boolean useBaseUrl = true;
    private boolean parse = true;
    private boolean showErrors = true;
    private ServerResponse response;
    private byte[] data;

    public DownloadScreen(String message, BaseScreen parent) {
        super(message, parent, "", null, null, Strings.get("COMMON_CANCEL"), "download_canceled", null);
    }

    public final void start(String url, String method, String body, boolean relative, boolean parse, Hashtable headers,
            boolean useCache) {
        // useBaseUrl starts true, so absoluteUrl is applied unless disableBasePrefix(true) was
        // called. Only then does relative matter.
        this.url = relative || useBaseUrl ? Downloader.absoluteUrl(url) : url;
        this.parse = parse;
        thread = new DownloadThread(this);
        thread.setRequest(this.url, method, headers);
        thread.body = body;
        thread.useCache = useCache;
        thread.start();
    }

    /**
     * Only states 3 and 4 are handled. The other states and both extra values are ignored.
     */
    public final void onDownloadState(int state, int a, int b) {
        if (state == 4) {
            fail("Lỗi kết nối, hãy thử lại sau!");
        } else if (state == 3) {
            data = thread.getData();
            if (parse) {
                try {
                    response = new ServerResponse(new String(data, "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                    fail("Dữ liệu không hợp lệ, hãy thử lại sau!");
                    return;
                }
                // For "tryreg" the popup stays open and shows the server message with a Close
                // action. It does not report completion.
                if ("tryreg".equals(response.type)) {
                    ActionInfo info = new ActionInfo(response.data);
                    message = info.message;
                    setRightAction(Strings.get("COMMON_CLOSE"), "close", null);
                    parentScreen.onMessage("tryreg", new Object[] {info});
                    return;
                }
            }
            // When parse is false, the raw bytes are in data and response is not updated.
            parentScreen.onMessage("download_completed", null);
        }
    }

    private void fail(String text) {
        // With errors hidden the popup text stays the same, but the parent still gets
        // "download_error".
        if (showErrors) {
            message = text;
            setRightAction(Strings.get("COMMON_CLOSE"), "close", null);
        }
        parentScreen.onMessage("download_error", null);
    }

    public final void handleSoftKey(int key) {
        // Cancels only while the right action is still "download_canceled". After an error or
        // "tryreg" it has become "close".
        if (key == -64 && "download_canceled".equals(rightAction)) {
            thread.cancel();
        }
        super.handleSoftKey(key);
    }

    /**
     * Stores a tag, not a displayed title. getTitle and getTag return the same value.
     */
    public final void setTitle(String tag) {
        this.tag = tag;
    }

    public final String getTitle() {
        return tag;
    }

    public final String getTag() {
        return tag;
    }

    public final ServerResponse getResponse() {
        return response;
    }

    public final byte[] getData() {
        return data;
    }

    public final String getUrl() {
        return url;
    }

    public final void setShowErrors(boolean showErrors) {
        this.showErrors = showErrors;
    }

    public final void disableBasePrefix(boolean disable) {
        this.useBaseUrl = !disable;
    }
}
