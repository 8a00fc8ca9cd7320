package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wrapper over org.json's JSONObject that turns every failure into AppException.
 */
public final class JsonObject {

    final JSONObject json;

    public JsonObject() {
        this.json = new JSONObject();
    }

    public JsonObject(String text) throws AppException {
        try {
            this.json = new JSONObject(text);
        } catch (JSONException e) {
            throw new AppException(e);
        }
    }

    JsonObject(JSONObject json) {
        this.json = json;
    }

    public boolean has(String key) {
        return json.has(key);
    }

    /**
     * Same as has.
     */
    public boolean hasKey(String key) {
        return json.has(key);
    }

    public boolean isNull(String key) {
        return json.isNull(key);
    }

    public Object get(String key) throws AppException {
        return wrap(value(key));
    }

    public String getString(String key) throws AppException {
        return value(key).toString();
    }

    /**
     * org.json also accepts a numeric string here.
     */
    public int getInt(String key) throws AppException {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            throw new AppException(e);
        }
    }

    public boolean getBoolean(String key) throws AppException {
        try {
            return json.getBoolean(key);
        } catch (JSONException e) {
            throw new AppException(e);
        }
    }

    public JsonObject getObject(String key) throws AppException {
        Object v = value(key);
        if (!(v instanceof JSONObject)) {
            throw new AppException(key + " is not an object");
        }
        return new JsonObject((JSONObject) v);
    }

    public JsonObject getMap(String key) throws AppException {
        return getObject(key);
    }

    public JsonArray getArray(String key) throws AppException {
        Object v = value(key);
        if (!(v instanceof JSONArray)) {
            throw new AppException(key + " is not an array");
        }
        return new JsonArray((JSONArray) v);
    }

    public JsonArray getList(String key) throws AppException {
        return getArray(key);
    }

    public JsonObject put(String key, int value) throws AppException {
        return set(key, new Integer(value));
    }

    public JsonObject put(String key, String value) throws AppException {
        return set(key, value);
    }

    public JsonObject put(String key, JsonObject value) throws AppException {
        // A null value makes org.json remove the key.
        return set(key, value == null ? null : value.json);
    }

    public Object remove(String key) {
        return wrap(json.remove(key));
    }

    public String toString() {
        return json.toString();
    }

    private JsonObject set(String key, Object value) throws AppException {
        try {
            json.put(key, value);
            return this;
        } catch (JSONException e) {
            throw new AppException(e);
        }
    }

    /**
     * A missing key throws. A JSON null is JSONObject.NULL, which passes, so getString returns
     * "null" for it.
     */
    private Object value(String key) throws AppException {
        Object v = json.opt(key);
        if (v == null) {
            throw new AppException("JSONObject[" + key + "] not found");
        }
        return v;
    }

    /**
     * Nested objects and arrays come back wrapped. Absent or JSON null comes back as null, and any
     * other value as its string, so numbers read as strings.
     */
    private static Object wrap(Object v) {
        if (v instanceof JSONObject) {
            return new JsonObject((JSONObject) v);
        }
        if (v instanceof JSONArray) {
            return new JsonArray((JSONArray) v);
        }
        return v == null || v == JSONObject.NULL ? null : v.toString();
    }
}
