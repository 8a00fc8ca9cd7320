package unnamed;

public final class ServerResponse {

    public JsonObject root;
    public JsonObject data;
    public JsonArray items;
    public String type = "";
    public String url;
    public String link;
    public ActionInfo message;
    public ActionInfo ads;
    public PromotionLink promotion;

    /**
     * Missing or null keys keep defaults: empty data and items, type "", and null for the rest.
     */
    public ServerResponse(String text) throws AppException {
        root = new JsonObject(text);
        data = !root.isNull("data") ? root.getObject("data") : new JsonObject();
        items = !data.isNull("item") ? data.getArray("item") : new JsonArray();
        if (!root.isNull("type")) {
            type = root.getString("type");
        }
        if (!root.isNull("url")) {
            url = root.getString("url");
        }
        if (!root.isNull("link")) {
            link = root.getString("link");
        }
        if (!root.isNull("message")) {
            message = new ActionInfo(root.getObject("message"));
        }
        if (!root.isNull("ads")) {
            ads = new ActionInfo(root.getObject("ads"));
        }
        if (!root.isNull("promotion")) {
            promotion = new PromotionLink(root.getObject("promotion"));
        }
    }
}
