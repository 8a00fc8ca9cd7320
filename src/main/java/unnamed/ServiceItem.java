/*
 * Data record for one service menu entry, with JSON output and an icon loader. loadImage first
 * tries the bundled resource "/" + fileName and falls back to the RecordStorage image store when
 * that yields no image. toJsonObject writes each field under its own name, writes active as 1 or
 * 0, and adds action only when it is set; label is not written.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ServiceItem {

    public String iconUrl;

    public String label;

    public String title;

    public String url;

    public int id;

    public String type;

    public int version;

    public boolean active;

    public String icon;

    public JsonObject action;

    
    public static Image loadImage(String fileName, boolean unusedFlag) {
        Image img = null;
        try {
            img = Image.createImage(new StringBuffer().append("/").append(fileName).toString());
        } catch (IOException e) {
            // An IOException from the resource load only prints; img stays null so the store
            // fallback runs.
            e.printStackTrace();
        }

        if (img == null) {
            img = RecordStorage.getInstance().loadImage(fileName);
        }

        return img;
    }

    public ServiceItem(String title, String url, int id, String type, String icon, String iconUrl, int version, boolean active, String label) {
        this.title = title;
        this.url = url;
        this.id = id;
        this.type = type;
        this.iconUrl = iconUrl;
        this.version = version;
        this.active = active;
        this.icon = icon;
        this.label = label;
    }

    public final JsonObject toJsonObject() {
        JsonObject serviceJson = new JsonObject();
        try {
            serviceJson.put("id", this.id);
            serviceJson.put("version", this.version);
            serviceJson.put("title", this.title);
            serviceJson.put("url", this.url);
            serviceJson.put("icon", this.icon);
            serviceJson.put("iconUrl", this.iconUrl);
            serviceJson.put("type", this.type);
            // Stored as 1 or 0.
            serviceJson.put("active", this.active ? 1 : 0);
            if (this.action != null) {
                serviceJson.put("action", this.action);
            }
        }
        catch (AppException e) {
            e.printStackTrace();
        }
        return serviceJson;
    }
}
