package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class MenuItem2 {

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
            e.printStackTrace();
        }

        if (img == null) {
            img = RecordStorage.getInstance().loadImage(fileName);
        }

        return img;
    }

    public MenuItem2(String title, String url, int id, String type, String icon, String iconUrl, int version, boolean active, String label) {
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
        JsonObject obj = new JsonObject();
        try {
            obj.put("id", this.id);
            obj.put("version", this.version);
            obj.put("title", this.title);
            obj.put("url", this.url);
            obj.put("icon", this.icon);
            obj.put("iconUrl", this.iconUrl);
            obj.put("type", this.type);
            obj.put("active", this.active ? 1 : 0);
            if (this.action != null) {
                obj.put("action", this.action);
            }
        }
        catch (AppException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
