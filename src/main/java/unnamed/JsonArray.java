package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonArray {

    final JSONArray json;

    public JsonArray() {
        this.json = new JSONArray();
    }

    JsonArray(JSONArray json) {
        this.json = json;
    }

    public int size() {
        return json.length();
    }

    public int length() {
        return json.length();
    }

    /**
     * get and getMap are the same call.
     */
    public JsonObject getObject(int index) throws AppException {
        Object v = value(index);
        if (!(v instanceof JSONObject)) {
            throw new AppException("JSONArray[" + index + "] is not an object");
        }
        return new JsonObject((JSONObject) v);
    }

    public JsonObject get(int index) throws AppException {
        return getObject(index);
    }

    public JsonObject getMap(int index) throws AppException {
        return getObject(index);
    }

    public String getString(int index) throws AppException {
        return value(index).toString();
    }

    public JsonArray getArray(int index) throws AppException {
        Object v = value(index);
        if (!(v instanceof JSONArray)) {
            throw new AppException("JSONArray[" + index + "] is not an array");
        }
        return new JsonArray((JSONArray) v);
    }

    /**
     * opt gives null only past the end, so that case throws. A JSON null is JSONObject.NULL, which
     * passes and reads as "null" in getString.
     */
    private Object value(int index) throws AppException {
        Object v = json.opt(index);
        if (v == null) {
            throw new AppException("JSONArray[" + index + "] not found");
        }
        return v;
    }
}
